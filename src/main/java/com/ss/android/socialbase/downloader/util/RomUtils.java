/*
 * Identifies the device's system build and caches the answer in static fields. matchesRom does the
 * detection on its first call: it queries a series of properties through runShellCommand, then
 * falls back to manufacturer and Build.DISPLAY checks. It stores a name, a version label and the
 * raw value that decided the match. After that romName is set, so later calls and the getters
 * return early. The OS-property checks load and cache their own separate value. All literal text
 * is kept encoded in encodedStrings and recovered as decryptString slices.
 */
package com.ss.android.socialbase.downloader.util;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class RomUtils {

    /**
     * Version label set by whichever detection branch matched; it stays null when the final
     * fallback branch runs, because that branch sets no version.
     */
    public static String romVersion;
    /**
     * Cached output of the OS property query; loadOsProp turns a null result into an empty string
     * so the query is not repeated.
     */
    private static String osPropValue;
    /**
     * Non-null once detection has finished; its nullness is the cache flag checked by matchesRom
     * and the getters.
     */
    private static String romName;
    /**
     * Text that decided the detection: a command's first output line, Build.DISPLAY, or a decoded
     * fallback constant.
     */
    private static String romPropValue;
    /**
     * Shared pool of encoded characters; each decryptString call reads one half-open slice of it,
     * so slice bounds must stay within its length.
     */
    private static short[] encodedStrings;

    // Detects the ROM once, caches name, version and property value, then compares the name with s.
    public static boolean matchesRom(final String s) {
        // Cached path: equals makes the comparison case-sensitive, and a null s simply gives
        // false.
        if (romName != null) {
            return romName.equals(s);
        }
        // Each property attempt assigns its output to romPropValue inside the condition. The first
        // attempt with non-empty output wins and the later queries are never run. If every attempt
        // fails, the field keeps the last null or empty result until a later branch overwrites it.
        if (!TextUtils.isEmpty(romPropValue = runShellCommand(decryptString(4, 27, 7069)))) {
            romName = decryptString(27, 31, 5205);
            romVersion = decryptString(31, 48, 731);
        } else if (!TextUtils.isEmpty(romPropValue = runShellCommand(decryptString(48, 69, 3967)))) {
            romName = decryptString(69, 73, 1189);
            romVersion = decryptString(73, 93, 266);
        } else if (!TextUtils.isEmpty(romPropValue = runShellCommand(decryptString(93, 117, 1465)))) {
            romName = decryptString(117, 121, 5663);
            romVersion = decryptString(121, 136, 8649);
        } else if (!TextUtils.isEmpty(romPropValue = runShellCommand(decryptString(136, 154, 3152)))) {
            romName = decryptString(154, 158, 5357);
            romVersion = decryptString(158, 174, 9719);
        } else if (!TextUtils.isEmpty(romPropValue = runShellCommand(decryptString(174, 194, 9606)))) {
            romName = decryptString(194, 203, 8958);
            romVersion = decryptString(203, 227, 425);
        } else if (!TextUtils.isEmpty(romPropValue = runShellCommand(decryptString(227, 243, 7790)))) {
            romName = decryptString(243, 249, 3939);
            romVersion = decryptString(249, 271, 7685);
        } else if (!TextUtils.isEmpty(romPropValue = runShellCommand(decryptString(271, 292, 5870)))) {
            romName = decryptString(292, 298, 9275);
            romVersion = decryptString(298, 322, 7864);
        } else if (getManufacturer().toUpperCase().contains(decryptString(322, 329, 3391))) {
            romName = decryptString(329, 336, 7674);
            romVersion = decryptString(336, 367, 143);
        } else if (getManufacturer().toUpperCase().contains(decryptString(367, 370, 6880))) {
            romName = decryptString(370, 373, 4670);
            romVersion = decryptString(373, 387, 1572);
        } else if (getManufacturer().toLowerCase().contains(decryptString(387, 392, 1368))) {
            romName = decryptString(392, 397, 8205);
            romVersion = decryptString(397, 414, 7388);
        } else {
            // Last resort reads the display build string. If it lacks the decoded marker, the
            // upper-cased manufacturer becomes the name and romVersion is left unset.
            romPropValue = Build.DISPLAY;
            if (romPropValue.toUpperCase().contains(decryptString(414, 419, 5194))) {
                romName = decryptString(419, 424, 389);
                romVersion = decryptString(424, 440, 885);
            } else {
                // Here romPropValue gets a decoded constant instead of a command output.
                romPropValue = decryptString(440, 447, 8316);
                romName = Build.MANUFACTURER.toUpperCase();
            }
        }
        return romName.equals(s);
    }

    /**
     * A null manufacturer becomes an empty string, so the contains checks in matchesRom cannot
     * throw on it; surrounding whitespace is trimmed.
     */
    public static final String getManufacturer() {
        return (Build.MANUFACTURER == null) ? "" : Build.MANUFACTURER.trim();
    }

    /**
     * Each is*Rom method is matchesRom with one fixed decoded name of four to seven characters.
     */
    public static boolean isTargetRom() {
        return matchesRom(decryptString(0, 4, 9726));
    }

    // Runs the command built from a fixed prefix and s, and returns the first output line or null on failure.
    public static String runShellCommand(final String s) {
        BufferedReader bufferedReader = null;
        Process process = null;
        String line;
        try {
            // The command is a decoded eight-character prefix followed directly by s, with nothing
            // inserted between them.
            process = Runtime.getRuntime().exec(decryptString(447, 455, 2587) + s);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first output line is kept; the reader buffers 1024 characters.
            line = bufferedReader.readLine();
            bufferedReader.close();
        }
        catch (Throwable t) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                }
                catch (IOException ex2) {
                    ex2.printStackTrace();
                }
            }
            // Any failure, including an exec error, yields null, which matchesRom treats like
            // empty output; the finally block still runs before returning.
            return null;
        }
        finally {
            // Runs on both the success and failure paths, so the child process is destroyed either
            // way.
            if (process != null) {
                process.destroy();
            }
        }
        try {
            bufferedReader.close();
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
        return line;
    }

    public static boolean isOsPropTrue() {
        loadOsProp();
        // Compares the cached value with a decoded three-character token; isOsPropFalse uses its
        // own token, so a value matching neither makes both methods return false.
        return decryptString(477, 480, 533).equals(osPropValue);
    }

    public static boolean isAltRom() {
        return matchesRom(decryptString(455, 459, 3918));
    }

    public static String getRomVersion() {
        if (romVersion == null) {
            // The call only triggers detection and its boolean result is discarded; if the
            // fallback branch ran, this still returns null.
            matchesRom("");
        }
        return romVersion;
    }

    private static void loadOsProp() {
        if (osPropValue == null) {
            try {
                // Uses its own decoded 23-character property argument, read through the same
                // first-line command helper.
                osPropValue = runShellCommand(decryptString(480, 503, 150));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
            if (osPropValue == null) {
                // The empty string marks the property as already queried, so a failed query is not
                // retried on later calls.
                osPropValue = "";
            }
        }
    }

    public static String getRomPropValue() {
        if (romPropValue == null) {
            matchesRom("");
        }
        return romPropValue;
    }

    public static boolean isRomVariantD() {
        return matchesRom(decryptString(463, 467, 4248));
    }

    public static boolean isRomVariantC() {
        return matchesRom(decryptString(459, 463, 5165));
    }

    public static boolean isRomVariantE() {
        return matchesRom(decryptString(467, 474, 8862));
    }

    public static boolean isOsPropFalse() {
        loadOsProp();
        return decryptString(474, 477, 4530).equals(osPropValue);
    }

    public static String getRomName() {
        if (romName == null) {
            matchesRom("");
        }
        return romName;
    }

    // Decodes encodedStrings[start, end) by XOR with key.
    private static String decryptString(final int start, final int end, final int key) {
        // Result length is end minus start: for example decryptString(4, 27, 7069) XORs 23 shorts
        // with 7069 and returns a 23-character string.
        final char[] array = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            array[i] = (char)(RomUtils.encodedStrings[start + i] ^ key);
        }
        return new String(array);
    }

    static {
        // Slices are laid out back to back, and each one ends where the next begins, as with 0–4,
        // 4–27 and 27–31 in matchesRom and isTargetRom.
        RomUtils.encodedStrings = new short[]{9659, 9651, 9643, 9655, 7151, 7154, 7091, 7152, 7156, 7144, 7156, 7091, 7144, 7156, 7091, 7147, 7160, 7151, 7150, 7156, 7154, 7155, 7091, 7155, 7164, 7152, 7160, 5144, 5148, 5120, 5148, 696, 692, 694, 757, 675, 690, 698, 692, 694, 690, 757, 694, 698, 681, 688, 702, 687, 3853, 3856, 3921, 3869, 3850, 3862, 3859, 3867, 3921, 3849, 3866, 3853, 3852, 3862, 3856, 3857, 3921, 3866, 3858, 3850, 3862, 1248, 1256, 1264, 1260, 361, 357, 359, 292, 354, 383, 363, 381, 367, 355, 292, 363, 378, 378, 359, 363, 376, 353, 367, 382, 1483, 1494, 1431, 1499, 1484, 1488, 1493, 1501, 1431, 1487, 1500, 1483, 1482, 1488, 1494, 1495, 1431, 1494, 1481, 1481, 1494, 1483, 1494, 1492, 5712, 5711, 5711, 5712, 8618, 8614, 8612, 8679, 8614, 8633, 8633, 8614, 8679, 8612, 8616, 8635, 8610, 8620, 8637, 3106, 3135, 3198, 3110, 3129, 3110, 3135, 3198, 3135, 3107, 3198, 3110, 3125, 3106, 3107, 3129, 3135, 3134, 5307, 5284, 5307, 5282, 9620, 9624, 9626, 9689, 9621, 9621, 9628, 9689, 9622, 9607, 9607, 9604, 9603, 9624, 9605, 9618, 9716, 9705, 9640, 9717, 9707, 9703, 9716, 9714, 9711, 9717, 9703, 9704, 9640, 9712, 9699, 9716, 9717, 9711, 9705, 9704, 8877, 8883, 8895, 8876, 8874, 8887, 8877, 8895, 8880, 458, 454, 452, 391, 474, 452, 456, 475, 477, 448, 474, 456, 455, 454, 474, 391, 456, 473, 473, 474, 477, 454, 475, 460, 7708, 7681, 7744, 7689, 7680, 7744, 7709, 7704, 7744, 7704, 7691, 7708, 7709, 7687, 7681, 7680, 3890, 3882, 3884, 3885, 3878, 3878, 7782, 7786, 7784, 7723, 7778, 7788, 7786, 7787, 7776, 7776, 7723, 7780, 7786, 7799, 7780, 7723, 7784, 7780, 7799, 7790, 7776, 7793, 5788, 5761, 5824, 5762, 5771, 5760, 5761, 5784, 5761, 5824, 5762, 5784, 5790, 5824, 5784, 5771, 5788, 5789, 5767, 5761, 5760, 9335, 9342, 9333, 9332, 9325, 9332, 7899, 7895, 7893, 7830, 7892, 7901, 7894, 7895, 7886, 7895, 7830, 7892, 7901, 7895, 7883, 7830, 7897, 7880, 7880, 7883, 7884, 7895, 7882, 7901, 3436, 3454, 3442, 3436, 3434, 3441, 3448, 7593, 7611, 7607, 7593, 7599, 7604, 7613, 236, 224, 226, 161, 252, 234, 236, 161, 238, 225, 235, 253, 224, 230, 235, 161, 238, 255, 255, 161, 252, 238, 226, 252, 250, 225, 232, 238, 255, 255, 252, 6842, 6836, 6821, 4708, 4714, 4731, 1630, 1616, 1601, 1546, 1607, 1611, 1609, 1546, 1609, 1605, 1622, 1615, 1601, 1616, 1302, 1293, 1306, 1297, 1305, 8259, 8280, 8271, 8260, 8268, 7359, 7346, 7410, 7346, 7337, 7358, 7349, 7357, 7410, 7346, 7353, 7347, 7343, 7336, 7347, 7342, 7353, 5132, 5126, 5139, 5127, 5135, 451, 457, 476, 456, 448, 790, 794, 792, 859, 792, 784, 796, 783, 768, 859, 792, 774, 769, 794, 775, 784, 8201, 8210, 8215, 8210, 8211, 8203, 8210, 2684, 2686, 2671, 2667, 2665, 2676, 2667, 2619, 3843, 3847, 3867, 3847, 5243, 5220, 5243, 5218, 4311, 4296, 4296, 4311, 8909, 8927, 8915, 8909, 8907, 8912, 8921, 4580, 4483, 4482, 579, 548, 548, 228, 249, 184, 251, 255, 227, 255, 184, 227, 255, 184, 224, 243, 228, 229, 255, 249, 248, 184, 248, 247, 251, 243};
    }
}
