/*
 * Holds settings for a download component, exposed through ComponentInfo and built by
 * OptionsBuilder, which copies each builder field into a new instance through the private
 * constructor. Every builder field starts at 0, false or null, so an option that is never set
 * reads as off or zero. DownloadRecord takes isEnableResume from a ComponentInfo and stores it as
 * its enableLog flag.
 */
package com.ss.android.download.model;

import com.ss.android.download.api.model.ComponentInfo;

public class DownloadOptions implements ComponentInfo {
    private int maxRetries;
    private int chunkSize;
    private boolean enableResume;
    private boolean enableNotify;
    private boolean silent;
    private int priority;
    private Object extra;
    private boolean forceRedownload;
    private int flags;

    private DownloadOptions(OptionsBuilder builder) {
        maxRetries = builder.maxRetries;
        chunkSize = builder.chunkSize;
        enableResume = builder.enableResume;
        enableNotify = builder.enableNotify;
        silent = builder.silent;
        priority = builder.priority;
        extra = builder.extra;
        forceRedownload = builder.forceRedownload;
        flags = builder.flags;
    }

    @Override
    public int getMaxRetries() {
        return maxRetries;
    }

    @Override
    public int getChunkSize() {
        return chunkSize;
    }

    @Override
    public boolean isEnableResume() {
        return enableResume;
    }

    @Override
    public boolean isEnableNotify() {
        return enableNotify;
    }


    /**
     * Leaves every option at 0, false or null, the same values an untouched builder produces.
     */
    public DownloadOptions() {
    }

    /**
     * The setters chain by returning this; options without a setter stay at 0, false or null in
     * every built instance.
     */
    public static final class OptionsBuilder {
        private int maxRetries;
        private int chunkSize;
        private boolean enableResume;
        private boolean enableNotify;
        private boolean silent;
        private int priority;
        private Object extra;
        private boolean forceRedownload;
        private int flags;

        public OptionsBuilder setSilent(boolean silent) {
            this.silent = silent;
            return this;
        }

        public OptionsBuilder setEnableNotify(boolean enableNotify) {
            this.enableNotify = enableNotify;
            return this;
        }

        public OptionsBuilder setForceRedownload(boolean forceRedownload) {
            this.forceRedownload = forceRedownload;
            return this;
        }

        public OptionsBuilder setExtra(Object extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Each call returns a new instance copied from the builder's current values, so the
         * builder can be reused.
         */
        public DownloadOptions build() {
            return new DownloadOptions(this);
        }

        public OptionsBuilder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public OptionsBuilder setChunkSize(int chunkSize) {
            this.chunkSize = chunkSize;
            return this;
        }

        public OptionsBuilder setEnableResume(boolean enableResume) {
            this.enableResume = enableResume;
            return this;
        }
    }
}
