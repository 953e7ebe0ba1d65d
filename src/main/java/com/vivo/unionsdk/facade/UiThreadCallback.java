/*
 * Bridge from TaskManager to the UI thread. On onReady it posts a ReportTask to the registering
 * ActivityTask's activity.
 */
package com.vivo.unionsdk.facade;

import com.vivo.unionsdk.manager.ManagerCallback;

class UiThreadCallback implements ManagerCallback {

    final ActivityTask task;

    UiThreadCallback(ActivityTask activityTask) {
        task = activityTask;
    }

    @Override
    public void onReady() {
        task.activity.runOnUiThread(new ReportTask(this));
    }
}
