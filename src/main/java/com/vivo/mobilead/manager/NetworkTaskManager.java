package com.vivo.mobilead.manager;

import android.content.Context;

import com.vivo.ic.NetUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Network work of the ad manager that waits for a network. Tasks added while there is none are
 * kept; when NetworkReceiver first sees a network it calls resumePending, which readies them, and
 * then flushPending, which runs them in order on one worker thread.
 */
public class NetworkTaskManager {

    private static final NetworkTaskManager INSTANCE = new NetworkTaskManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "NetworkTaskManager");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Runnable> waiting = new ArrayList<>();
    private final List<Runnable> ready = new ArrayList<>();

    public static NetworkTaskManager getInstance() {
        return INSTANCE;
    }

    /** Runs the waiting tasks, then this one, on the worker when a network is up, else keeps it. */
    public synchronized void addPending(Runnable task) {
        Context context = ContextManager.getInstance().getContext();
        if (context != null && NetUtils.getNetworkType(context) != 0) {
            resumePending();
            flushPending();
            worker.execute(task);
        } else {
            waiting.add(task);
        }
    }

    /** Readies the tasks that waited for the network. */
    public synchronized void resumePending() {
        ready.addAll(waiting);
        waiting.clear();
    }

    /** Runs the readied tasks on the worker, oldest first. */
    public synchronized void flushPending() {
        for (Runnable task : ready) {
            worker.execute(task);
        }
        ready.clear();
    }
}
