/*
 * Adds up to four optional string values from the ConfigStore to a header JSON object, each under
 * a key rebuilt at run time by decode. Any value that is null or empty is skipped. The BaseHeader
 * constructor marks the header as required and not allowing empty. fillJson reports success even
 * when nothing was added.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.embedapplog.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class AppInfoHeader extends BaseHeader {
    private final Context context;
    private final ConfigStore config;

    AppInfoHeader(Context context, ConfigStore config) {
        super(true, false);
        this.context = context;
        this.config = config;
    }

    @Override
    protected boolean fillJson(JSONObject json) throws JSONException {
        if (!TextUtils.isEmpty(config.getAbClient())) {
            json.put(decode(0, 9, 675), config.getAbClient());
        }
        if (!TextUtils.isEmpty(config.getAbVersion())) {
            // The debug message is built only when Logger.DEBUG is set, so the string
            // concatenation costs nothing in normal runs.
            if (Logger.DEBUG) {
                Logger.debug(decode(9, 35, 9313) + config.getAbVersion(), null);
            }
            json.put(decode(35, 45, 6908), config.getAbVersion());
        }
        if (!TextUtils.isEmpty(config.getAbGroup())) {
            json.put(decode(45, 53, 2918), config.getAbGroup());
        }
        if (!TextUtils.isEmpty(config.getAbFeature())) {
            json.put(decode(53, 63, 670), config.getAbFeature());
        }
        // Returns true unconditionally, so a config with no values still counts as a filled
        // header.
        return true;
    }

    private static short[] encodedChars = {706, 705, 764, 704, 719, 714, 710, 717, 727, 9224, 9231, 9224, 9237, 9281, 9218, 9230, 9231, 9223, 9224, 9222, 9281, 9225, 9216, 9234, 9281, 9216, 9219, 9239, 9220, 9235, 9234, 9224, 9230, 9231, 9307, 6813, 6814, 6819, 6794, 6809, 6798, 6799, 6805, 6803, 6802, 2823, 2820, 2873, 2817, 2836, 2825, 2835, 2838, 767, 764, 705, 760, 763, 767, 746, 747, 748, 763};

    /**
     * Each output char is the table entry at i plus its offset, XORed with k cast to char, and the
     * result has j - i chars; for example decode(0, 9, 675) yields 9 chars from the first nine
     * entries. Callers must keep i <= j <= table length.
     */
    private static String decode(int i, int j, int k) {
        char[] cArr = new char[j - i];
        int length = cArr.length;
        for (int i2 = 0; i2 < length; i2++) {
            cArr[i2] = (char) (encodedChars[i + i2] ^ ((char) k));
        }
        return new String(cArr);
    }
}
