/*
 * Holds the descriptive attributes of one download (file name, MIME type, URL, etag, checksum and
 * flags) as a read-only value behind the DownloadInfoSource interface. Fields are filled in one of
 * two ways: the nested DownloadInfoBuilder's build() passes the builder to the private
 * constructor, which copies its fields, or the public no-argument constructor leaves every field
 * at its Java default. Most getters return a copied field; getReferer and getRetryCount return the
 * fixed values null and 0.
 */
package com.ss.android.download.info;

public class DownloadInfo implements DownloadInfoSource {
    private String fileName;
    private boolean resumable;
    private String mimeType;
    private String url;
    private String etag;
    private String contentDisposition;
    private String fileExtension;
    private String md5;
    private String tempName;
    private String folder;
    private String redirectUrl;
    private String cookie;
    private Object extra;
    private boolean finished;
    private boolean paused;
    private boolean overwrite;
    private String charset;

    /**
     * Copies each builder field one by one, so a field added to the builder must also be copied
     * here or built instances keep its default.
     */
    private DownloadInfo(final DownloadInfoBuilder downloadInfoBuilder) {
        this.fileName = downloadInfoBuilder.fileName;
        this.resumable = downloadInfoBuilder.resumable;
        this.mimeType = downloadInfoBuilder.mimeType;
        this.url = downloadInfoBuilder.url;
        this.etag = downloadInfoBuilder.etag;
        this.contentDisposition = downloadInfoBuilder.contentDisposition;
        this.md5 = downloadInfoBuilder.md5;
        this.tempName = downloadInfoBuilder.tempName;
        this.folder = downloadInfoBuilder.folder;
        this.redirectUrl = downloadInfoBuilder.redirectUrl;
        this.cookie = downloadInfoBuilder.cookie;
        this.extra = downloadInfoBuilder.extra;
        this.finished = downloadInfoBuilder.finished;
        this.paused = downloadInfoBuilder.paused;
        this.overwrite = downloadInfoBuilder.overwrite;
        this.charset = downloadInfoBuilder.charset;
        this.fileExtension = downloadInfoBuilder.fileExtension;
    }

    /**
     * Leaves every String and Object field null and every flag false; with no setters on this
     * class, such an instance keeps those values.
     */
    public DownloadInfo() {
    }

    @Override
    public String getContentDisposition() {
        return this.contentDisposition;
    }

    @Override
    public String getFileExtension() {
        return this.fileExtension;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    @Override
    public String getMd5() {
        return this.md5;
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    @Override
    public String getEtag() {
        return this.etag;
    }

    @Override
    public Object getExtra() {
        return this.extra;
    }

    @Override
    public String getRedirectUrl() {
        return this.redirectUrl;
    }

    /**
     * Always null whatever the instance was built from; the class stores no referer.
     */
    @Override
    public String getReferer() {
        return null;
    }

    /**
     * Fixed at 0; no retry count is stored on this class.
     */
    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public boolean isFinished() {
        return this.finished;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public boolean isResumable() {
        return this.resumable;
    }

    /**
     * Declares no setters, so build() yields an instance whose fields hold the builder's defaults:
     * null strings and objects, false flags.
     */
    public static final class DownloadInfoBuilder {
        private String fileName;
        private boolean resumable;
        private String mimeType;
        private String url;
        private String etag;
        private String contentDisposition;
        private String fileExtension;
        private String md5;
        private String tempName;
        private String folder;
        private String redirectUrl;
        private String cookie;
        private Object extra;
        private boolean finished;
        private boolean paused;
        private boolean overwrite;
        private String charset;

        /**
         * Each call creates a new instance from the builder's current field values; reassigning
         * builder fields afterwards does not change instances already built.
         */
        public DownloadInfo build() {
            return new DownloadInfo(this);
        }
    }
}
