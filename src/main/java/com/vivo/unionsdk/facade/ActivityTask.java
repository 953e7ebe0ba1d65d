/*
 * Registers a UiThreadCallback wrapping this task with TaskManager. When the manager reports
 * ready, that callback opens a page for the held activity.
 */
package com.vivo.unionsdk.facade;

import android.app.Activity;

import com.vivo.unionsdk.manager.TaskManager;

class ActivityTask implements Runnable {

    final Activity activity;
    final UnionSdkImpl sdk;

    @Override
    public void run() {
        TaskManager.getInstance().register(new UiThreadCallback(this));
    }

    ActivityTask(UnionSdkImpl unionSdkImpl, Activity activity1) {
        sdk = unionSdkImpl;
        activity = activity1;
    }
}
