package com.bytedance.embedapplog.collector;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bytedance.embedapplog.event.PageEvent2;
import com.bytedance.embedapplog.task.EventManager;

/**
 * Records a page event for each activity shown: on resume one with duration -1 (page open), on
 * pause one carrying the resume time and the time the page was shown.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private PageEvent2 openPage;

    @Override
    public void onActivityResumed(Activity activity) {
        PageEvent2 page = new PageEvent2();
        page.pageName = activity.getClass().getName();
        page.duration = -1;
        openPage = page;
        EventManager.addEvent(page);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        PageEvent2 open = openPage;
        if (open == null) {
            return;
        }
        openPage = null;
        PageEvent2 page = new PageEvent2();
        page.pageName = open.pageName;
        page.timestamp = open.timestamp;
        page.duration = System.currentTimeMillis() - open.timestamp;
        EventManager.addEvent(page);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
