/*
 * Carries a download's metadata and exposes it through DownloadInfoSource getters; the class has
 * no setters of its own. Instances come either from InfoBuilder.build, which copies the builder's
 * current values into a new object, or from the public no-arg constructor, which leaves every
 * field at the Java default. DownloadRecord's constructor reads getId, getTagDir and isChunked
 * from such a source.
 */
package com.ss.android.download.model;

import com.ss.android.download.info.DownloadInfoSource;

public class DownloadInfo implements DownloadInfoSource {
    private String id;
    private String url;
    private String mimeType;
    private String fileName;
    private String filePath;
    private String md5;
    private String referer;
    private String userAgent;
    private String cookie;
    private String title;
    private String description;
    private String packageName;
    private String versionName;
    private String iconUrl;
    private String downloadUrl;
    private String backupUrl;
    private String eventTag;
    private String logExtra;
    private String model;
    private String extraJson;
    /**
     * Marked transient, so Java serialization and other serializers that honor the modifier leave
     * this field out.
     */
    private transient Object tag;
    private int status;
    private boolean showNotification;
    private boolean autoInstall;
    private boolean resumable;
    private boolean chunked;
    private String appName;
    private String tagDir;

    @Override
    public int getStatus() {
        return status;
    }

    /**
     * Copies each builder field by assignment, so later setter calls on the same builder do not
     * change this instance. Reference fields, such as tag, point to the same objects the builder
     * holds.
     */
    private DownloadInfo(InfoBuilder builder) {
        id = builder.id;
        url = builder.url;
        mimeType = builder.mimeType;
        fileName = builder.fileName;
        filePath = builder.filePath;
        md5 = builder.md5;
        referer = builder.referer;
        userAgent = builder.userAgent;
        cookie = builder.cookie;
        title = builder.title;
        description = builder.description;
        packageName = builder.packageName;
        versionName = builder.versionName;
        iconUrl = builder.iconUrl;
        downloadUrl = builder.downloadUrl;
        backupUrl = builder.backupUrl;
        eventTag = builder.eventTag;
        logExtra = builder.logExtra;
        model = builder.model;
        extraJson = builder.extraJson;
        tag = builder.tag;
        status = builder.status;
        showNotification = builder.showNotification;
        autoInstall = builder.autoInstall;
        resumable = builder.resumable;
        chunked = builder.chunked;
        appName = builder.appName;
        tagDir = builder.tagDir;
    }

    @Override
    public String getBackupUrl() {
        return backupUrl;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public String getTagDir() {
        return tagDir;
    }

    @Override
    public boolean isShowNotification() {
        return showNotification;
    }

    @Override
    public boolean isChunked() {
        return chunked;
    }


    /**
     * Leaves every boolean false, unlike InfoBuilder, which defaults showNotification, autoInstall
     * and resumable to true. Code that relies on those defaults must create instances through the
     * builder.
     */
    public DownloadInfo() {
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getModel() {
        return model;
    }


    /**
     * Collects values through chained setters that each return this. Unset fields keep the
     * defaults declared below, and status stays 0 unless setStatus is called; no setter checks its
     * value.
     */
    public static final class InfoBuilder {
        private String id;
        private String url;
        private String mimeType;
        private String fileName;
        private String filePath;
        private String md5;
        private String referer;
        private String userAgent;
        private String cookie;
        private String title;
        private String description;
        private String packageName;
        private String versionName;
        private String iconUrl;
        private String downloadUrl;
        private String backupUrl;
        private String eventTag;
        private String logExtra;
        private String model;
        private String extraJson;
        private Object tag;
        private int status;
        /**
         * Used whenever the matching setter is not called: notification, auto-install and resume
         * are on, and chunking is off.
         */
        private boolean showNotification = true;
        private boolean autoInstall = true;
        private boolean resumable = true;
        /**
         * Reaches DownloadRecord through isChunked, where it becomes the record's resumable flag.
         */
        private boolean chunked = false;
        private String appName;
        private String tagDir;

        public InfoBuilder setChunked(boolean chunked) {
            this.chunked = chunked;
            return this;
        }

        public InfoBuilder setModel(String model) {
            this.model = model;
            return this;
        }

        public InfoBuilder setDescription(String description) {
            this.description = description;
            return this;
        }

        public InfoBuilder setUserAgent(String userAgent) {
            this.userAgent = userAgent;
            return this;
        }

        public InfoBuilder setBackupUrl(String backupUrl) {
            this.backupUrl = backupUrl;
            return this;
        }

        public InfoBuilder setShowNotification(boolean showNotification) {
            this.showNotification = showNotification;
            return this;
        }

        public InfoBuilder setFilePath(String filePath) {
            this.filePath = filePath;
            return this;
        }

        public InfoBuilder setLogExtra(String logExtra) {
            this.logExtra = logExtra;
            return this;
        }

        public InfoBuilder setExtraJson(String extraJson) {
            this.extraJson = extraJson;
            return this;
        }

        /**
         * Each call returns a separate instance. The builder stays usable and can be changed and
         * built again without affecting earlier results.
         */
        public DownloadInfo build() {
            return new DownloadInfo(this);
        }

        public InfoBuilder setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public InfoBuilder setCookie(String cookie) {
            this.cookie = cookie;
            return this;
        }

        public InfoBuilder setId(String id) {
            this.id = id;
            return this;
        }

        public InfoBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public InfoBuilder setUrl(String url) {
            this.url = url;
            return this;
        }

        public InfoBuilder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public InfoBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        public InfoBuilder setStatus(int status) {
            this.status = status;
            return this;
        }

        public InfoBuilder setVersionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public InfoBuilder setAutoInstall(boolean autoInstall) {
            this.autoInstall = autoInstall;
            return this;
        }

        public InfoBuilder setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

        public InfoBuilder setEventTag(String eventTag) {
            this.eventTag = eventTag;
            return this;
        }

        public InfoBuilder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public InfoBuilder setReferer(String referer) {
            this.referer = referer;
            return this;
        }
    }
}
