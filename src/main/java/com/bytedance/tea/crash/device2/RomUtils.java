/*
 * Detects ROM traits from Build fields and from the first output line of a shell command. It also
 * records in UploadConfig.uploadFlag whether a decoded class name resolves. All comparison strings
 * come from decode over the shared table. Only checkUploadFlag caches its outcome; the other
 * checks are recomputed on every call.
 */
package com.bytedance.tea.crash.device2;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.tea.crash.upload.UploadConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

public class RomUtils {

    /**
     * Set after the first check whatever its outcome, so later calls return the stored flag
     * without another lookup.
     */
    private static boolean uploadFlagChecked = false;

    private static short[] encoded = {2503, 2522, 2459, 2519, 2496, 2524, 2521, 2513, 2459, 2499, 2512, 2503, 2502, 2524,
            2522, 2523, 2459, 2512, 2520, 2496, 2524, 4196, 4204, 4206, 4213, 4200, 4206, 4207, 4212, 4200, 8947, 8945,
            8928, 8932, 8934, 8955, 8932, 8884, 5105, 5100, 5112, 5102, 5116, 5104, 1110, 1099, 1119, 1097, 1115, 1111,
            3928, 3932, 3904, 3932, 3867, 3930, 3910, 3867, 3959, 3904, 3932, 3929, 3921, 2220, 2182, 2195, 2183, 2191,
            8208, 8218, 8207, 8219, 8211};

    /**
     * True when BRAND or MANUFACTURER, lowercased in the default locale, starts with the matching
     * decoded prefix. Any exception gives false.
     */
    public static boolean isKnownVendorRom() {
        try {
            return (!TextUtils.isEmpty(Build.BRAND) && Build.BRAND.toLowerCase(
                    Locale.getDefault()
            ).startsWith(decode(38, 44, 5017))) || (!TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase(
                    Locale.getDefault()).startsWith(decode(44, 50, 1086)));
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Runs a decoded command prefix followed by command in a separate process and returns only the
     * first output line. It returns null if nothing is read or execution fails. The process is
     * destroyed afterwards, so any further output is discarded.
     */
    private static String execCommandLine(String command) {
        String tars = null;
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(decode(30, 38, 8852) + command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            tars = reader.readLine();
            reader.close();
        } catch (Throwable e) {
            //mute
        } finally {
            IoUtils.closeQuietly(reader);
            if (process != null) {
                process.destroy();
            }
        }
        return tars;
    }

    public static boolean isCustomDisplayRom() {
        // Matches when Build.DISPLAY contains a decoded marker or Build.USER equals a decoded name
        // exactly. Unlike the other checks, no lowercasing is applied here.
        return Build.DISPLAY.contains(decode(63, 68, 2282)) || Build.USER.equals(decode(68, 73, 8310));
    }

    public static boolean isRomMatch(String rom) {
        // An empty argument makes getRomVersion spawn a shell process, so passing a known value
        // avoids that cost.
        rom = TextUtils.isEmpty(rom) ? getRomVersion() : rom;
        return (!TextUtils.isEmpty(rom) && rom.toLowerCase(Locale.getDefault()).startsWith(decode(21, 30, 4097))) || isKnownVendorRom();
    }

    /**
     * When the class is found, this sets UploadConfig.uploadFlag to true. When it is not found,
     * the flag keeps whatever value it already had.
     */
    public static boolean checkUploadFlag() {
        if (!uploadFlagChecked) {
            try {
                Class clss = Class.forName(decode(50, 63, 3893));
                if (clss != null) {
                    UploadConfig.uploadFlag = true;
                    uploadFlagChecked = true;
                    return UploadConfig.uploadFlag;
                }
            } catch (Exception e) {
                //mute
            }
            uploadFlagChecked = true;
        }
        return UploadConfig.uploadFlag;
    }

    public static String getRomVersion() {
        return execCommandLine(decode(0, 21, 2485));
    }

    // Decodes an XOR-masked string from the table.
    private static String decode(int start, int end, int key) {
        // Same scheme as the other decode helpers: a slice [start, end) of this class's table,
        // each entry XORed with key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

}
