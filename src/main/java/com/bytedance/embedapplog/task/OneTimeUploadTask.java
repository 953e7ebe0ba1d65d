/*
 * Retries the upload task until one run succeeds: getNextRunTime is 0 while no run has succeeded
 * yet, and Long.MAX_VALUE once a run returns true.
 */
package com.bytedance.embedapplog.task;

import android.content.Context;

import com.bytedance.embedapplog.device.ConfigStore;
import com.bytedance.embedapplog.device.DeviceIdManager;
import com.bytedance.embedapplog.event.EventStore;

class OneTimeUploadTask extends UploadTask {

    private boolean succeeded;

    @Override
    long getNextRunTime() {
        return this.succeeded ? Long.MAX_VALUE : 0;
    }

    @Override
    public boolean run() {
        this.succeeded = super.run();
        return this.succeeded;
    }

    OneTimeUploadTask(Context context, EventStore eventStore, ConfigStore appConfig, DeviceIdManager paramConfig) {
        super(context, eventStore, appConfig, paramConfig);
    }
}
