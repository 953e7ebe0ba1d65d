/*
 * Builds the thread pools the executor package uses, each naming its threads through
 * NamedThreadFactory and dropping rejected tasks through the handler below. Sizes derive from the
 * processor count read once at class load. The queues are static, so pools returned by repeated
 * calls to one create method share a queue. Priority queues order tasks by compareTo, so those
 * pools need Comparable tasks such as PriorityTask.
 */
package com.bytedance.sdk.openadsdk.executor;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ExecutorFactory {
    // CPU 核数
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();
    /**
     * Half the cores plus one, at least 4: 8 cores give max(5, 4) = 5, and 4 cores give max(3, 4)
     * = 4.
     */
    private static final int workerPoolSize = Math.max((cpuCount / 2 + 1), 4);
    // 最大线程数为 cpu 总数的 1/2 再加一，且不少于 4
    private static final int ioPoolSize = Math.max(cpuCount / 2 + 1, 4);
    private static final int cachePoolSize = Math.min(cpuCount / 2 + 1, 4);
    // 线程池队列
    private static final PriorityBlockingQueue<Runnable> workerQueue = new PriorityBlockingQueue<>();
    private static final PriorityBlockingQueue<Runnable> ioQueue = new PriorityBlockingQueue<>();
    private static final PriorityBlockingQueue<Runnable> cacheQueue = new PriorityBlockingQueue<>();
    private static final ArrayBlockingQueue<Runnable> boundedQueue = new ArrayBlockingQueue<>(4);

    private static short[] encodedChars = new short[]{9127, 9127, 9214, 9138, 9123, 9146, 9214, 9127, 9147, 9121, 9142, 9138, 9143, 9214, 8616, 8616, 8689, 8638, 8637, 8639, 8631, 8635, 8622, 8627, 8617, 8626, 8632, 8689, 8616, 8628, 8622, 8633, 8637, 8632, 8689, 891, 891, 802, 875, 874, 867, 878, 886, 802, 891, 871, 893, 874, 878, 875, 802, 690, 690, 747, 679, 687, 674, 682, 747, 690, 686, 692, 675, 679, 674, 747, 1115, 1115, 1026, 1097, 1094, 1091, 1098, 1026, 1091, 1088, 1096, 1026, 1114, 1119, 1091, 1088, 1102, 1099, 1026, 1115, 1095, 1117, 1098, 1102, 1099, 1026};

    // 普通优先级执行有界队列线程池
    // 线程空闲后最大等待时间10s
    public static ThreadPoolExecutor createBoundedPool() {
        // Two core threads, four max and four queue slots: the first two tasks start core threads,
        // the next four wait, the next two start extra threads, and a ninth task arriving while
        // all are busy goes to the discard handler.
        return new ThreadPoolExecutor(2, 4, 10L, TimeUnit.SECONDS, boundedQueue,
                new NamedThreadFactory(Thread.NORM_PRIORITY, decrypt(66, 92, 1071)), createDiscardHandler());
    }

    // 普通优先级执行无界队列线程池
    // 线程空闲后最大等待时间5s
    public static ThreadPoolExecutor createCachedPool() {
        // The unbounded queue always accepts, so execute starts a worker only when none is running
        // and never grows the pool toward its maximum of 2.
        return new ThreadPoolExecutor(0, 2, 5L, TimeUnit.SECONDS, cacheQueue,
                new NamedThreadFactory(Thread.NORM_PRIORITY, decrypt(51, 66, 710)), createDiscardHandler());
    }

    // 拒绝策略：优雅丢弃（不抛异常、不阻塞）
    public static RejectedExecutionHandler createDiscardHandler() {
        // A rejected task vanishes with no exception or log, so a caller cannot tell it was
        // dropped.
        return new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // 直接丢弃：不抛出异常，不做额外操作
            }
        };
    }


    // 普通优先级执行无界队列线程池
    // 线程空闲后最大等待时间5s
    public static ThreadPoolExecutor createIoPool() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(ioPoolSize, ioPoolSize, 5L, TimeUnit.SECONDS, ioQueue,
                new NamedThreadFactory(Thread.NORM_PRIORITY, decrypt(14, 35, 8668)), createDiscardHandler());
        // Core threads also end after 5 s idle, so an idle pool holds no threads and starts them
        // again on the next submission.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    // 普通优先级执行无界队列线程池
    // 线程空闲后最大等待时间5s
    public static ThreadPoolExecutor createWorkerPool() {
        ThreadPoolExecutor pool = new ThreadPoolExecutor(workerPoolSize, workerPoolSize, 5L, TimeUnit.SECONDS, workerQueue,
                new NamedThreadFactory(Thread.NORM_PRIORITY, decrypt(0, 14, 9171)), createDiscardHandler());
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    // 单线程定时任务线程池（最低优先级）
    public static ScheduledExecutorService createScheduledPool() {
        return Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(Thread.MIN_PRIORITY, decrypt(35, 51, 783)));
    }

    /**
     * XORs each entry of encodedChars from index from up to to - 1 with key, one char per entry;
     * from > to or to past the array end throws.
     */
    private static String decrypt(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int index = 0; index < to - from; ++index)
            chars[index] = (char) (encodedChars[from + index] ^ key);
        return new String(chars);
    }

}
