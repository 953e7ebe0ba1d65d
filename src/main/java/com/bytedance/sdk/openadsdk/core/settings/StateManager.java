/*
 * Holds a process-wide state, 1 for enabled and 2 for disabled, and acts only when that state
 * changes. updateStateAndReport drops any other value. Switching to 1 calls the SDK-wide restart,
 * while switching to 2 stops the event, stats, log and report uploaders and clears the tracking
 * manager. isEnabled lets other code read the current state.
 */
package com.bytedance.sdk.openadsdk.core.settings;

import android.util.Log;

import com.bytedance.sdk.openadsdk.core.SdkContext;

import java.util.concurrent.atomic.AtomicInteger;

public class StateManager {

    private static short[] ENCODED = {3341, 3386, 3381, 3341, 3369, 3383, 3370, 3389, 3382, 992, 996, 1018, 999, 1008,
            1019, 947, 992, 999, 1010, 999, 998, 992, 947, 1008, 1019, 1010, 1021, 1012, 1014, 1015, 937, 947};
    // 当前状态，1 表示启用
    private static AtomicInteger currentState = new AtomicInteger(1);

    /**
     * Package-level entry point used by SettingsFetcher after its digest check. A repeated call
     * with the same value does nothing beyond the comparison.
     */
    protected static void updateStateAndReport(int newState) {
        // Values other than 1 and 2 are ignored; for example, 0 or -1 leave the state as it is.
        if (newState != 1 && newState != 2) {
            return;
        }

        boolean shouldUpdate = false;
        try {
            /*新老状态不一致才更新*/
            if (currentState.get() != newState) {
                shouldUpdate = true;
                currentState.set(newState);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (shouldUpdate) {
            // Logs the new state at error level on every real change.
            Log.e(decode(0, 9, 3422), decode(9, 32, 915) + isEnabled());
            if (isEnabled()) {
                SdkContext.restartComponents();
            } else {
                // Each shutdown step has its own try block, so a failure in one still lets the
                // later steps run; components that are null are skipped.
                try {
                    if (SdkContext.getEventUploader() != null) {
                        SdkContext.getEventUploader().stop();
                    }
                    if (SdkContext.getStatsUploader() != null) {
                        SdkContext.getStatsUploader().stop();
                    }
                    if (SdkContext.getLogUploader() != null) {
                        SdkContext.getLogUploader().stop();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                try {
                    if (SdkContext.getTrackingManager() != null) {
                        SdkContext.getTrackingManager().clear();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                try {
                    if (SdkContext.getReportUploader() != null) {
                        SdkContext.getReportUploader().stop();
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isEnabled() {
        return currentState.get() == 1;
    }

    // 按异或解码字符串
    private static String decode(int start, int end, int key) {
        // Builds end - start chars by XOR-ing each ENCODED entry in the range with key.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
