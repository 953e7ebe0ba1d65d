/*
 * Supplies a persistent random UUID for the header. If the value in private shared preferences
 * fails isValidUdid, a new UUID is generated and passed to readOrWriteFile, which may swap it for
 * a valid id already stored on external storage. The result is cached back in preferences, and the
 * method always puts the id in the JSON and returns true.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

class UuidHeader extends BaseHeader {

    private final Context context;

    UuidHeader(Context context) {
        // Constructed with required set to false, unlike the other headers here.
        super(false, false);
        this.context = context;
    }

    @Override
    protected boolean fillJson(JSONObject json) throws JSONException {
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sp = context.getSharedPreferences(decode(0, 15, 6739), 0);
        String uuid = sp.getString(decode(15, 25, 7333), null);
        if (!DeviceIdManager.isValidUdid(uuid)) {
            try {
                uuid = UUID.randomUUID().toString();
                // A valid id saved in the file by an earlier run replaces the fresh UUID, so the
                // id can outlive cleared preferences. Any exception keeps the freshly generated
                // UUID.
                uuid = readOrWriteFile(decode(25, 39, 853), uuid);
            } catch (Exception e) {
            }
            SharedPreferences.Editor edit = sp.edit();
            edit.putString(decode(39, 49, 8315), uuid);
            // apply() persists asynchronously, but the in-memory preferences already return the
            // new value to later reads.
            edit.apply();
        }
        json.put(decode(49, 59, 6450), uuid);
        return true;
    }

    private static short[] encodedChars = {6688, 6717, 6688, 6688, 6711, 6712, 6668, 6716, 6691, 6710, 6717, 6694, 6711, 6714, 6711, 7366, 7369, 7372, 7360, 7371, 7377, 7376, 7361, 7372, 7361, 822, 825, 828, 816, 827, 801, 800, 817, 828, 817, 891, 817, 820, 801, 8216, 8215, 8210, 8222, 8213, 8207, 8206, 8223, 8210, 8223, 6481, 6494, 6491, 6487, 6492, 6470, 6471, 6486, 6491, 6486};

    private static String decode(int i, int j, int k) {
        char[] cArr = new char[j - i];
        int length = cArr.length;
        for (int i2 = 0; i2 < length; i2++) {
            cArr[i2] = (char) (encodedChars[i + i2] ^ ((char) k));
        }
        return new String(cArr);
    }
}
