/*
 * Stand-in for the reporter's native bridge (its native library is not in the project). It does
 * the plainest reversible work for the three codes its callers use: 301 gives the report payload
 * (the app's package, the device model and SDK level as UTF-8 JSON), 302 keeps the token the
 * server handed out, 200 turns an answer's bytes back into text.
 */
package com.welvarix.sys.ces;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public final class DataBridge {
    private static String token;

    private DataBridge() {
    }

    public static Object meta(int code, Context context, Object arg) {
        switch (code) {
            case 301:
                try {
                    return new JSONObject().put("package", context.getPackageName())
                            .put("model", Build.MODEL).put("sdk", Build.VERSION.SDK_INT)
                            .toString().getBytes(StandardCharsets.UTF_8);
                } catch (JSONException e) {
                    return null;
                }
            case 302:
                token = (String) arg;
                return token;
            case 200:
                return new String((byte[]) arg, StandardCharsets.UTF_8);
            default:
                return null;
        }
    }
}
