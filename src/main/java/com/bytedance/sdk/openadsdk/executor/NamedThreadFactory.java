/*
 * Creates non-daemon threads named from a prefix, a pool number and a per-factory counter, and
 * allows only three priority outcomes.
 */
package com.bytedance.sdk.openadsdk.executor;

import android.text.TextUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    /**
     * Shared by every factory, so each new factory takes the next number; the third factory built
     * puts 3 in its thread names.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1); // 线程池编号生成器
    private final ThreadGroup group; // 线程组
    private final AtomicInteger threadNumber = new AtomicInteger(1); // 线程编号生成器
    private final String namePrefix; // 线程名字前缀
    private final int priority;

    NamedThreadFactory(int priority, String threadName) {
        this.priority = priority;
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        if (TextUtils.isEmpty(threadName)) {
            // A null or empty name falls back to a default prefix, and the pool number is added on
            // both paths.
            namePrefix = decrypt(0, 13, 3819) + poolNumber.getAndIncrement() + decrypt(13, 21, 7484);
        } else {
            namePrefix = threadName + poolNumber.getAndIncrement() + decrypt(21, 29, 1979);
        }

    }

    @Override
    public Thread newThread(Runnable r) {
        // 创建一个新线程，并设置同组、名字和栈大小
        Thread t = new Thread(group, r,
                namePrefix + threadNumber.getAndIncrement(),
                0);
        // 确保不是守护线程
        if (t.isDaemon()) {
            // A new thread inherits daemon status from its creator; this makes every pool thread
            // non-daemon.
            t.setDaemon(false);
        }
        // 设置优先级，如果需要的话
        if (priority == Thread.MIN_PRIORITY) {
            t.setPriority(Thread.MIN_PRIORITY);
        } else if (t.getPriority() != Thread.NORM_PRIORITY) {
            // Only a MIN_PRIORITY request is honored. Otherwise a thread that inherited a priority
            // other than NORM gets 3, so one created from a priority-10 thread runs at 3, while an
            // inherited 5 stays 5.
            t.setPriority(3);
        } else {
            t.setPriority(Thread.NORM_PRIORITY);
        }
        return t;
    }

    private static String decrypt(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int index = 0; index < to - from; ++index)
            chars[index] = (char) (encodedChars[from + index] ^ key);
        return new String(chars);
    }

    private static short[] encodedChars = new short[]{3743, 3743, 3721, 3722, 3720, 3712, 3724, 3737, 3716, 3742, 3717, 3727, 3782, 7441, 7496, 7508, 7502, 7513, 7517, 7512, 7441, 1942, 1999, 2003, 1993, 2014, 2010, 2015, 1942};
}
