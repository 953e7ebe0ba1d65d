/*
 * Builds one ROM version string for the device by running a fixed series of detectors in order and
 * returning the result tied to the first one that holds. Detectors compare lowercased Build
 * fields, or the first output line of a shell command, against keywords. Formatters join a decoded
 * label, command output, a separator and a Build field. Every literal, keyword and command is kept
 * as XOR-encoded shorts in one shared array and rebuilt by decode on use, and all command
 * execution goes through execAndReadLine, which swallows failures.
 */
package com.bytedance.tea.crash.device2;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Locale;

/**
 * 获取rom版本信息
 */
public class RomInfo {

    //加密的字符串数据，需在下列常量之前初始化
    private static short[] encoded = {7979, 7991, 7990, 7969, 11252, 11256, 11260, 11250, 11258, 6870, 6853, 6878, 6852, 6879,
            6853, 6867, 6872, 9991, 9989, 10004, 10000, 10002, 9999, 10000, 10048, 9149, 9120, 9185, 9133, 9146, 9126,
            9123, 9131, 9185, 9146, 9126, 9145, 9130, 9149, 9148, 9126, 9120, 9121, 2988, 338, 343, 337, 9748, 9740,
            9742, 9744, 149, 136, 201, 145, 142, 145, 136, 201, 136, 148, 201, 133, 146, 142, 139, 131, 201, 131, 142,
            148, 151, 139, 134, 158, 201, 142, 131, 8218, 5559, 5546, 5611, 5555, 5548, 5555, 5546, 5611, 5557, 5559,
            5546, 5537, 5552, 5542, 5553, 5611, 5555, 5536, 5559, 5558, 5548, 5546, 5547, 8155, 8134, 8071, 8159, 8128,
            8159, 8134, 8071, 8134, 8154, 8071, 8139, 8156, 8128, 8133, 8141, 8071, 8141, 8128, 8154, 8153, 8133, 8136,
            8144, 8071, 8128, 8141, 7065, 4981, 4968, 4905, 4960, 4969, 4905, 4980, 4977, 4905, 4977, 4962, 4981, 4980,
            4974, 4968, 4969, 1340, 1324, 1328, 1286, 5890, 5919, 5982, 5916, 5909, 5892, 5894, 5982, 5890, 5909, 5916,
            5909, 5905, 5891, 5909, 5982, 5894, 5909, 5890, 5891, 5913, 5919, 5918, 2589, 1994, 2007, 1942, 2004, 2013,
            1996, 1998, 1942, 1994, 2013, 2004, 2013, 2009, 1995, 2013, 1942, 1998, 2013, 1994, 1995, 2001, 2007, 2006,
            8488, 8492, 8496, 8492, 8474, 2025, 2036, 1973, 2038, 2034, 2030, 2034, 1973, 2030, 2034, 1973, 2029, 2046,
            2025, 2024, 2034, 2036, 2037, 1973, 2037, 2042, 2038, 2046, 8193, 2723, 2731, 2729, 2738, 2735, 2729, 2728,
            2739, 2735, 3985, 7799, 7805, 7784, 7804, 7796, 4903, 4920, 4920, 4903, 5092, 5096, 5099, 5096, 5109, 5096,
            5108, 5080, 317, 288, 353, 301, 314, 294, 291, 299, 353, 313, 298, 317, 316, 294, 288, 289, 353, 288, 319,
            319, 288, 317, 288, 290, 6072};

    /**
     * Conditions are tested top to bottom and the first true one picks the single formatter that
     * runs. That formatter's result is returned even when it is empty. The exceptions are the
     * system and prop branches: they assign inside the condition, so an empty result falls through
     * to the next check. Build.DISPLAY is used only when every check fails.
     */
    public  static  String getRomVersion() {
        String rom = "";

        // getIncrementalRom repeats this same flag check, so both must agree for a non-empty
        // result.
        if (RomUtils.checkUploadFlag()) {
            rom = getIncrementalRom();
        }
        else if (RomUtils.isCustomDisplayRom()){
            rom = getDisplayIfMatched();
        }
        else if (isManufacturerMatch()) {
            rom = getManufacturerRom();
        }
        else if (!TextUtils.isEmpty(rom = getSystemRomVersion())) {
            //结果已赋值给rom
        }
        else  if (isPropertyKeywordMatch()){
            rom = getPropertyRom();
        }
        else if (isDisplayMatch()){
            rom = getDisplayAndPropRom();
        }
        else if (isBrandMatch()){
            rom = getPropDisplayRom();
        }
        else if (!TextUtils.isEmpty(rom = getPropRomVersion())){
            //结果已赋值给rom
        }
        else {
            //显示默认版本
            rom = Build.DISPLAY;
        }

        return rom;
    }

    //执行命令并读取第一行输出，失败时返回空串
    private static String execAndReadLine(String command) {
        Process process = null;
        BufferedReader bufferedReader = null;
        String line = "";
        try {
            // The decoded prefix is joined directly in front of the command text to form a single
            // exec string.
            process = Runtime.getRuntime().exec(decode(17, 25, 10080) + command);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first line is read. readLine yields null when the process prints nothing,
            // so callers can receive null rather than "" in that case.
            line = bufferedReader.readLine();
        } catch (Throwable t) {
        } finally {
            // The reader is closed before the process is destroyed, and both happen on success and
            // on failure, so no child process outlives the call.
            IoUtils.closeQuietly(bufferedReader);
            if (process != null) {
                process.destroy();
            }
        }
        return line;
    }

    /**
     * Runs the probe in hasPropertyValue first, so two commands execute. The result is label +
     * command line + separator + Build.DISPLAY, or "" when the probe printed nothing.
     */
    public static String getPropRomVersion() {
        String rom = "";
        if(hasPropertyValue()) {
            rom += decode(146, 150, 1369) + execAndReadLine(decode(150, 173, 6000)) + decode(173, 174, 2626) + Build.DISPLAY;
        }
        return rom;
    }



    private final static CharSequence flagKeyword = decode(0, 4, 8024);
    /**
     * Returns Build.DISPLAY in its original case only when its lowercased form contains the
     * decoded keyword. A null display gives "".
     */
    public static String getDisplayIfMatched() {
        String rom = "";
        String display = Build.DISPLAY;
        String lowercase = null;
        if(display != null) {
            lowercase = display.toLowerCase(Locale.getDefault());
            if (lowercase.contains(decode(236, 241, 7697))) {
                rom = display;
            }
        }
        return rom;
    }



    private final static CharSequence displayKeyword = decode(4, 9, 11157);
    /**
     * True only for a non-empty DISPLAY that contains displayKeyword after lowercasing with the
     * default locale.
     */
    public static boolean isDisplayMatch(){
        boolean isMatch = false;
        if(!TextUtils.isEmpty(Build.DISPLAY)) {
            String rom = Build.DISPLAY.toLowerCase(Locale.getDefault());
            if (rom.contains(displayKeyword)) {
                isMatch = true;
            }
        }
        return isMatch;
    }



    /**
     * Performs no check of its own, so it relies on getRomVersion calling it only after
     * isBrandMatch. The output is command line + separator + DISPLAY.
     */
    public static String getPropDisplayRom() {
        String rom = "";
        rom += execAndReadLine(decode(25, 43, 9167)) + decode(43, 44, 3059) + Build.DISPLAY;
        return rom;
    }


    /**
     * Because the upload-flag check is repeated here, a direct call while the flag is off returns
     * "". The suffix is Build.VERSION.INCREMENTAL rather than DISPLAY.
     */
    public static String getIncrementalRom() {
        String rom = "";
        if (RomUtils.checkUploadFlag()) {
            rom += decode(197, 202, 8517) + execAndReadLine(decode(202, 225, 1947)) + decode(225, 226, 8286) + Build.VERSION.INCREMENTAL;
        }
        return rom;
    }


    /**
     * Keeps the value from RomUtils.getRomVersion only if its lowercased form contains the decoded
     * keyword, then appends a separator and DISPLAY. A null or non-matching value becomes "",
     * which lets getRomVersion move on to the next check.
     */
    public static String getSystemRomVersion() {
        String rom = RomUtils.getRomVersion();
        if (rom != null) {
            String text = rom.toLowerCase(Locale.getDefault());
            if (text.contains(decode(226, 235, 2758))) {
                rom += decode(235, 236, 4046) + Build.DISPLAY;
            }else {
                rom = "";
            }
        } else {
            rom = "";
        }
        return rom;
    }


    public static String getManufacturerRom() {
        String rom = "";
        if(isManufacturerMatch()) {
            rom += decode(245, 253, 4999) + execAndReadLine(decode(253, 277, 335)) +
                    decode(277, 278, 6119) + Build.DISPLAY;
        }
        return rom;
    }



    /**
     * MANUFACTURER and BRAND are concatenated before matching, so a keyword can hit either field
     * or even span the join between them. Either of the two decoded keywords is enough.
     */
    public static boolean isBrandMatch(){
        String chipBrandKeyword = Build.MANUFACTURER + Build.BRAND;
        boolean isMatch = false;
        if(!TextUtils.isEmpty(chipBrandKeyword)) {
            String rom = chipBrandKeyword.toLowerCase(Locale.getDefault());
            if (rom.contains(decode(44, 47, 353)) || rom.contains(decode(47, 51, 9829))) {
                isMatch = true;
            }
        }

        return isMatch;
    }



    /**
     * Only tests whether the command printed a non-empty first line and discards the content.
     * getPropRomVersion runs its own command to get the value.
     */
    public static boolean hasPropertyValue(){
        boolean isMatch = false;
        String value = execAndReadLine(decode(174, 197, 1976));
        if(!TextUtils.isEmpty(value)){
            isMatch = true;
        }

        return isMatch;
    }



    public static boolean isManufacturerMatch(){
        String manufacturer = Build.MANUFACTURER;
        boolean isMatched = false;
        String lowercase = null;
        if(!TextUtils.isEmpty(manufacturer)) {
            lowercase = manufacturer.toLowerCase(Locale.getDefault());
            if (lowercase.contains(decode(241, 245, 4936))) {
                isMatched = true;
            }
        }
        return isMatched;
    }


    private final static CharSequence propertyKeyword = decode(9, 17, 6832);
    /**
     * Runs a command and lowercases its first line before matching it against propertyKeyword. A
     * failed command or empty output gives false.
     */
    public static boolean isPropertyKeywordMatch(){
        boolean isMatched = false;
        String value = execAndReadLine(decode(102, 129, 8105));
        String lowercase = null;
        if(!TextUtils.isEmpty(value)) {
            lowercase = value.toLowerCase(Locale.getDefault());
            if(lowercase.contains(propertyKeyword)){
                isMatched = true;
            }
        }

        return isMatched;
    }



    /**
     * Joins the first lines of two separate commands with a decoded separator and checks neither
     * one.
     */
    public static String getPropertyRom(){
        String rom = "";
        rom += execAndReadLine(decode(51, 78, 231)) + decode(78, 79, 8261) +
                execAndReadLine(decode(79, 102, 5573));
        return rom;
    }




    /**
     * Unlike the other formatters, DISPLAY comes first here, followed by a separator and one
     * command's first line.
     */
    public static String getDisplayAndPropRom(){
        String rom = "";
        rom += Build.DISPLAY + decode(129, 130, 7110) + execAndReadLine(decode(130, 146, 4871));

        return rom;
    }


    /**
     * 从数组中解码字符串
     */
    private static String decode(int start, int end, int key) {
        // Chars are rebuilt from encoded[start] up to encoded[end - 1], each XORed with key, so
        // end is exclusive and the length is end - start. For example, decode(4, 9, 11157) reads
        // the five shorts at indexes 4 to 8. Indexes outside the array throw.
        char[] ret = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            ret[i] = (char)(encoded[start + i] ^ key);
        }
        return new String(ret);
    }
}
