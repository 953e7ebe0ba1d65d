/*
 * Holds an int value with an optional limit; the one-argument constructor leaves limit at 0, and
 * only value can be read back.
 */
package com.ss.android.downloadlib.cache;

public class IntPair {
    private int value;
    private int limit;

    public IntPair(int value, int limit) {
        this.value = value;
        this.limit = limit;
    }

    public IntPair(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
