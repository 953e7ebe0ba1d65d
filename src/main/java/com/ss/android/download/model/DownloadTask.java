/*
 * Describes one download request as a DownloadRequestSource. The only constructor is private, so
 * every instance comes from TaskBuilder.build, which copies the builder's values by assignment.
 * After build, setProgress is the only mutator, so progress can change while everything else stays
 * as built. DownloadRecord reads requests through the interface and builds tasks with toTask,
 * setting nine fields and leaving the rest at the builder defaults.
 */
package com.ss.android.download.model;

import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.support.DownloadState;
import com.ss.android.downloadlib.DownloadStatusListener;
import com.ss.android.socialbase.downloader.ipc.ExtraOptions;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DownloadTask implements DownloadRequestSource {
    private long length;
    private long progress;
    private boolean allowMobile;
    private int retryCount;
    private String directory;
    private String name;
    private String group;
    private DownloadState config;
    private List<String> urls;
    private JSONObject extra;
    private String url;
    private String mimeType;
    private String tag;
    private Map<String, String> headers;
    private boolean silent;
    private boolean finished;
    private boolean paused;
    private JSONObject params;
    private boolean exclusive;
    private String fileName;
    private String savePath;
    private boolean resumable;
    private int priority;
    private String filePath;
    private DownloadStatusListener listener;
    private List<String> segments;
    private String userAgent;
    private boolean wifiOnly;
    private ExtraOptions downloadInfo;

    /**
     * getName and getPackageName both return the name field, which TaskBuilder.setName fills.
     */
    @Override
    public String getName() {
        return name;
    }

    /**
     * Reference fields such as extra, urls, headers and listener are copied by assignment. The
     * task therefore shares those objects with the builder and with whoever supplied them.
     */
    private DownloadTask(TaskBuilder builder) {
        length = builder.length;
        progress = builder.progress;
        allowMobile = builder.allowMobile;
        retryCount = builder.retryCount;
        directory = builder.directory;
        name = builder.name;
        group = builder.group;
        config = builder.config;
        urls = builder.urls;
        extra = builder.extra;
        url = builder.url;
        segments = builder.segments;
        userAgent = builder.userAgent;
        mimeType = builder.mimeType;
        tag = builder.tag;
        headers = builder.headers;
        silent = builder.silent;
        finished = builder.finished;
        paused = builder.paused;
        params = builder.params;
        exclusive = builder.exclusive;
        fileName = builder.fileName;
        savePath = builder.savePath;
        resumable = builder.resumable;
        priority = builder.priority;
        filePath = builder.filePath;
        listener = builder.listener;
        wifiOnly = builder.wifiOnly;
        downloadInfo = builder.downloadInfo;
    }

    /** The app this request downloads goes by its package name. */
    @Override
    public String getPackageName() {
        return name;
    }

    @Override
    public String getMimeType() {
        return mimeType;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getSavePath() {
        return savePath;
    }

    @Override
    public boolean isAllowMobile() {
        return allowMobile;
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public boolean isWifiOnly() {
        return wifiOnly;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public JSONObject getExtra() {
        // Returns the stored JSONObject itself, so changes made through it are seen by any record
        // or builder that passed it in.
        return extra;
    }

    @Override
    public boolean isResumable() {
        return resumable;
    }

    @Override
    public int getPriority() {
        return priority;
    }

    @Override
    public boolean isSilent() {
        return silent;
    }

    @Override
    public String getFilePath() {
        return filePath;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    @Override
    public DownloadStatusListener getListener() {
        return listener;
    }

    @Override
    public JSONObject getParams() {
        return params;
    }

    @Override
    public DownloadState getConfig() {
        return config;
    }

    @Override
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String getDirectory() {
        return directory;
    }

    @Override
    public ExtraOptions getDownloadInfo() {
        return downloadInfo;
    }

    @Override
    public List<String> getUrls() {
        return urls;
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public long getLength() {
        return length;
    }

    @Override
    public long getProgress() {
        return progress;
    }

    /**
     * The only setter on a built task. It changes just this field; values DownloadRecord took
     * earlier through getProgress are not updated.
     */
    public void setProgress(long progress) {
        this.progress = progress;
    }

    @Override
    public List<String> getSegments() {
        return segments;
    }

    @Override
    public boolean isPaused() {
        return paused;
    }


    /**
     * Chained setters return this, and fields without a setter keep their declared defaults. build
     * can be called repeatedly: each result is independent in its scalar fields but shares every
     * object reference set on the builder.
     */
    public static final class TaskBuilder {
        private long length;
        private long progress;
        /**
         * Used when no setter is called: mobile data is allowed, silent, finished and exclusive
         * are true, and paused is false. DownloadRecord.toTask sets allowMobile but leaves silent,
         * finished, paused and exclusive at these values.
         */
        private boolean allowMobile = true;
        private int retryCount;
        private String directory;
        private String name;
        private String group;
        private DownloadState config;
        private List<String> urls;
        private JSONObject extra;
        private String url;
        private String mimeType;
        private String tag;
        private Map<String, String> headers;
        private boolean silent = true;
        private boolean finished = true;
        private boolean paused = false;
        private JSONObject params;
        private boolean exclusive = true;
        private String fileName;
        private String savePath;
        private boolean resumable;
        private int priority;
        private String filePath;
        private DownloadStatusListener listener;
        private List<String> segments;
        private String userAgent;
        private boolean wifiOnly;
        private ExtraOptions downloadInfo;

        public TaskBuilder setLength(long length) {
            this.length = length;
            return this;
        }

        /**
         * Fills the field returned by both getName and getPackageName. DownloadRecord.toTask
         * passes its path field here.
         */
        public TaskBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public TaskBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public TaskBuilder setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public TaskBuilder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public TaskBuilder setConfig(DownloadState config) {
            this.config = config;
            return this;
        }

        public TaskBuilder setExtra(JSONObject extra) {
            this.extra = extra;
            return this;
        }

        public TaskBuilder setWifiOnly(boolean wifiOnly) {
            this.wifiOnly = wifiOnly;
            return this;
        }

        /**
         * Each call makes a new task from the current values. Later setter calls reach tasks
         * already built only through shared object references.
         */
        public DownloadTask build() {
            return new DownloadTask(this);
        }

        public TaskBuilder setAllowMobile(boolean allowMobile) {
            this.allowMobile = allowMobile;
            return this;
        }

        public TaskBuilder setFinished(boolean finished) {
            this.finished = finished;
            return this;
        }

        /**
         * Fills the field read back by getDirectory. DownloadRecord.toTask passes its name field
         * here.
         */
        public TaskBuilder setDirectoryPath(String directory) {
            this.directory = directory;
            return this;
        }

        public TaskBuilder setGroup(String group) {
            this.group = group;
            return this;
        }

        public TaskBuilder setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public TaskBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * filePath is separate from fileName and savePath. DownloadRecord.toTask passes its tag
         * field here, and its constructor reads it back from getFilePath.
         */
        public TaskBuilder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        /**
         * Sets the starting progress; after build, DownloadTask.setProgress can still change it.
         */
        public TaskBuilder setProgress(long progress) {
            this.progress = progress;
            return this;
        }
    }
}
