package com.bytedance.tea.crash.upload;

import android.content.Context;

import com.bytedance.tea.crash.CrashContext;
import com.bytedance.tea.crash.device2.FileUtils;
import com.bytedance.tea.crash.device2.PathUtils;
import com.bytedance.tea.crash.device2.ProcessInfo;

import org.json.JSONObject;

/**
 * Sends a report at once, on the calling thread. A report that does not get through is queued as
 * a file in the crash file directory, where CrashFileCleaner finds it and sends it again later.
 */
public final class CrashUploader {
    private static final CrashUploader INSTANCE = new CrashUploader();

    private CrashUploader() {
    }

    public static CrashUploader getInstance() {
        return INSTANCE;
    }

    public void upload(JSONObject report) {
        Context context = CrashContext.getAppContext();
        String processName = ProcessInfo.getProcessName(context);
        boolean foreground = ProcessInfo.isAppForeground(context);
        if (!UploadConfig.upload(processName, report.toString(), foreground).isSuccess()) {
            FileUtils.writeJsonFile(PathUtils.getCrashFile(context), PathUtils.newNanoName(),
                    processName, report, foreground);
        }
    }
}
