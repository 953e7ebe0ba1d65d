/*
 * Builds one ROM description string and stores it under a three-character decoded key. A fixed tag
 * is chosen first, by checks tried in order: a class looked up by name, then build properties,
 * then the first output line of an external command, which may also be appended.
 * Build.VERSION.INCREMENTAL always ends the string. The command can run twice when its first read
 * returns an empty line.
 */
package com.bytedance.embedapplog.device;

import android.os.Build;
import android.text.TextUtils;

import com.bytedance.embedapplog.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

class RomInfoCollector extends BaseHeader {
    RomInfoCollector() {
        super(true, false);
    }

    @Override
    protected boolean fillJson(JSONObject jsonObject) throws JSONException {
        // 16 is only the initial capacity; the builder grows as needed.
        StringBuilder buffer = new StringBuilder(16);
        if (hasEmulatorClass()) {
            buffer.append(decode(73,78,4383));
        } else if (isDebugBuild()) {
            buffer.append(decode(78,84,6276));
        } else {
            // This branch is reached only when neither the class check nor the build check
            // matched.
            String sysprop = execAndReadLine();
            if (isEmulatorBySysprop(sysprop)) {
                buffer.append(decode(84,89,3288));
            }
            // For example, a command line "L" on a non-matching device gives "L", then the
            // one-character separator, then the incremental value. An empty or null line adds
            // nothing here.
            if (!TextUtils.isEmpty(sysprop)) {
                buffer.append(sysprop).append(decode(89,90,9867));
            }
        }
        buffer.append(Build.VERSION.INCREMENTAL);
        jsonObject.put(decode(90,93,2570), buffer.toString());
        return true;
    }

    private boolean hasEmulatorClass() {
        try {
            String emulatorLib = decode(0,13,717);
            // Class.forName throws ClassNotFoundException when the class is absent, and the catch
            // turns that into false. A loaded class always has a non-empty name, so finding the
            // class means true.
            Class<?> classFound = Class.forName(emulatorLib);
            String name = classFound.getName();
            return name.length() > 0;
        } catch (Exception ignored) {
            // Intentionally thrown if no such class found
        }
        return false;
    }

    private boolean isEmulatorBySysprop(String sysprop) {
        boolean emulator = false;
        // An empty argument triggers a second run of the command before the prefix test.
        if (TextUtils.isEmpty(sysprop)) {
            sysprop = execAndReadLine();
        }
        // The lowercased line is matched by prefix. When it does not match or is empty, the brand
        // and manufacturer checks decide.
        if (!TextUtils.isEmpty(sysprop) && sysprop.toLowerCase().startsWith(decode(13,22,7227))) {
            emulator = true;
        } else {
            emulator = isEmulatorByBrand();
        }
        return emulator;
    }

    private boolean isEmulatorByBrand() {
        // Build.BRAND or Build.MANUFACTURER, lowercased and starting with its decoded prefix, is
        // enough on its own; empty values never match.
        return !TextUtils.isEmpty(Build.BRAND) && Build.BRAND.toLowerCase().startsWith(decode(32,38,5835))
                || !TextUtils.isEmpty(Build.MANUFACTURER) && Build.MANUFACTURER.toLowerCase().startsWith(decode(38,44,350));
    }

    private boolean isDebugBuild() {
        // True when Build.DISPLAY contains a decoded substring or Build.USER equals a decoded
        // value.
        return !TextUtils.isEmpty(Build.DISPLAY) && Build.DISPLAY.contains(decode(22,27,4839))
                || decode(27,32,934).equals(Build.USER);
    }

    /**
     * Returns only the first output line, or null on any failure. The process is destroyed once
     * the line is read.
     */
    private String execAndReadLine() {
        String result = null;
        BufferedReader reader = null;
        Process process = null;
        // Catching Throwable means a failure in exec or readLine yields null instead of
        // propagating.
        try {
            process = Runtime.getRuntime().exec(decode(44,73,4397));
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            result = reader.readLine();
        } catch (Throwable t) {
            Logger.error(t);
        } finally {
            // The reader is closed before the process is destroyed. Each step is null-guarded, so
            // a failed exec leaves nothing to release.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // Ignored
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }



    /**
     * Every constant used above comes from XORing its slice of encodedStrings with the given key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            672, 676, 696, 676, 739, 674, 702, 739, 655, 696, 676, 673, 681, 7262, 7254, 7252,
            7247, 7250, 7252, 7253, 7246, 7250, 4769, 4747, 4766, 4746, 4738, 960, 970, 991,
            971, 963, 5795, 5822, 5802, 5820, 5806, 5794, 310, 299, 319, 297, 315, 311,
            4426, 4424, 4441, 4445, 4447, 4418, 4445, 4365, 4447, 4418, 4355, 4431, 4440, 4420,
            4417, 4425, 4355, 4443, 4424, 4447, 4446, 4420, 4418, 4419, 4355, 4424, 4416, 4440,
            4420, 4434, 4438, 4426, 4438, 4402, 6338, 6344, 6365, 6345, 6337, 6313, 3229, 3221,
            3213, 3217, 3317, 9894, 2680, 2661, 2663,
    };
}
