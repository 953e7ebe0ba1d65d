/*
 * Keeps an id in a private SharedPreferences file whose name is built by decode. getStoredId
 * returns the crash handler's shared state from CrashContext. When that value is empty or equals a
 * one-character marker, it falls back to the stored preference. getDetails copies every stored
 * entry, and saveId writes an id asynchronously with apply.
 */
package com.bytedance.tea.crash.collect2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.tea.crash.CrashContext;

import java.util.HashMap;
import java.util.Map;

public final class SessionStore {
    private SharedPreferences prefs;

    public SessionStore(Context context) {
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences(decode(0, 4, 8933), 0);
    }
    private static short[] encodedChars = new short[]{8843, 8853, 8849, 8845, 5188, 3657, 3656, 3675, 3652, 3662, 3656, 3698, 3652, 3657, 6737, 9027, 9026, 9041, 9038, 9028, 9026, 9080, 9038, 9027};
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public String getStoredId() {
        // Prefer the value from the crash handler unless it is empty or the placeholder value.
        String sharedState = CrashContext.getCrashHandler().getSharedState();
        if (!TextUtils.isEmpty(sharedState)) {
            if (decode(4,5,5236).equals(sharedState)) {
                // A one-character string built by decode is returned when the key is absent.
                return this.prefs.getString(decode(5,14,3629), decode(14,15,6753));
            } else {
                return sharedState;
            }
        } else {
            return this.prefs.getString(decode(5,14,3629), decode(14,15,6753));
        }
    }

    /** Everything stored here, merged into the session report's device header. */
    public Map<String, Object> getDetails() {
        // The copy is a new HashMap, so callers who change the returned map do not change the
        // preferences.
        return new HashMap<String, Object>(this.prefs.getAll());
    }

    public void saveId(String id) {
        this.prefs.edit().putString(decode(15,24,8999), id).apply();
    }
}
