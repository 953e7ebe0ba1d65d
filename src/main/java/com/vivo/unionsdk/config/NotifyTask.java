package com.vivo.unionsdk.config;

import java.util.Arrays;
import java.util.Iterator;

/**
 * Runs on the main thread. It calls every queued listener once and then empties the queue, so each
 * registration fires exactly one time.
 */
class NotifyTask implements Runnable {
    final SettingsManager manager;

    @Override
    public void run() {
        // Copy and empty the queue under the Vector's lock, so a listener added from another thread
        // is either called here or kept for the next run.
        Object[] pending;
        synchronized (this.manager.listeners) {
            pending = this.manager.listeners.toArray();
            this.manager.listeners.clear();
        }
        Iterator iterator = Arrays.asList(pending).iterator();
        while (iterator.hasNext()) {
            ((SettingsManager.ConfigListener) iterator.next()).onComplete();
        }
    }

    NotifyTask(SettingsManager settingsManager) {
        this.manager = settingsManager;
    }
}
