/*
 * Formats an ActivityManager.ProcessErrorStateInfo into one text block. It concatenates the info's
 * condition, process name, pid, uid, tag, short message and long message, each preceded by its own
 * label. Single characters sit between the fields, with a header before and a footer after. All
 * fixed text is rebuilt at call time from one encoded table through decodeString, and each piece
 * uses its own index range and key.
 */
package com.bytedance.tea.crash.monitor;

import android.app.ActivityManager;

public class AnrInfoFormatter {

    /**
     * Reads the info's public fields directly, so a null info throws NullPointerException. A null
     * string field appears as "null" through string concatenation. The ranges run back to back
     * from 0 through 173, so inserting a piece means shifting every later range.
     */
    static String formatProcessError(ActivityManager.ProcessErrorStateInfo info) {
        return decodeString(0, 52, 1052) + decodeString(52, 63, 4332) + info.condition + decodeString(63, 64, 9568) + decodeString(64, 77, 3483) + info.processName + decodeString(77, 78, 8886) + decodeString(78, 83, 6444) + info.pid + decodeString(83, 84, 9672) + decodeString(84, 89, 6712) + info.uid + decodeString(89, 90, 6965) + decodeString(90, 95, 8524) + info.tag + decodeString(95, 96, 4523) + decodeString(96, 107, 2365) + info.shortMsg + decodeString(107, 108, 7342) + decodeString(108, 118, 1927) + info.longMsg + decodeString(118, 119, 5055) + decodeString(119, 173, 6798);
    }

    private static short[] encodedStrings = {1120, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1084, 1132, 1134, 1139, 1151, 1145, 1135, 1135, 1113, 1134, 1134, 1139, 1134, 1103, 1128, 1149, 1128, 1145, 1109, 1138, 1146, 1139, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1073, 1120, 1046, 4239, 4227, 4226, 4232, 4229, 4248, 4229, 4227, 4226, 4310, 4300, 9578, 3563, 3561, 3572, 3576, 3582, 3560, 3560, 3541, 3578, 3574, 3582, 3489, 3515, 8892, 6492, 6469, 6472, 6422, 6412, 9666, 6733, 6737, 6748, 6658, 6680, 6975, 8504, 8493, 8491, 8566, 8556, 4513, 2382, 2389, 2386, 2383, 2377, 2416, 2382, 2394, 2333, 2311, 2333, 7332, 2027, 2024, 2025, 2016, 1994, 2036, 2016, 1959, 1981, 1959, 5045, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6891, 6880, 6890, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819, 6819};

    /**
     * The length is aend minus astart. Each short is XORed with akey and then cast to char.
     */
    private static String decodeString(int astart, int aend, int akey) {
        char[] buffer = new char[aend - astart];
        for (int index = 0; index < aend - astart; index++) buffer[index] = (char) (encodedStrings[astart + index] ^ akey);
        return new String(buffer);
    }
}
