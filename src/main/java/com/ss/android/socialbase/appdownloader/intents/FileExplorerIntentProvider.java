/*
 * Builds an intent with a fixed decoded action that passes data as a string extra and the integer
 * 1 as a second extra, launched in a new, cleared task.
 */
package com.ss.android.socialbase.appdownloader.intents;

import android.content.Context;
import android.content.Intent;

public class FileExplorerIntentProvider extends BaseIntentProvider {
    private static short[] encodedChars = {8211, 8204, 8204, 8211, 8274, 8218, 8213, 8208, 8217, 8209, 8221, 8210, 8221, 8219, 8217, 8206, 8274, 8213, 8210, 8200, 8217, 8210, 8200, 8274, 8221, 8223, 8200, 8213, 8211, 8210, 8274, 8254, 8238, 8243, 8235, 8239, 8249, 8238, 8227, 8250, 8245, 8240, 8249, 84, 98, 101, 101, 114, 121, 99, 83, 126, 101, 739, 725, 722, 722, 709, 718, 724, 749, 719, 708, 709};

    @Override // com.ss.android.socialbase.appdownloader.intent.IntentProvider
    public Intent buildIntent() {
        Intent intent = new Intent(decode(0, 43, 8316));
        intent.putExtra(decode(43, 53, 23), this.data);
        intent.putExtra(decode(53, 64, 672), 1);
        // FLAG_ACTIVITY_NEW_TASK (0x10000000) is required when the context is not an Activity,
        // FLAG_ACTIVITY_CLEAR_TASK (0x8000) takes effect only together with it, and
        // FLAG_ACTIVITY_NO_HISTORY (0x40000000) keeps the started activity off the back stack once
        // the user leaves it.
        intent.addFlags(268435456);
        intent.addFlags(32768);
        intent.addFlags(1073741824);
        return intent;
    }

    public FileExplorerIntentProvider(Context context, String data) {
        super(context, data);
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
