/*
 * Six public boolean switches, all true by default, that callers read and write directly with no
 * accessors. toString joins each switch's value with a text segment rebuilt from the static char
 * table and closes with a literal brace.
 */
package com.bytedance.sdk.openadsdk.core.data;

public class FeatureFlags {

    public boolean showBanner = true;
    public boolean showVideo = true;
    public boolean showLogo = true;
    public boolean showTitle = true;
    public boolean showDesc = true;
    public boolean showCta = true;
    /**
     * Split into six back-to-back slices, 0–32, 32–59, 59–83, 83–110, 110–128 and 128–145.
     * toString XORs each slice with its own key, in field order.
     */
    private static short[] encryptedChars = {17873, 17918, 17915, 17905, 17913, 17875, 17888, 17911, 17907, 17897, 17905, 17918, 17915, 17905, 17913, 17863, 17890, 17890, 17911, 17888, 17873, 17917, 17916, 17894, 17911, 17916, 17894, 17875, 17888, 17911, 17907, 17839, 21324, 21312, 21251, 21260, 21257, 21251, 21259, 21301, 21264, 21264, 21253, 21266, 21294, 21263, 21262, 21283, 21263, 21262, 21268, 21253, 21262, 21268, 21281, 21266, 21253, 21249, 21341, 18708, 18712, 18779, 18772, 18769, 18779, 18771, 18804, 18775, 18767, 18781, 18762, 18811, 18775, 18774, 18764, 18781, 18774, 18764, 18809, 18762, 18781, 18777, 18693, 22415, 22403, 22464, 22479, 22474, 22464, 22472, 22511, 22476, 22484, 22470, 22481, 22509, 22476, 22477, 22496, 22476, 22477, 22487, 22470, 22477, 22487, 22498, 22481, 22470, 22466, 22430, 19568, 19580, 19519, 19504, 19509, 19519, 19511, 19486, 19497, 19496, 19496, 19507, 19506, 19485, 19502, 19513, 19517, 19553, 22484, 22488, 22427, 22420, 22417, 22427, 22419, 22446, 22417, 22428, 22429, 22423, 22457, 22410, 22429, 22425, 22469};

    // XORs the table slice [start, end) with key to rebuild a string
    private static String decodeString(int start, int end, int key) {
        int size = end - start;
        char[] decodedChars = new char[size];
        for (int index = 0; index < end - start; index++) {
            decodedChars[index] = (char) (encryptedChars[start + index] ^ key);
        }
        return new String(decodedChars);
    }

    @Override
    public String toString() {
        // Every segment is decoded again on each call and concatenated in the order banner, video,
        // logo, title, desc, cta. Each boolean renders as true or false. The segment lengths are
        // 32, 27, 24, 27, 18 and 17 chars.
        return decodeString(0, 32, 17810) + this.showBanner + decodeString(32, 59, 21344) + this.showVideo + decodeString(59, 83, 18744) + this.showLogo + decodeString(83, 110, 22435) + this.showTitle + decodeString(110, 128, 19548) + this.showDesc + decodeString(128, 145, 22520) + this.showCta + "}";
    }
}
