package com.vivo.unionsdk.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds page requests until the SDK is set up (PayRouter.init), then runs them.
 */
public class TaskManager {
    private static TaskManager instance;
    private final List<ManagerCallback> waiting = new ArrayList<>();
    private boolean ready;

    public static synchronized TaskManager getInstance() {
        if (instance == null) {
            instance = new TaskManager();
        }
        return instance;
    }

    public void register(ManagerCallback callback) {
        synchronized (this) {
            if (!ready) {
                waiting.add(callback);
                return;
            }
        }
        callback.onReady();
    }

    void setReady() {
        List<ManagerCallback> run;
        synchronized (this) {
            ready = true;
            run = new ArrayList<>(waiting);
            waiting.clear();
        }
        for (ManagerCallback callback : run) {
            callback.onReady();
        }
    }
}
