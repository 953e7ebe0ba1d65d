package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.SdkContext;

import java.util.UUID;

/**
 * The SDK's install id: a random id made once and kept in the SDK's preferences.
 */
public final class IdentifierUtils {
    private static final String PREFS = "openadsdk_identifier";
    private static final String KEY = "install_id";
    private static volatile String identifier;

    private IdentifierUtils() {
    }

    /** The install id; with create false, null until one has been made. */
    public static String getIdentifier(boolean create) {
        if (identifier != null) {
            return identifier;
        }
        Context context = SdkContext.getContext();
        if (context == null) {
            return null;
        }
        synchronized (IdentifierUtils.class) {
            SharedPrefsHelper prefs = SharedPrefsHelper.getInstance(PREFS, context);
            String id = prefs.read(KEY);
            if (id == null && create) {
                id = UUID.randomUUID().toString();
                prefs.putString(KEY, id);
            }
            identifier = id;
            return id;
        }
    }
}
