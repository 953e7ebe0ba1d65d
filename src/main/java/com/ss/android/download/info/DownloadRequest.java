/*
 * Describes one download request for the DownloadRequestSource contract: target URL, save path,
 * headers, retry count, network and overwrite flags, an optional status listener and extra
 * options. DownloadRequestBuilder starts from fixed defaults (resumable, mobile data allowed,
 * notification and cache on, not forced) and offers chainable setters for some fields. Its build()
 * passes the builder to the private constructor, which copies the builder fields across. Several
 * interface methods return constants instead of stored state: null for extra URLs, listener, post
 * body and signature, false for delete-on-failure and 0 for priority.
 */
package com.ss.android.download.info;

import com.ss.android.download.support.DownloadState;
import com.ss.android.downloadlib.DownloadStatusListener;
import com.ss.android.socialbase.downloader.ipc.ExtraOptions;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@Deprecated
public class DownloadRequest implements DownloadRequestSource {
    private long totalBytes;
    private long downloadedBytes;
    private String url;
    private String title;
    private String name;
    private Map<String, String> headers;
    private boolean resumable;
    private boolean mobileAllowed;
    private boolean force;
    private JSONObject extras;
    private boolean showNotification;
    private boolean enableCache;
    private String tag;
    private String mimeType;
    private String suffix;
    private boolean overwrite;
    private int retryTimes;
    private String savePath;
    private DownloadStatusListener statusListener;
    private boolean needsVerification;
    private ExtraOptions downloadConfig;
    private List<String> backupUrls;
    private String checksum;

    @Override
    public long getTotalBytes() {
        return this.totalBytes;
    }

    /**
     * Copies builder state field by field; the headers map, extras JSON, listener and config
     * objects are shared by reference with the builder, so mutating them after build() also
     * changes what this request returns.
     */
    private DownloadRequest(final DownloadRequestBuilder downloadRequestBuilder) {
        this.totalBytes = downloadRequestBuilder.totalBytes;
        this.downloadedBytes = downloadRequestBuilder.downloadedBytes;
        this.url = downloadRequestBuilder.url;
        this.name = downloadRequestBuilder.name;
        this.title = downloadRequestBuilder.title;
        this.headers = downloadRequestBuilder.headers;
        this.resumable = downloadRequestBuilder.resumable;
        this.mobileAllowed = downloadRequestBuilder.mobileAllowed;
        this.force = downloadRequestBuilder.force;
        this.extras = downloadRequestBuilder.extras;
        this.showNotification = downloadRequestBuilder.showNotification;
        this.enableCache = downloadRequestBuilder.enableCache;
        this.tag = downloadRequestBuilder.tag;
        this.mimeType = downloadRequestBuilder.mimeType;
        this.suffix = downloadRequestBuilder.suffix;
        this.overwrite = downloadRequestBuilder.overwrite;
        this.retryTimes = downloadRequestBuilder.retryTimes;
        this.savePath = downloadRequestBuilder.savePath;
        this.statusListener = downloadRequestBuilder.statusListener;
        this.needsVerification = downloadRequestBuilder.needsVerification;
        this.downloadConfig = downloadRequestBuilder.downloadConfig;
    }

    @Override
    public String getUrl() {
        return this.url;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public String getSavePath() {
        return this.savePath;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public boolean isForce() {
        return this.force;
    }

    /**
     * Fixed null rather than an empty list, so callers must check for null before iterating.
     */
    @Override
    public List<String> getExtraUrls() {
        return null;
    }

    @Override
    public long getDownloadedBytes() {
        return this.downloadedBytes;
    }

    @Override
    public boolean isMobileAllowed() {
        return this.mobileAllowed;
    }

    @Override
    public DownloadStatusListener getStatusListener() {
        return this.statusListener;
    }

    /**
     * Always null; this class carries its callback in statusListener instead.
     */
    @Override
    public DownloadState getListener() {
        return null;
    }

    @Override
    public String getChecksum() {
        return this.checksum;
    }

    /**
     * Fixed false for every request built by this class.
     */
    @Override
    public boolean isDeleteOnFailure() {
        return false;
    }

    @Override
    public int getRetryTimes() {
        return this.retryTimes;
    }

    @Override
    public Map<String, String> getHeaders() {
        return this.headers;
    }

    @Override
    public String getMimeType() {
        return this.mimeType;
    }

    @Override
    public String getSuffix() {
        return this.suffix;
    }

    @Override
    public ExtraOptions getDownloadConfig() {
        return this.downloadConfig;
    }

    @Override
    public boolean isOverwrite() {
        return this.overwrite;
    }

    /**
     * Fixed null: the request carries no POST body.
     */
    @Override
    public JSONObject getPostBody() {
        return null;
    }

    /**
     * Fixed null: no signature is attached to the request.
     */
    @Override
    public String getSignature() {
        return null;
    }

    @Override
    public String getTag() {
        return this.tag;
    }

    @Override
    public JSONObject getExtras() {
        return this.extras;
    }

    @Override
    public boolean isResumable() {
        return this.resumable;
    }

    @Override
    public List<String> getBackupUrls() {
        return this.backupUrls;
    }

    /**
     * Every request from this class reports priority 0.
     */
    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isVerificationNeeded() {
        return this.needsVerification;
    }

    /**
     * Collects request settings through setters that return this for chaining; fields with no
     * setter keep the constructor's default or the Java default of 0, null or false.
     */
    public static class DownloadRequestBuilder {
        /**
         * Source table for decode(); its entries are XORed with a key to rebuild the default
         * title.
         */
        private static short[] encoded = {5860, 5877, 5877, 5865, 5868, 5862, 5860, 5873, 5868, 5866, 5867, 5802, 5875,
                5867, 5857, 5803, 5860, 5867, 5857, 5879, 5866, 5868, 5857, 5803, 5877, 5860, 5862, 5870, 5860, 5858,
                5856, 5800, 5860, 5879, 5862, 5869, 5868, 5875, 5856};
        private long totalBytes;
        private long downloadedBytes;
        private String url;
        private String title;
        private String name;
        private Map<String, String> headers;
        private boolean resumable;
        private boolean mobileAllowed;
        private boolean force;
        private JSONObject extras;
        private boolean showNotification;
        private boolean enableCache;
        private String tag;
        private String mimeType;
        private String suffix;
        private boolean overwrite;
        private int retryTimes;
        private String savePath;
        private DownloadStatusListener statusListener;
        private boolean needsVerification;
        private ExtraOptions downloadConfig;

        /**
         * Sets the defaults a request gets unless overridden: a title rebuilt from all 39 table
         * entries, resumable and mobile-data downloads on, notification and caching on, force off.
         * retryTimes starts at 0, and URL, save path and tag start null.
         */
        public DownloadRequestBuilder() {
            this.title = decode(0, 39, 5765);
            this.resumable = true;
            this.mobileAllowed = true;
            this.force = false;
            this.showNotification = true;
            this.enableCache = true;
        }

        public DownloadRequestBuilder setMobileAllowed(final boolean mobileAllowed) {
            this.mobileAllowed = mobileAllowed;
            return this;
        }

        public DownloadRequestBuilder setNeedsVerification(final boolean needsVerification) {
            this.needsVerification = needsVerification;
            return this;
        }
        public DownloadRequestBuilder setTag(final String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * Each call builds a new DownloadRequest from the current values, so one builder can
         * produce several requests that share its header map and extras.
         */
        public DownloadRequest build() {
            return new DownloadRequest(this);
        }

        public DownloadRequestBuilder setResumable(final boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public DownloadRequestBuilder setOverwrite(final boolean overwrite) {
            this.overwrite = overwrite;
            return this;
        }

        public DownloadRequestBuilder setUrl(final String url) {
            this.url = url;
            return this;
        }

        public DownloadRequestBuilder setSavePath(final String savePath) {
            this.savePath = savePath;
            return this;
        }

        // XORs the table entries in [start, end) with key to rebuild a string
        private static String decode(int start, int end, int key) {
            // The array length is end - start, for example 39 chars for decode(0, 39, key); end <
            // start throws NegativeArraySizeException here.
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                // Casting to char keeps the low 16 bits of each XOR result; an index past the
                // table end throws ArrayIndexOutOfBoundsException.
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }
    }
}
