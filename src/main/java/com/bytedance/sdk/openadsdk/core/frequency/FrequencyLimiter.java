/*
 * Limits requests with a sliding window: the queue keeps up to a configured number of recent
 * request records. When the queue is full and its oldest record is still inside the configured
 * window, the request is rejected without being recorded, the static limited flag is set, and a
 * main-thread handler clears the flag once the remaining window time has passed. The count and the
 * window are read from settings on every check. getMostCommonKey reports which key fills the queue
 * most, and the methods that touch the queue or the flags are synchronized on the instance.
 */
package com.bytedance.sdk.openadsdk.core.frequency;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.settings.SdkSettings;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 时间窗口限流器：在指定时间窗口内，最多允许指定个数请求。
 */
public class FrequencyLimiter {

    /**
     * 单例
     */
    private static volatile FrequencyLimiter instance;
    /**
     * 限流标记
     */
    private static volatile boolean limited;
    /**
     * 限流剩余时长(毫秒)
     */
    private static volatile long limitDelay;

    /**
     * 使用队列存储最近的请求记录
     */
    private final Queue<Record> records;
    /**
     * 配置
     */
    private final SdkSettings config;
    /**
     * Created lazily on the main looper by the first scheduleReset call.
     */
    private Handler handler;

    /**
     * 获取队列记录中出现次数最多的key
     */
    public synchronized String getMostCommonKey() {
        HashMap<String, Integer> map = new HashMap<>();
        for (Record record : records) {
            if (map.containsKey(record.key)) {
                map.put(record.key, map.get(record.key) + 1);
            } else {
                map.put(record.key, 1);
            }
        }
        // 遍历 HashMap，找到出现次数最多的项
        int maxCount = Integer.MIN_VALUE;
        String mostCommonString = "";
        for (String key : map.keySet()) {
            int count = map.get(key);
            if (maxCount < count) {
                mostCommonString = key;
                maxCount = count;
            }
        }
        return mostCommonString;
    }

    /**
     * 校验是否需要限流
     */
    private synchronized boolean shouldLimit(String key) {
        // getBatchSize acts as the maximum number of requests and getCountryTimeout as the window
        // length in ms.
        long now = System.currentTimeMillis();
        int limitRequestNum = config.getBatchSize();
        long limitTime = config.getCountryTimeout();

        // 队列已满时，比较最早一条记录与当前时间的间隔
        if (records.size() > 0 && records.size() >= limitRequestNum) {
            // Math.abs keeps the gap non-negative even if the clock moved backwards.
            long delayRealTime = Math.abs(now - records.peek().timestamp);
            if (delayRealTime <= limitTime) {
                // 还在时间窗口内，继续限流，更新delay时间
                setLimitDelay(limitTime - delayRealTime);
                return true;
            } else {
                // 出了队列，更新记录
                records.poll();
                records.offer(new Record(now, key));
            }
        } else {
            // 未满，记录时间戳
            records.offer(new Record(now, key));
        }
        return false;
    }

    /**
     * Double-checked locking; the volatile instance field ensures other threads see a fully built
     * object.
     */
    public static FrequencyLimiter getInstance() {
        if (instance == null) {
            synchronized (FrequencyLimiter.class) {
                if (instance == null) {
                    instance = new FrequencyLimiter();
                }
            }
        }
        return instance;
    }

    /**
     * 限流校验
     */
    public synchronized boolean checkAndRecord(String key) {
        if (shouldLimit(key)) {
            // limitDelay was just set by shouldLimit, so the reset fires when the oldest record
            // leaves the window.
            setLimited(true);
            scheduleReset(limitDelay);
        } else {
            setLimited(false);
        }
        // Returns the static flag, which is true exactly when this request was rejected.
        return limited;
    }

    /**
     * 设置新的delay间隔数
     */
    private synchronized void setLimitDelay(long newDelay) {
        limitDelay = newDelay;
    }

    /**
     * 设置限流标记变量
     */
    private synchronized void setLimited(boolean state) {
        limited = state;
    }

    private FrequencyLimiter() {
        this.records = new LinkedList<>();
        // Keeps the settings object, but its values are read on each shouldLimit call, so later
        // changes take effect.
        config = SdkContext.getSettings();
    }

    /**
     * 延时后在主线程解除限流
     */
    private synchronized void scheduleReset(long delayMillis) {
        // The reset always runs on the main thread, whichever thread called checkAndRecord.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setLimited(false);
            }
        }, delayMillis);
    }

    /**
     * 外部访问限流状态
     */
    public synchronized boolean isLimited() {
        return limited;
    }

    /**
     * Immutable pair of request time in ms and the key, which getMostCommonKey counts.
     */
    private static class Record {
        private final long timestamp;
        private final String key;

        private Record(long timestamp, String key) {
            this.timestamp = timestamp;
            this.key = key;
        }
    }
}
