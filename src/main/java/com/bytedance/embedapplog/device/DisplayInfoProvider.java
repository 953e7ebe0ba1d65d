/*
 * Adds screen density and size to the header JSON used to build the device record. fillJson maps
 * densityDpi to one of six bucket labels. It writes the raw dpi, that label, and a
 * height-separator-width string. It always returns true, so collection marks this provider
 * enabled.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

class DisplayInfoProvider extends BaseHeader {

    private final Context context;
    private static short[] encodedStrings;

    DisplayInfoProvider(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    protected boolean fillJson(JSONObject headerJson) throws JSONException {
        DisplayMetrics dm = this.context.getResources().getDisplayMetrics();
        int dpi = dm.densityDpi;
        String densityBucket;
        // Only listed dpi values get a named bucket; for example 480 shares a label with 340 to
        // 440, while 160 or 213 fall to the default.
        switch (dpi) {
        case 120:
            densityBucket = decode(26, 30, 8494);
            break;
        case 240:
            densityBucket = decode(22, 26, 4497);
            break;
        case 260:
        case 280:
        case 300:
        case 320:
            densityBucket = decode(17, 22, 6442);
            break;
        case 340:
        case 360:
        case 400:
        case 420:
        case 440:
        case 480:
            densityBucket = decode(11, 17, 5524);
            break;
        case 560:
        case 640:
            densityBucket = decode(4, 11, 4015);
            break;
        default:
            densityBucket = decode(0, 4, 3005);
        }

        headerJson.put(decode(30, 41, 3533), dpi);
        headerJson.put(decode(41, 56, 2795), densityBucket);
        // Height comes first: a 1920 by 1080 portrait screen gives "1920", the separator, then
        // "1080".
        headerJson.put(decode(56, 66, 3824), dm.heightPixels + decode(66, 67, 1877) + dm.widthPixels);
        return true;
    }

    private static String decode(final int i, final int j, final int k) {
        final char[] chars = new char[j - i];
        for (int l = 0; l < j - i; ++l) {
            chars[l] = (char)(DisplayInfoProvider.encodedStrings[i + l] ^ k);
        }
        return new String(chars);
    }

    static {
        // Although this block sits last, it runs at class initialization, before any instance can
        // call fillJson and so decode.
        DisplayInfoProvider.encodedStrings = new short[] { 3024, 3033, 3021, 3028, 4055, 4055, 4055, 4039, 4043, 4063, 4038, 5612, 5612, 5628, 5616, 5604, 5629, 6482, 6466, 6478, 6490, 6467, 4601, 4597, 4577, 4600, 8514, 8522, 8542, 8519, 3497, 3496, 3491,
                                                           3518, 3492, 3513, 3508, 3474, 3497, 3517, 3492, 2703, 2690, 2712, 2715, 2695, 2698, 2706, 2740, 2703, 2702, 2693, 2712, 2690, 2719, 2706, 3714, 3733, 3715, 3743, 3740, 3717, 3716, 3737, 3743, 3742,
                                                           1837, };
    }
}
