/*
 * Sends each limiter query either to SettingsProvider when the app runs in multi-process mode or
 * to the in-process FrequencyLimiter singleton otherwise.
 */
package com.bytedance.sdk.openadsdk.core.frequency;

import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.bytedance.sdk.openadsdk.multipro.provider2.SettingsProvider;

/**
 * 限流助手，方便调用
 */
public class FrequencyLimitHelper {

    /**
     * 获取限流高频key
     */
    public static String getTopKey() {
        if (MultiProcessUtils.isMultiProcess()) {
            return SettingsProvider.getProviderType();
        } else {
            return FrequencyLimiter.getInstance().getMostCommonKey();
        }
    }

    /**
     * 获取限流状态
     */
    public static boolean isLimitEnabled() {
        if (MultiProcessUtils.isMultiProcess()) {
            return SettingsProvider.checkProviderType();
        } else {
            return FrequencyLimiter.getInstance().isLimited();
        }
    }

    /**
     * 校验限流状态
     */
    public static boolean checkLimit(String key) {
        if (MultiProcessUtils.isMultiProcess()) {
            return SettingsProvider.checkFlag(key);
        } else {
            // This call also records the request, so each call counts toward the window; it
            // returns true when the request is limited.
            return FrequencyLimiter.getInstance().checkAndRecord(key);
        }
    }
}
