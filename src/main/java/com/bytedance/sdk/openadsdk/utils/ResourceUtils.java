package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;

/**
 * Looks up the app's resources by name (getIdentifier). A name the app does not hold gives 0, or
 * null for text.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    private static int identifier(Context context, String name, String type) {
        if (context == null || name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return identifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return identifier(context, name, "layout");
    }

    public static int getDrawableId(Context context, String name) {
        return identifier(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return identifier(context, name, "style");
    }

    /** The integer resource's value; 0 when the app does not hold it. */
    public static int getInteger(Context context, String name) {
        int id = identifier(context, name, "integer");
        return id == 0 ? 0 : context.getResources().getInteger(id);
    }

    public static int getStringId(Context context, String name) {
        return identifier(context, name, "string");
    }

    public static String getString(Context context, String name) {
        int id = getStringId(context, name);
        return id == 0 ? null : context.getString(id);
    }

    public static CharSequence getText(Context context, String name) {
        int id = getStringId(context, name);
        return id == 0 ? null : context.getText(id);
    }
}
