package com.bytedance.sdk.openadsdk.executor;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 带优先级和序号的 FutureTask 封装。
 * - 继承 FutureTask<V> 并实现 Comparable，便于放入 PriorityBlockingQueue 做优先级调度。
 * - 可包装 Runnable（并返回给定 result）或 Callable<V>。
 * - 当传入的 priority == -1 时，默认优先级为 5（中等优先级）。
 * - sequence 字段仅在创建时保存，不参与比较。
 */
public class PriorityFutureTask<V> extends FutureTask<V> implements Comparable {

    // 优先级：数值越大优先级越高
    private int priority;
    // 序列号：由调用方传入
    private int sequence;

    /**
     * 使用 Runnable + 返回 result 构造 FutureTask。
     * @param runnable 要执行的任务
     * @param result   执行后返回的结果（可为 null）
     * @param priority 优先级（若为 -1，则设置为默认 5）
     * @param sequence 序列号
     */
    public PriorityFutureTask(Runnable runnable, V result, int priority, int sequence) {
        super(runnable, result);
        // -1 means "unspecified" and maps to the default 5. Any other value, including other
        // negatives, is kept as given.
        this.priority = priority == -1 ? 5 : priority;
        this.sequence = sequence;
    }

    /**
     * 使用 Callable 构造 FutureTask。
     * @param callable 要执行的 Callable 任务
     * @param priority 优先级（若为 -1，则设置为默认 5）
     * @param sequence 序列号
     */
    public PriorityFutureTask(Callable<V> callable, int priority, int sequence) {
        super(callable);
        this.priority = priority == -1 ? 5 : priority;
        this.sequence = sequence;
    }

    /**
     * 实现 Comparable：使用 comparePriority 的结果。
     */
    @Override
    public int compareTo(Object o) {
        // The cast throws ClassCastException if a different type shares the priority queue.
        return comparePriority((PriorityFutureTask) o);
    }

    /**
     * 仅按优先级比较：优先级高的排在队列前（返回负数），
     * 优先级低的返回正数，优先级相等返回 0。
     */
    public int comparePriority(PriorityFutureTask other) {
        // 高优先级返回负数 -> 排在队列头部；低优先级返回正数；相等返回 0。
        if (this.getPriority() < other.getPriority()) {
            // A larger number sorts earlier. Equal priorities return 0, and PriorityBlockingQueue
            // does not keep FIFO order among equals. sequence is not used to break ties.
            return 1;   // 当前任务优先级低，返回 1
        } else if (this.getPriority() > other.getPriority()) {
            return -1;  // 当前任务优先级高，返回 -1
        } else {
            return 0;   // 优先级相同，返回 0
        }
    }

    /**
     * 返回当前任务优先级。
     */
    public int getPriority() {
        return priority;
    }
}
