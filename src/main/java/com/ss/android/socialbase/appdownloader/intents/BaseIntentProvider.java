/*
 * Base for objects that build an Intent from a context and one string, and check whether any
 * installed activity can handle that intent. Subclasses supply buildIntent; canResolveIntent calls
 * it and asks the PackageManager for a matching activity.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ss.android.socialbase.downloader.log.DownloadLogger;

public abstract class BaseIntentProvider implements IntentProvider {
    private static short[] encodedChars = {2033, 2002, 1987, 2036, 2005, 1990, 2009, 2003, 2005, 2016, 2012, 2001, 2014, 3128, 3123, 3134, 3128, 3120, 3195, 3122, 3112, 3195, 3117, 3130, 3127, 3122, 3135, 3195, 3133, 3130, 3122, 3127, 3134, 3135, 3194};
    protected final Context context;
    /**
     * The string each subclass puts into its intent, a file path when created by
     * IntentProviderFactory; it may be null.
     */
    protected final String data;

    /**
     * Answers false for a null context, no matching activity or any exception; a null from
     * buildIntent makes resolveActivity throw inside the try, so that also ends as false.
     */
    public boolean canResolveIntent() {
        if (context == null) {
            return false;
        }
        Intent intent = buildIntent();
        try {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                return true;
            }
        } catch (Throwable throwable) {
            // The exception is logged only when DownloadLogger debug output is on; the answer is
            // false either way.
            if (DownloadLogger.isDebugEnabled()) {
                Log.e(decode(0, 13, 1968), decode(13, 35, 3163), throwable);
            }
        }
        return false;
    }

    public BaseIntentProvider(Context context, String data) {
        this.context = context;
        this.data = data;
    }

    // XOR-decodes a slice of encodedChars
    private static String decode(int from, int to, int key) {
        char[] ret = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            ret[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(ret);
    }
}
