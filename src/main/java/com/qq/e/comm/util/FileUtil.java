package com.qq.e.comm.util;

import java.io.Closeable;
import java.io.File;

public final class FileUtil {
    private FileUtil() {
    }

    /** Moves from onto to, replacing what stands at to. */
    public static boolean renameTo(File from, File to) {
        if (to.exists() && !to.delete()) {
            return false;
        }
        return from.renameTo(to);
    }

    public static void tryClose(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
