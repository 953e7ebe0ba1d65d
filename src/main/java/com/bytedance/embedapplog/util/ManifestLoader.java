package com.bytedance.embedapplog.util;

import android.content.Context;

import java.util.Locale;

public class ManifestLoader {

    /** Language of the app's current resources (may differ from the system's). */
    public static String getAppLanguage(Context context) {
        try {
            Locale locale = context.getResources().getConfiguration().locale;
            return locale != null ? locale.getLanguage() : null;
        } catch (Exception e) {
            Logger.error(e);
            return null;
        }
    }
}
