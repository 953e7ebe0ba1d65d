/*
 * Mutable counters for a retry pass: mode, retry count, last index, offset, limit and step, each
 * read and written through plain accessors with no range checks. A new instance starts with mode
 * 0, retry count 0, last index -1, offset 0, limit 1 and step 1.
 */
package com.bytedance.sdk.openadsdk.core.data;

public class RetryState {
    private int mode = 0;

    private int retryCount;

    private int lastIndex;

    private int offset;
    private int limit = 1;
    private int step;

    public RetryState() {
        this.retryCount = 0;
        // -1 lies below any valid array index, so it cannot be mistaken for position 0.
        this.lastIndex = -1;
        this.offset = 0;
        this.step = 1;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getLimit() {
        return this.limit;
    }

    public int getLastIndex() {
        return this.lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getRetryCount() {
        return this.retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getMode() {
        return this.mode;
    }

    /**
     * True only when mode is 1; the default mode 0 and every other value give false.
     */
    public boolean isRetryOnce() {
        return getMode() == 1;
    }

    public int getStep() {
        return this.step;
    }
}
