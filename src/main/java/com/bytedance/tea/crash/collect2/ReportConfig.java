/*
 * Holds crash-report settings with fixed starting values. Reporting is enabled, the config string
 * is decoded from the keys table, the size is 512 and the sample rate is 1, with logging and
 * auto-upload off. Getters return the fields, except debug mode, which is read from CrashSdk on
 * each call.
 */
package com.bytedance.tea.crash.collect2;

import com.bytedance.tea.base.app.config.ConfigStore;
import com.bytedance.tea.crash.CrashSdk;

public class ReportConfig {

    private static short[] keys = {9755, 9735, 9735, 9731, 9801, 9820, 9820, 9746, 9731, 9758, 9759, 9756, 9748, 9821,
            9728, 9757, 9728, 9728, 9751, 9752, 9821, 9744, 9756, 9758, 9820, 9746, 9731, 9758, 9820, 9744, 9756, 9759,
            9759, 9750, 9744, 9735, 9820, 9744, 9729, 9746, 9728, 9755, 9820};


    private boolean enabled = true;
    /**
     * Decoded once per instance from all 43 entries of keys with flag 9843.
     */
    private String configString = ReportConfig.decode(0, 43, 9843);
    private int maxSize = 512;
    private int sampleRate = 1;
    private boolean enableLog = false;
    private boolean autoUpload = false;

    private static ConfigStore store;


    public boolean isAutoUpload() {
        return autoUpload;
    }

    /**
     * Not stored here. Each call asks CrashSdk, so a change there shows up at once.
     */
    public boolean isDebugMode() {
        return CrashSdk.isDebugMode();
    }

    public String getConfigString() {
        return configString;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    private static String decode(int from, int to, int flag) {
        char[] b = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            b[i] = (char) (keys[from + i] ^ flag);
        }
        return new String(b);
    }
}
