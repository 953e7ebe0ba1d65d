package com.qq.e.comm.util;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.InputStream;

public final class SystemUtil {
    private SystemUtil() {
    }

    /**
     * The name of a directory of this process: the name itself in the app's main process, the
     * name with the process's suffix (after ':') in another one, so that processes keep apart.
     */
    public static String buildNewPathByProcessName(String name) {
        String process = processName();
        int colon = process == null ? -1 : process.lastIndexOf(':');
        if (colon < 0) {
            return name;
        }
        return name + "_" + process.substring(colon + 1).replaceAll("[^A-Za-z0-9_]", "_");
    }

    private static String processName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        InputStream in = null;
        try {
            in = new FileInputStream("/proc/self/cmdline");
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            while (end < n && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end, "UTF-8");
        } catch (Exception e) {
            return null;
        } finally {
            FileUtil.tryClose(in);
        }
    }
}
