package com.welvarix.app.cache;

/**
 * Waits between report attempts.
 */
public final class Sleeper {
    private Sleeper() {
    }

    public static void sleep(int millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
