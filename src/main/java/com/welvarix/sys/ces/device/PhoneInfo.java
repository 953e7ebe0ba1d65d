package com.welvarix.sys.ces.device;

import android.content.Context;

import java.util.Locale;

/**
 * Device facts sent with the reporter's requests.
 */
public final class PhoneInfo {
    private PhoneInfo() {
    }

    public static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.toString();
    }
}
