package com.config;

import com.vivo.ad.video.VideoAdListener;
import com.vivo.mobilead.video.VideoAdParams;
import com.vivo.mobilead.video.VivoVideoAd;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Static entry points for the video ad. It holds the ad instance that the listener's load callback
 * reads.
 */
public class Ad233 {
    /**
     * This stays null until something assigns it. The listener's onAdLoad shows an ad only when
     * this field is non-null.
     */
    static VivoVideoAd mVivoVideoAd;

    private static int[] guardValues = {76292792, 38636943};

    private static int[] guardValue = {3854404};

    /**
     * playAd233 reads only entries 0 through 53. Each decoded char is an entry XORed with the key,
     * with the cast keeping the low 16 bits.
     */
    private static short[] encodedStringsA = {-27844, -27844, -27791, -27842, -27855, -27845, -27859, -27856, -27850, -27845, -27880, -27853, -27856, -27843, -27842, -27853, -27791, -27844, -27842, -27853, -27853, -27875, -27842, -27844, -27852, -27876, -27853, -27842, -27860, -27860, -27791, -27842, -27855, -27845, -27859, -27856, -27850, -27845, -27891, -27846, -27864, -27842, -27859, -27845, -27876, -27842, -27853, -27853, -27875, -27842, -27844, -27852, -27785, -27786, -26380, -26382, -26456, -26381, -26382, -26455, -26456, -26382, -26460, -26383, -26383, -26383, -26460, -26460, -26456, -26457, -26456, -26459, -26459, -26460, -26380, -26378, -26456, -26460, -26457, -26463, -26463, -26381, -26382, -26378, -26459, -26458};

    /**
     * Static initializers run in textual order, so the listener is created once at class load,
     * after the tables above.
     */
    private static VideoAdListener mVideoAdListener = createAdListener();

    public static void playAd233(String page) {
        // 在 JS 端执行编码表中的脚本
        int guardState;
        do {
            // Decodes entries 0 to 53 with key -27809, giving a 54-char string.
            evalScript(decryptFragment(0, 54, -27809));
            guardState = guardValues[0];
        } while (guardState >= 0 && (guardState & (0x58afa11 ^ guardState)) == 0);
    }

    protected static void showTip(String tip) {
    }

    // 按异或密钥解码字符串表中的一段
    private static String decodeChars(int start, int end, int key) {
        // The result length is end - start, so (0, 54) yields 54 chars and equal bounds yield an
        // empty string. An end below start throws NegativeArraySizeException, and an end past the
        // table throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStringsA[start + i] ^ key);
        }
        return charsToString(chars);
    }

    public static String charsToString(char[] chars) {
        return new String(chars);
    }

    public static Ad233$1 createAdListener() {
        return new Ad233$1();
    }

    public static String decryptFragment(int start, int end, int key) {
        return decodeChars(start, end, key);
    }

    public static int evalScript(String script) {
        return Cocos2dxJavascriptJavaBridge.evalString(script);
    }

    public static String decryptFragmentAlt(int start, int end, int key) {
        return decodeChars(start, end, key);
    }

    public static VideoAdParams buildAdParams(VideoAdParams.Builder builder) {
        return builder.build();
    }

    public static void loadVideoAd(VivoVideoAd ad) {
        ad.loadAd();
        int guardState = guardValue[0];
        if (guardState >= 0) {
            while (guardState % (0x24b064c ^ guardState) <= 0) {
            }
        }
    }
}
