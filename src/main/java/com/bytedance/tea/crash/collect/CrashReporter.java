/*
 * Turns a Java crash into a report and uploads it right away. onCrash builds a report body from
 * the crash time, thread and throwable, writes a timed record, lets the collector manager add
 * collected data, and uploads the result as JSON. shouldHandle returns true for every throwable,
 * so each crash handed to this callback is reported.
 */
package com.bytedance.tea.crash.collect;

import android.content.Context;

import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.collector.CollectorManager;
import com.bytedance.tea.crash.device.CrashReportBuilder;
import com.bytedance.tea.crash.device2.FileUtils;
import com.bytedance.tea.crash.upload.CrashUploader;

public class CrashReporter implements CrashCallback {
    private Context context;
    public CrashReporter(Context context){
        this.context = context;
    }
    @Override
    public boolean shouldHandle(Throwable throwable) {
        return true;
    }

    /**
     * The collector step takes the builder and returns one, and that returned builder replaces the
     * local one before toJson is called. The timed record is written before collection and upload.
     */
    @Override
    public void onCrash(long now, Thread thread, Throwable throwable) {
        //1 构造上报体
        CrashReportBuilder crashReportBuilder = CrashReportBuilder.create(now,context,thread,throwable);
        //2 写入归档时间
        FileUtils.writeTimedRecord(context, CrashType.JAVA.getName(),
                Thread.currentThread().getName());
        //3 收集crash信息
        crashReportBuilder = CollectorManager.getInstance().collect(CrashType.JAVA,crashReportBuilder);
        //4 立即上报
        CrashUploader.getInstance().upload(crashReportBuilder.toJson());
    }
}
