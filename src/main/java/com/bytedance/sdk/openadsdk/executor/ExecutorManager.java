/*
 * Keeps the SDK's pools in static fields behind a lazily created singleton and submits Runnables
 * to them wrapped as PriorityTask, so the priority queues can order them. Building the singleton
 * runs init once, which creates the worker, IO, scheduled and dispatch pools, and the cached pool
 * when asked. The cached pool is otherwise built on first use. Worker, IO and dispatch submissions
 * are skipped while their pool is null. Delayed work goes to the single scheduled thread.
 */
package com.bytedance.sdk.openadsdk.executor;

import com.bytedance.sdk.openadsdk.utils.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class ExecutorManager {
    // 线程池变量
    private static volatile ThreadPoolExecutor workerPool;      // 优先级队列线程池
    private static volatile ThreadPoolExecutor ioPool;         // IO 工作线程池
    private static volatile ThreadPoolExecutor cachePool;      // 懒加载的优先级队列线程池
    private static volatile ThreadPoolExecutor dispatchPool;   // 有界队列线程池
    private static volatile ScheduledExecutorService scheduledPool; // 延时 / 定时任务池

    // 与 cachePool 一同创建的任务映射
    private static ConcurrentHashMap<String, PriorityTask> pendingTasks;

    // 单例实例
    private static volatile ExecutorManager instance;
    // 已初始化标志
    private static final AtomicBoolean initialized = new AtomicBoolean();

    private static final ConcurrentHashMap<String, PriorityTask> taskMap = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, PriorityTask> delayedTaskMap = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<String, PriorityTask> repeatTaskMap = new ConcurrentHashMap<>();

    // 提交到 workerPool 的任务
    public void executeWorker(Runnable runnable, int priority) {
        // A null task is dropped after an optional debug log and never reported to the caller;
        // every submit method below does the same.
        if (runnable == null) {
            if (Logger.isDebug())
                Logger.e("", decrypt(193, 238, 5773));
            return;
        }
        // 将 Runnable 包装为 PriorityTask，并按优先级排序执行
        if(workerPool != null)
        workerPool.execute(new PriorityTask(priority) {
            @Override
            public void run() {
                // The wrapper carries the given priority, with -1 becoming 5, and that decides its
                // place in the worker queue; if init has not built the pool, the task is skipped
                // without notice.
                runnable.run();
            }
        });
    }

    // 提交到 cachePool 的任务
    public void executeCached(Runnable runnable, int priority) {
        if (runnable == null) {
            if (Logger.isDebug())
                Logger.e("", decrypt(94, 142, 3387));
            return;
        }
        // Builds the cached pool on first use, so this works even when init ran with
        // shouldCreateCache false.
        ensureCachePool();
        cachePool.execute(new PriorityTask(priority) {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }


    // 提交到 ioPool 的任务
    public void executeIo(Runnable runnable, int priority) {
        if (runnable == null) {
            if (Logger.isDebug())
                Logger.e("", decrypt(238, 289, 1655));
            return;
        }
        // Before init the IO pool is null and the task is skipped; getInstance avoids this because
        // its constructor runs init.
        if(ioPool != null)
        ioPool.execute(new PriorityTask(priority) {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }


    // 提交到 dispatchPool 的任务
    public void executeDispatch(Runnable runnable, int priority) {
        if (runnable == null) {
            if (Logger.isDebug())
                Logger.e("", decrypt(289, 352, 8312));
            return;
        }
        // The dispatch queue is FIFO and ignores compareTo, so priority does not change the order
        // tasks run in here.
        if(dispatchPool != null)
        dispatchPool.execute(new PriorityTask(priority) {
            @Override
            public void run() {
                runnable.run();
            }
        });
    }


    // 延时后在 scheduledPool 中执行一次任务
    public ScheduledFuture<?> scheduleDelayed(Runnable runnable, long delayMillis) {
        if (runnable == null) {
            if (Logger.isDebug())
                Logger.e("", decrypt(0, 47, 9974));
            return null;
        }
        // A zero or negative delay runs the task as soon as the scheduled thread is free and
        // returns null. Callers therefore get null both here and for a null runnable, with no
        // future to cancel.
        if (delayMillis <= 0) {
            // 若延迟为 0 或更小，立即执行
            scheduledPool.execute(runnable);
            return null;
        }
        return scheduledPool.schedule(runnable, delayMillis, TimeUnit.MILLISECONDS);
    }

    // 提交到 workerPool 的 PriorityTask
    public void executeTask(PriorityTask task) {
        if (task == null) {
            if (Logger.isDebug())
                Logger.e("", decrypt(47, 94, 2392));
            return;
        }
        if(workerPool != null)
        workerPool.execute(task);

    }

    // 提交到 ioPool 的 PriorityTask
    public void executeIoTask(PriorityTask task) {
        if (task == null) {
            if (Logger.isDebug())
                Logger.e("", decrypt(142, 193, 7474));
            return;
        }
        if(ioPool != null)
        ioPool.execute(task);
    }

    // 初始化线程池；shouldCreateCache 为 true 时同时创建 cachePool
    public static synchronized void init(boolean shouldCreateCache) {
        // After the first call this returns at once, so the cache flag of a later call has no
        // effect; synchronized keeps two callers from building two sets of pools.
        if (initialized.get())
            return;
        workerPool = ExecutorFactory.createWorkerPool();
        ioPool = ExecutorFactory.createIoPool();
        scheduledPool = ExecutorFactory.createScheduledPool();
        dispatchPool = ExecutorFactory.createBoundedPool();
        if (shouldCreateCache) {
            cachePool = ExecutorFactory.createCachedPool();
            pendingTasks = new ConcurrentHashMap<>();
        }
        // Set only after the pool fields are assigned, so a true flag means they exist.
        initialized.set(true);
    }

    public ExecutorService getDispatchPool() {
        // Creates a dispatch pool only when none exists, which is the case before init; after init
        // it returns the shared one.
        if(dispatchPool == null) {
            dispatchPool = ExecutorFactory.createBoundedPool();
        }
        return dispatchPool;
    }

    // 获取单例
    public static ExecutorManager getInstance() {
        // Double-checked locking: the volatile instance field makes a fully constructed manager
        // visible to threads that skip the lock.
        if (instance == null) {
            synchronized (ExecutorManager.class) {
                if (instance == null) {
                    instance = new ExecutorManager();
                }
            }
        }
        return instance;
    }

    // 私有构造：若未初始化则进行一次默认初始化
    private ExecutorManager() {
        // Any route to a manager builds the pools, but the cached pool is left for
        // ensureCachePool.
        if (!initialized.get()) {
            init(false);
        }
    }

    // 确保 cachePool 已就绪（懒加载）
    private void ensureCachePool() {
        if (cachePool == null) {
            // Locks the class, the same monitor the static synchronized init uses, so lazy
            // creation cannot interleave with init.
            synchronized (ExecutorManager.class) {
                if (cachePool == null) {
                    // pendingTasks is written before the volatile cachePool write, so a thread
                    // that sees cachePool non-null also sees the map.
                    pendingTasks = new ConcurrentHashMap<>();
                    cachePool = ExecutorFactory.createCachedPool();
                }
            }
        }
    }

    // 简单的 xor 解密函数，用于恢复混淆的日志字符串
    private static String decrypt(int from, int to, int key) {
        // XORs this class's own encodedChars from index from up to to - 1 with key, one char per
        // entry, to give the debug message.
        char[] chars = new char[to - from];
        for (int index = 0; index < to - from; ++index)
            chars[index] = (char) (encodedChars[from + index] ^ key);
        return new String(chars);
    }

    // 加密数组：保存为字符与 key 的 xor 结果（在方法体内解密使用）
    private static short[] encodedChars = new short[]{9874, 9875, 9882, 9879, 9871, 9907, 9870, 9875, 9877, 9859, 9858, 9875, 9890, 9879, 9861, 9885, 9947, 9928, 9860, 9859, 9880, 9880, 9879, 9876, 9882, 9875, 9942, 9862, 9879, 9860, 9879, 9883, 9942, 9887, 9861, 9942, 9880, 9881, 9858, 9942, 9876, 9875, 9942, 9880, 9859, 9882, 9882, 2365, 2336, 2365, 2363, 2349, 2348, 2365, 2329, 2344, 2353, 2316, 2361, 2347, 2355, 2421, 2406, 2316, 2316, 2314, 2349, 2358, 2358, 2361, 2362, 2356, 2365, 2424, 2344, 2361, 2346, 2361, 2357, 2424, 2353, 2347, 2424, 2358, 2359, 2348, 2424, 2362, 2365, 2424, 2358, 2349, 2356, 2356, 3422, 3395, 3422, 3416, 3406, 3407, 3422, 3450, 3442, 3455, 3447, 3439, 3418, 3400, 3408, 3355, 3350, 3333, 3355, 3401, 3406, 3413, 3413, 3418, 3417, 3415, 3422, 3355, 3403, 3418, 3401, 3418, 3414, 3355, 3410, 3400, 3355, 3413, 3412, 3407, 3355, 3417, 3422, 3355, 3413, 3406, 3415, 3415, 7511, 7498, 7511, 7505, 7495, 7494, 7511, 7542, 7511, 7508, 7507, 7495, 7518, 7494, 7526, 7507, 7489, 7513, 7442, 7455, 7436, 7442, 7488, 7495, 7516, 7516, 7507, 7504, 7518, 7511, 7442, 7490, 7507, 7488, 7507, 7519, 7442, 7515, 7489, 7442, 7516, 7517, 7494, 7442, 7504, 7511, 7442, 7516, 7495, 7518, 7518, 5864, 5877, 5864, 5870, 5880, 5881, 5864, 5836, 5885, 5860, 5849, 5868, 5886, 5862, 5792, 5811, 5887, 5880, 5859, 5859, 5868, 5871, 5857, 5864, 5805, 5885, 5868, 5887, 5868, 5856, 5805, 5860, 5886, 5805, 5859, 5858, 5881, 5805, 5871, 5864, 5805, 5859, 5880, 5857, 5857, 1554, 1551, 1554, 1556, 1538, 1539, 1554, 1587, 1554, 1553, 1558, 1538, 1563, 1539, 1571, 1558, 1540, 1564, 1623, 1626, 1609, 1623, 1541, 1538, 1561, 1561, 1558, 1557, 1563, 1554, 1623, 1543, 1558, 1541, 1558, 1562, 1623, 1566, 1540, 1623, 1561, 1560, 1539, 1623, 1557, 1554, 1623, 1561, 1538, 1563, 1563, 8221, 8192, 8221, 8219, 8205, 8204, 8221, 8244, 8215, 8223, 8237, 8200, 8212, 8215, 8217, 8220, 8236, 8217, 8203, 8211, -8336, 8234, 8205, 8214, 8214, 8217, 8218, 8212, 8221, -8335, 8280, 8277, 8262, 8280, 8202, 8205, 8214, 8214, 8217, 8218, 8212, 8221, 8280, 8200, 8217, 8202, 8217, 8213, 8280, 8209, 8203, 8280, 8214, 8215, 8204, 8280, 8218, 8221, 8280, 8214, 8205, 8212, 8212};

}
