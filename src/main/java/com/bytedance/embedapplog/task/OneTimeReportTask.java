/*
 * Runs the report task until one run succeeds: getNextRunTime returns 0 while no run has
 * succeeded, and Long.MAX_VALUE after a success.
 */
package com.bytedance.embedapplog.task;

import android.content.Context;

import com.bytedance.embedapplog.device.DeviceIdManager;
import com.bytedance.embedapplog.event.EventStore;

class OneTimeReportTask extends ReportTask {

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

    OneTimeReportTask(Context context, DeviceIdManager paramConfig, EventStore eventStore) {
        super(context, paramConfig, eventStore);
    }
}
