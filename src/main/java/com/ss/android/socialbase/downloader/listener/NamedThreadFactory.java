/*
 * Hands out threads named with the given prefix, a short decoded separator and a running count
 * that starts at 1. Unless the factory was built with the daemon flag, each new thread is forced
 * to be non-daemon and to run at normal priority.
 */
package com.ss.android.socialbase.downloader.listener;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {

    private final String namePrefix;
    private final boolean daemon;
    /**
     * Shared by every call, and incrementAndGet keeps the numbers unique even when threads are
     * created concurrently.
     */
    private final AtomicInteger threadCount = new AtomicInteger();

    public NamedThreadFactory(String baseName) {
        this(baseName, false);
    }

    public NamedThreadFactory(String baseName, boolean daemon) {
        namePrefix = baseName;
        this.daemon = daemon;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        String name = namePrefix + decode(0, 1, -3437) + threadCount.incrementAndGet();
        Thread thread = new Thread(runnable, name);
        // With the daemon flag set, neither setting is touched, so the thread keeps the daemon
        // status and priority it inherits from the thread that called newThread.
        if (!daemon) {
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            if (thread.getPriority() != Thread.NORM_PRIORITY) {
                thread.setPriority(Thread.NORM_PRIORITY);
            }
        }
        return thread;
    }

    // Strings are stored XOR-encoded in encodedStrings.
    private static String decode(int start, int end, int xor) {
        // Each character is the stored short XORed with the key and then narrowed to 16 bits. The
        // end index is exclusive, so the range (0, 1) yields exactly one character.
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (encodedStrings[start + i] ^ xor);
        }
        return new String(buf);
    }

    private static short[] encodedStrings = {
            -3394
    };
}
