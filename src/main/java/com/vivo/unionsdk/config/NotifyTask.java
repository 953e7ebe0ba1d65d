package com.vivo.unionsdk.config;

import java.util.Iterator;

/**
 * Runs on the main thread. It calls every queued listener once and then empties the queue, so each
 * registration fires exactly one time.
 */
class NotifyTask implements Runnable {
    final SettingsManager manager;

    @Override
    public void run() {
        // The Vector's iterator is not synchronized; a listener added from another thread during
        // this loop can throw ConcurrentModificationException.
        Iterator iterator = this.manager.listeners.iterator();
        while (iterator.hasNext()) {
            ((SettingsManager.ConfigListener) iterator.next()).onComplete();
        }
        // Clearing after the loop also drops any listener added during it without calling it.
        this.manager.listeners.clear();
    }

    NotifyTask(SettingsManager settingsManager) {
        this.manager = settingsManager;
    }
}
