/*
 * Holds string values by key in one of two places, chosen by an integer mode. Mode 33815 uses a
 * private SharedPreferences file. Mode 33816 uses a file in the root of external storage, named by
 * buildFileName, which digests the key together with the package name and Config values. File
 * access runs only below API 23 and only when the external storage state equals a decoded
 * constant; in every other case the call just logs. Subclasses call saveValue and loadValue. Both
 * look up the same preferences name, so a value written by one can be read by the other.
 */
package com.vivo.unionsdk.finger.client.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;

import com.vivo.unionsdk.finger.support.Config;
import com.vivo.unionsdk.finger.support.CryptoHelper;
import com.vivo.unionsdk.finger.support.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public abstract class StorageBase {
    // mode 33815 stores in shared preferences, mode 33816 in a file on external storage
    protected void saveValue(Context context, String key, String value, int mode) {
        // The preferences name and log tag are decoded again on each call. This slice must decode
        // to the same name as the one in loadValue, or reads would look in a different preferences
        // file.
        String prefsName = decode(425, 441, -31093);
        String logTag = decode(441, 455, -29277);
        if (mode == 33815) {
            SharedPreferences.Editor edit = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
            edit.putString(key, value);
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a loadValue right after this call already sees the value.
            edit.apply();
        } else if (mode == 33816) {
            // On API 23 and above this branch only logs a debug message. Nothing is written and no
            // error reaches the caller.
            if (Build.VERSION.SDK_INT >= 23) {
                Logger.debug(logTag, decode(455, 494, -29135));
            } else if (Environment.getExternalStorageState().equals(decode(494, 501, -26848))) {
                FileOutputStream fileOutputStream = null;
                try {
                    // The file sits directly in the external storage root. Its name depends on
                    // both the key and the package name, so each key gets its own file.
                    File file = new File(Environment.getExternalStorageDirectory(), buildFileName(context, key));
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // A FileOutputStream opened this way truncates the file, so each save replaces
                    // the earlier content completely.
                    fileOutputStream = new FileOutputStream(file);
                    // getBytes uses the platform default charset. loadValue decodes with the same
                    // default through InputStreamReader.
                    fileOutputStream.write(value.getBytes());
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (IOException writeError) {
                    Logger.debug(decode(501, 515, -30352), decode(515, 555, -29854));
                } catch (Throwable th) {
                    if (fileOutputStream != null) {
                        try {
                            fileOutputStream.flush();
                            fileOutputStream.close();
                        } catch (IOException closeError) {
                            Logger.debug(decode(609, 623, -29860), decode(623, 663, -30416));
                        }
                    }
                    throw th;
                }
                // This runs after both a successful write and a logged IOException, closing the
                // stream again.
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (IOException closeError) {
                        Logger.debug(decode(555, 569, -31100), decode(569, 609, -24883));
                    }
                }
            } else {
                // When the storage state does not match, nothing is written and the call returns
                // after logging.
                Logger.debug(decode(663, 677, -30025), decode(677, 702, -32341));
                return;
            }
        } else {
            // A mode other than 33815 or 33816 stores nothing and only logs.
            Logger.debug(decode(702, 716, -17553), decode(716, 750, -27661));
        }
    }

    /**
     * Digests the key, then the package name with two decoded single characters removed, then
     * Config.secret, a decoded five-character separator and Config.suffix. Because the same inputs
     * always give the same name, saveValue and loadValue find the same file for a given key.
     */
    private String buildFileName(Context context, String key) {
        try {
            return CryptoHelper.md5Digest(key + context.getPackageName().replace(decode(0, 1, -28091), "").replace(decode(1, 2, -27394), "") + Config.secret + decode(2, 7, -31182) + Config.suffix);
        } catch (Exception e) {
            // If building the name throws, for example on a null context, the key and package name
            // are left out. All keys then map to one shared file name.
            return CryptoHelper.md5Digest(Config.secret + decode(7, 12, -26608) + Config.suffix);
        }
    }

    /**
     * Returns the stored string, or null when the value is absent, the mode is unknown, the API
     * level is 23 or above, the storage state does not match, the file is missing, or reading
     * fails.
     */
    protected String loadValue(Context context, String key, int mode) {
        String prefsName = decode(12, 28, -17405);
        String logTag = decode(28, 42, -29233);
        if (mode == 33815) {
            // Uses the application context, so the preferences file is the same one saveValue
            // writes through the caller's context. getString returns null for a missing key.
            return context.getApplicationContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, null);
        }
        if (mode == 33816) {
            if (Build.VERSION.SDK_INT >= 23) {
                Logger.debug(logTag, decode(42, 70, -26487));
            } else if (Environment.getExternalStorageState().equals(decode(70, 77, -32489))) {
                FileInputStream fileInputStream = null;
                BufferedReader bufferedReader = null;
                String content;
                try {
                    File externalStorageDirectory = Environment.getExternalStorageDirectory();
                    File file = new File(externalStorageDirectory.getAbsolutePath(), buildFileName(context, key));
                    // A missing file is not treated as an error. It is logged and gives null, the
                    // same as an empty result from preferences.
                    if (!file.exists()) {
                        Logger.debug(decode(130, 144, -26035), decode(144, 179, -28176));
                        return null;
                    }
                    fileInputStream = new FileInputStream(file);
                    bufferedReader = new BufferedReader(new InputStreamReader(fileInputStream));
                    StringBuilder sb = new StringBuilder("");
                    // readLine removes line terminators and the lines are joined with nothing
                    // between them. A saved value "a\nb" therefore reads back as "ab".
                    while (true) {
                        String readLine = bufferedReader.readLine();
                        if (readLine == null) {
                            break;
                        }
                        sb.append(readLine);
                    }
                    content = sb.toString();
                    bufferedReader.close();
                    fileInputStream.close();
                } catch (IOException readError) {
                    Logger.debug(decode(179, 193, -27256), decode(193, 232, -24779));
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                    } catch (Exception closeError) {
                        Logger.debug(decode(232, 246, -31313), decode(246, 285, -26572));
                    }
                    return null;
                } catch (Throwable th) {
                    try {
                        if (bufferedReader != null) {
                            bufferedReader.close();
                        }
                        if (fileInputStream != null) {
                            fileInputStream.close();
                        }
                    } catch (Exception closeError) {
                        Logger.debug(decode(285, 299, -27801), decode(299, 338, -30933));
                    }
                    throw th;
                }
                // The readers were already closed inside the try block. Any exception from closing
                // them again is logged and does not affect the content returned.
                try {
                    bufferedReader.close();
                    fileInputStream.close();
                } catch (Exception closeError) {
                    Logger.debug(decode(77, 91, -29875), decode(91, 130, -16549));
                }
                return content;
            } else {
                Logger.debug(decode(338, 352, -30125), decode(352, 377, -17469));
            }
        } else {
            Logger.debug(decode(377, 391, -29397), decode(391, 425, -28868));
        }
        // Reached by the API-level, storage-state and unknown-mode branches, each of which only
        // logs before falling through here.
        return null;
    }

    private static short[] ENCODED = {-28040, -27432, -31226, -31204, -31228, -31204, -31230, -26588, -26562, -26586, -26562,
            -26592, -17350, -17306, -17311, -17354, -17357, -17311, -17312, -17353, -17350, -17359, -17353, -17354,
            -17360, -17360, -17306, -17307, -29284, -29253, -29280, -29251, -29266, -29272, -29270, -29310, -29266,
            -29279, -29266, -29272, -29270, -29251, -26371, -26399, -26388, -26455, -26374, -26387, -26398, -26455,
            -26369, -26388, -26373, -26374, -26400, -26394, -26393, -26455, -26396, -26394, -26373, -26388, -26455,
            -26371, -26399, -26392, -26393, -26455, -26437, -26438, -32390, -32392, -32414, -32391, -32413, -32398,
            -32397, -29922, -29895, -29918, -29889, -29908, -29910, -29912, -29952, -29908, -29917, -29908, -29910,
            -29912, -29889, -16600, -16593, -16588, -16599, -16582, -16580, -16578, -16517, -16586, -16582, -16587,
            -16582, -16580, -16578, -16599, -16517, -16584, -16582, -16587, -16517, -16587, -16588, -16593, -16517,
            -16583, -16578, -16517, -16582, -16583, -16585, -16578, -16517, -16593, -16588, -16517, -16599, -16578,
            -16582, -16577, -26082, -26055, -26078, -26049, -26068, -26070, -26072, -26112, -26068, -26077, -26068,
            -26070, -26072, -26049, -28285, -28284, -28257, -28286, -28271, -28265, -28267, -28208, -28259, -28271,
            -28258, -28271, -28265, -28267, -28286, -28208, -28269, -28271, -28269, -28264, -28267, -28208, -28266,
            -28263, -28260, -28267, -28208, -28263, -28285, -28208, -28267, -28280, -28263, -28285, -28284, -27173,
            -27140, -27161, -27142, -27159, -27153, -27155, -27195, -27159, -27162, -27159, -27153, -27155, -27142,
            -24762, -24767, -24742, -24761, -24748, -24750, -24752, -24811, -24744, -24748, -24741, -24748, -24750,
            -24752, -24761, -24811, -24746, -24748, -24741, -24811, -24741, -24742, -24767, -24811, -24745, -24752,
            -24811, -24748, -24745, -24743, -24752, -24811, -24767, -24742, -24811, -24761, -24752, -24748, -24751,
            -31236, -31269, -31296, -31267, -31282, -31288, -31286, -31262, -31282, -31295, -31282, -31288, -31286,
            -31267, -26553, -26560, -26533, -26554, -26539, -26541, -26543, -26604, -26535, -26539, -26534, -26539,
            -26541, -26543, -26554, -26604, -26537, -26539, -26534, -26604, -26534, -26533, -26560, -26604, -26538,
            -26543, -26604, -26539, -26538, -26536, -26543, -26604, -26560, -26533, -26604, -26554, -26543, -26539,
            -26544, -27852, -27885, -27896, -27883, -27898, -27904, -27902, -27862, -27898, -27895, -27898, -27904,
            -27902, -27883, -30888, -30881, -30908, -30887, -30902, -30900, -30898, -30965, -30906, -30902, -30907,
            -30902, -30900, -30898, -30887, -30965, -30904, -30902, -30907, -30965, -30907, -30908, -30881, -30965,
            -30903, -30898, -30965, -30902, -30903, -30905, -30898, -30965, -30881, -30908, -30965, -30887, -30898,
            -30902, -30897, -30208, -30169, -30148, -30175, -30158, -30156, -30154, -30178, -30158, -30147, -30158,
            -30156, -30154, -30175, -17488, -17481, -17492, -17487, -17502, -17500, -17498, -17437, -17490, -17502,
            -17491, -17502, -17500, -17498, -17487, -17437, -17491, -17492, -17437, -17488, -17497, -17504, -17502,
            -17487, -17497, -29320, -29345, -29372, -29351, -29366, -29364, -29362, -29338, -29366, -29371, -29366,
            -29364, -29362, -29351, -28855, -28846, -28841, -28846, -28845, -28853, -28846, -28900, -28849, -28856,
            -28845, -28850, -28835, -28837, -28839, -28900, -28847, -28845, -28840, -28839, -28900, -28847, -28835,
            -28859, -28900, -28834, -28839, -28900, -28844, -28835, -28833, -28841, -28839, -28840, -31054, -30994,
            -30999, -31042, -31045, -30999, -31000, -31041, -31054, -31047, -31041, -31042, -31048, -31048, -30994,
            -30995, -29200, -29225, -29236, -29231, -29246, -29244, -29242, -29202, -29246, -29235, -29246, -29244,
            -29242, -29231, -29118, -29099, -29094, -29167, -29113, -29100, -29117, -29118, -29096, -29090, -29089,
            -29167, -29092, -29090, -29117, -29100, -29167, -29115, -29095, -29104, -29089, -29167, -29181, -29182,
            -29155, -29167, -29099, -29090, -29089, -29162, -29115, -29167, -29118, -29116, -29119, -29119, -29090,
            -29117, -29115, -26803, -26801, -26795, -26802, -26796, -26811, -26812, -30429, -30460, -30433, -30462,
            -30447, -30441, -30443, -30403, -30447, -30434, -30447, -30441, -30443, -30462, -29935, -29930, -29939,
            -29936, -29949, -29947, -29945, -29886, -29937, -29949, -29940, -29949, -29947, -29945, -29936, -29886,
            -29951, -29949, -29940, -29886, -29940, -29939, -29930, -29886, -29952, -29945, -29886, -29949, -29952,
            -29938, -29945, -29886, -29930, -29939, -29886, -29931, -29936, -29941, -29930, -29945, -31017, -30992,
            -30997, -30986, -31003, -31005, -31007, -31031, -31003, -30998, -31003, -31005, -31007, -30986, -24898,
            -24903, -24926, -24897, -24916, -24918, -24920, -24851, -24928, -24916, -24925, -24916, -24918, -24920,
            -24897, -24851, -24914, -24916, -24925, -24851, -24925, -24926, -24903, -24851, -24913, -24920, -24851,
            -24916, -24913, -24927, -24920, -24851, -24903, -24926, -24851, -24902, -24897, -24924, -24903, -24920,
            -29937, -29912, -29901, -29906, -29891, -29893, -29895, -29935, -29891, -29902, -29891, -29893, -29895,
            -29906, -30397, -30396, -30369, -30398, -30383, -30377, -30379, -30448, -30371, -30383, -30370, -30383,
            -30377, -30379, -30398, -30448, -30381, -30383, -30370, -30448, -30370, -30369, -30396, -30448, -30382,
            -30379, -30448, -30383, -30382, -30372, -30379, -30448, -30396, -30369, -30448, -30393, -30398, -30375,
            -30396, -30379, -29980, -30013, -29992, -30011, -29994, -30000, -29998, -29958, -29994, -29991, -29994,
            -30000, -29998, -30011, -32296, -32289, -32316, -32295, -32310, -32308, -32306, -32373, -32314, -32310,
            -32315, -32310, -32308, -32306, -32295, -32373, -32315, -32316, -32373, -32296, -32305, -32312, -32310,
            -32295, -32305, -17604, -17637, -17664, -17635, -17650, -17656, -17654, -17630, -17650, -17663, -17650,
            -17656, -17654, -17635, -27770, -27747, -27752, -27747, -27748, -27772, -27747, -27693, -27776, -27769,
            -27748, -27775, -27758, -27756, -27754, -27693, -27746, -27748, -27753, -27754, -27693, -27746, -27758,
            -27766, -27693, -27759, -27754, -27693, -27749, -27758, -27760, -27752, -27754, -27753};

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
