/*
 * Handles an incoming URI for the download library. An integer setting equal to 1 disables it, and
 * a null URI is refused. Without a request source the URI is just opened. With a source, it builds
 * a cache entry from the source and two default configurations, sends an event, and then tries to
 * open the URL taken from a query parameter of the URI. On success it installs through the app
 * installer, registers the task and stores a download record; on failure it only sends a second
 * event.
 */
package com.ss.android.downloadlib;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.ss.android.ad.api.UriHandler;
import com.ss.android.download.model.DownloadInfo;
import com.ss.android.download.model.DownloadOptions;
import com.ss.android.b.a.model.DownloadRecord;
import com.ss.android.download.api.model.ComponentInfo;
import com.ss.android.download.info.DownloadInfoSource;
import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.core.DownloadModelCache;
import com.ss.android.downloadlib.cache.DownloadCacheManager;
import com.ss.android.downloadlib.event2.DownloadEventSender;
import com.ss.android.downloadlib.util.IntentLauncher;

/**
 * DeepLink 处理器
 */
public class DeepLinkHandler implements UriHandler {

    private final DownloadLib downloadHelper;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile DeepLinkHandler instance;

    /**
     * 构造默认的下载配置
     */
    public static DownloadInfoSource createDownloadConfig() {
        // Builds a new info object on every call. Its text fields come from fixed slices of
        // decodeTable; status is 1, notification is off, auto-install is on and chunking is off.
        return new DownloadInfo.InfoBuilder()
                .setId(decode(0, 29, 839))
                .setUrl(decode(29, 58, 436))
                .setVersionName(decode(58, 76, 7279))
                .setIconUrl(decode(76, 94, 3678))
                .setDownloadUrl(decode(94, 115, 6410))
                .setBackupUrl(decode(115, 135, 6212))
                .setEventTag(decode(135, 152, 6976))
                .setModel(decode(152, 171, 508))
                .setStatus(1)
                .setShowNotification(false)
                .setAutoInstall(true)
                .setChunked(false)
                .build();
    }

    /**
     * 构造默认的广告事件配置
     */
    public static ComponentInfo createAdConfig() {
        // Builds a new options object on every call: zero retries, zero chunk size, resume
        // enabled, not silent and no forced re-download.
        return new DownloadOptions.OptionsBuilder()
                .setMaxRetries(0)
                .setChunkSize(0)
                .setEnableResume(true)
                .setSilent(false)
                .setForceRedownload(false)
                .build();
    }

    /**
     * Returns true only when the launcher reports status 5, either for the plain URI when there is
     * no source or for the query URL when there is one; every other path returns false.
     */
    @Override
    public boolean handleUri(Context context, Uri uri, DownloadRequestSource source) {
        // 检查配置，如果配置为 1 则不打开
        if (DownloadGlobals.getMergedSettings().optInt(decode(171, 185, 6384)) == 1) {
            // The disabling setting is checked before anything else, so even a null URI is not
            // examined when it is 1.
            return false;
        }

        // Intent 非空
        if (uri == null) {
            return false;
        }

        // 如果 context 为 null，使用应用上下文
        if (context == null) {
            // A null context falls back to the global application context, so the later launch and
            // install calls always receive one.
            context = DownloadGlobals.getAppContext();
        }
        final String tag = decode(185, 202, 7592);

        // 如果事件参数为空，只执行 Intent 打开
        if (source == null) {
            // Without a source, no cache entry, event or record is created; the result depends
            // only on the launcher status.
            return IntentLauncher.openUri(context, uri).getValue() == 5;
        }

        // 创建广告缓存并发送事件
        final DownloadCacheManager.CacheEntry entry = new DownloadCacheManager.CacheEntry(
                source.getId(), source, createDownloadConfig(), createAdConfig()
        );
        // This event is sent before the launch attempt, so it fires whether the launch later
        // succeeds or fails.
        DownloadEventSender.getInstance().sendEventByModel(tag, source, entry.extra);

        // 尝试打开 Intent
        final String fallbackUrl = uri.getQueryParameter(decode(202, 204, 1867));

        // Intent 打开成功
        if (IntentLauncher.openUrlWithFallback(context, fallbackUrl).getValue() == 5) {
            // Success path order: entry event, install, model cache registration, then the
            // persisted record.
            DownloadEventSender.getInstance().sendEntryEvent(decode(204, 223, 5649), entry);
            // The installer receives the entry's task, info and extra data together with the
            // task's own deep link.
            DownloadGlobals.getAppInstaller().install(
                    context, entry.task, entry.info, entry.extra, entry.task.getDeepLink()
            );
            DownloadModelCache.getInstance().addModel(entry.task);

            // 缓存记录
            final DownloadRecord record = new DownloadRecord(entry.task, entry.extra, entry.info);
            // The path is only overwritten when the query parameter is present and non-empty;
            // otherwise it keeps whatever the record constructor set.
            if (!TextUtils.isEmpty(fallbackUrl)) {
                record.setPath(fallbackUrl);
            }
            // The record is stored with fixed values: state 2, creation time now, and retry count
            // 4.
            record.setState(2);
            record.setCreateTime(System.currentTimeMillis());
            record.setRetryCount(4);
            DownloadCacheManager.getInstance().putModel(record);
            return true;
        }

        // Intent 打开失败
        DownloadEventSender.getInstance().sendEntryEvent(decode(223, 241, 6653), entry);
        // Failure path: a different event is sent, and no record or model is stored.
        return false;
    }

    private DeepLinkHandler() {
        // Needs the global application context to be available before the first getInstance call.
        this.downloadHelper = DownloadLib.getInstance(DownloadGlobals.getAppContext());
    }

    public static DeepLinkHandler getInstance() {
        // Unsynchronized fast path, then a re-check under the class lock, so only one instance is
        // ever created.
        if (instance == null) {
            synchronized (DeepLinkHandler.class) {
                if (instance == null) {
                    instance = new DeepLinkHandler();
                }
            }
        }
        return instance;
    }

    private static String tag = "b";
    private static short[] decodeTable = {811, 806, 809, 803, 814, 809, 800, 792, 815, 882, 792, 803, 808, 816, 809, 811, 808, 806, 803, 792, 806, 803, 792, 805, 818, 819, 819, 808, 809, 472, 469, 474, 464, 477, 474, 467, 491, 476, 385, 491, 464, 475, 451, 474, 472, 475, 469, 464, 491, 469, 464, 491, 470, 449, 448, 448, 475, 474, 7180, 7171, 7174, 7180, 7172, 7216, 7196, 7195, 7182, 7197, 7195, 7216, 7179, 7178, 7195, 7182, 7174, 7171, 3645, 3634, 3639, 3645, 3637, 3585, 3630, 3647, 3627, 3629, 3643, 3585, 3642, 3643, 3626, 3647, 3639, 3634, 6505, 6502, 6499, 6505, 6497, 6485, 6505, 6501, 6500, 6526, 6499, 6500, 6527, 6511, 6485, 6510, 6511, 6526, 6507, 6499, 6502, 6183, 6184, 6189, 6183, 6191, 6171, 6189, 6186, 6199, 6192, 6181, 6184, 6184, 6171, 6176, 6177, 6192, 6181, 6189, 6184, 6947, 6956, 6953, 6947, 6955, 6943, 6959, 6960, 6949, 6958, 6943, 6948, 6949, 6964, 6945, 6953, 6956, 399, 392, 403, 398, 413, 411, 409, 419, 408, 409, 402, 389, 419, 408, 409, 392, 413, 405, 400, 6292, 6297, 6275, 6289, 6290, 6300, 6293, 6319, 6301, 6289, 6274, 6299, 6293, 6276, 7621, 7625, 7642, 7619, 7629, 7644, 7671, 7627, 7620, 7617, 7627, 7619, 7671, 7623, 7640, 7629, 7622, 1826, 1839, 5756, 5744, 5731, 5754, 5748, 5733, 5710, 5758, 5729, 5748, 5759, 5710, 5730, 5732, 5746, 5746, 5748, 5730, 5730, 6544, 6556, 6543, 6550, 6552, 6537, 6562, 6546, 6541, 6552, 6547, 6562, 6555, 6556, 6548, 6545, 6552, 6553};

    /**
     * Returns endIndex - startIndex chars, each being the table entry at startIndex + i XORed with
     * key and cast to char; for example decode(202, 204, key) yields a 2-char string. Bounds
     * outside the table throw ArrayIndexOutOfBoundsException.
     */
    private static String decode(int startIndex, int endIndex, int key) {
        final char[] decoded = new char[endIndex - startIndex];
        for (int i = 0; i < endIndex - startIndex; i++) {
            decoded[i] = (char) (decodeTable[startIndex + i] ^ key);
        }
        return new String(decoded);
    }
}
