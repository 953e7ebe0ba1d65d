package com.bytedance.tea.crash.device2;

import java.io.Closeable;

public final class IoUtils {
    private IoUtils() {
    }

    /** Closes without throwing; null is ignored. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception e) {
            // ignore
        }
    }
}
