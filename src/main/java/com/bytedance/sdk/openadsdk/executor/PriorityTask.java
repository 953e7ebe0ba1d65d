/*
 * Base for Runnables whose compareTo puts higher priority first, so pools on PriorityBlockingQueue
 * hand out high-priority tasks before lower ones. Each task also gets an id built from a random
 * UUID, a separator and System.nanoTime.
 */
package com.bytedance.sdk.openadsdk.executor;

import java.util.UUID;

public abstract class PriorityTask implements Comparable, Runnable {
    // 优先级：数值越大优先级越高（由构造时传入，-1 时调整为默认）
    private int priority = -1;

    /**
     * The cast throws ClassCastException if a queue holds anything other than PriorityTask.
     */
    @Override
    public int compareTo(Object o) {
        // 直接比较任务的优先级（高优先级排在队列前面）
        return comparePriority((PriorityTask) o);
    }

    // 任务唯一标识
    private String taskId;

    public PriorityTask() {
        super();
        // 默认优先级为 5（中等）
        this.priority = 5;
        // 生成唯一 ID：随机UUID + 分隔符 + 当前纳秒时间
        this.taskId = UUID.randomUUID().toString() + decrypt(0, 1, 5011) + String.valueOf(System.nanoTime());
    }

    /**
     * Priorities 7 and 5 give -1 for the 7-task, so it leaves the queue first; equal priorities
     * give 0, and the queue may run them in either order.
     */
    public int comparePriority(PriorityTask o) {
        // 优先级高的排在队列前（返回负数），优先级相等时返回 0
        if (this.getPriority() < o.getPriority()) {
            return 1;
        } else if (this.getPriority() > o.getPriority()) {
            return -1;
        } else {
            return 0;
        }
    }

    public PriorityTask(int priority) {
        super();
        // -1 means default, so new PriorityTask(-1) ends at priority 5, the same as the
        // no-argument constructor.
        this.priority = (priority == -1 ? 5 : priority);
        this.taskId = UUID.randomUUID().toString() + decrypt(1, 2, 5569) + String.valueOf(System.nanoTime());
    }

    public int getPriority() {
        return priority;
    }

    private static String decrypt(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int index = 0; index < to - from; ++index)
            chars[index] = (char) (encodedChars[from + index] ^ key);
        return new String(chars);
    }

    private static short[] encodedChars = new short[]{5054, 5612};

}
