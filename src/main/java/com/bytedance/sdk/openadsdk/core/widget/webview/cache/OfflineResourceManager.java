/*
 * Keeps a local disk cache of offline web resources in step with a remote config. The singleton's
 * constructor schedules an IO task that loads the stored config through ContentValidator, clears
 * initPending, verifies the cached files and starts a sync; syncResources does nothing before
 * that. A sync compares the remote version with the stored one, downloads added or changed
 * resources into files named by the MD5 of their URL, and deletes dropped ones. It then stores the
 * new config and verifies again. verifyCachedFiles sets the available flag read through
 * isAvailable, and the syncing flag allows only one sync at a time.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.os.Environment;

import com.bytedance.sdk.volley.Response2;
import com.bytedance.sdk.imagecache.NetClient;
import com.bytedance.sdk.imagecache.ResumableFileRequest;
import com.bytedance.sdk.openadsdk.core.ErrorCodes;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.data.OfflineConfig;
import com.bytedance.sdk.openadsdk.event.EventReporter;
import com.bytedance.sdk.openadsdk.event.payload.ReportParams;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.image.ImageLoaderManager;
import com.bytedance.sdk.openadsdk.utils.CommonUtils;
import com.bytedance.sdk.openadsdk.utils.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

class OfflineResourceManager {
    /**
     * Resolved lazily by getCacheDir2 and kept once set. If resolution throws, it stays null and
     * the next call tries again.
     */
    private static File cacheDir;
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile OfflineResourceManager instance;
    private static short[] encodedStrings = {9123, 9209, 9184, 9213, 129, 131, 153, 130, 152, 137, 136, 8792, 8792, 8819, 8792, 8769, 8796, 8768, 8819, 8796, 8775, 8779, 2836, 2821, 2829, 2832, 2828, 2817, 2836, 2821, 1668, 1717, 1725, 1696, 1724, 1713, 1700, 1717, 1693, 1713, 1726, 1713, 1719, 1717, 1698, 9704, 9706, 9723, 9691, 9706, 9698, 9727, 9699, 9710, 9723, 9706, 9675, 9702, 9725, 9647, 9706, 9725, 9725, 9696, 9725, 3025, 3040, 3048, 3061, 3049, 3044, 3057, 3040, 3016, 3044, 3051, 3044, 3042, 3040, 3063, 5938, 5945, 5940, 5938, 5946, 6001, 5925, 5940, 5948, 5921, 5949, 5936, 5925, 5940, 6001, 5924, 5922, 5936, 5939, 5949, 5940, 5984, 2988, 2973, 2965, 2952, 2964, 2969, 2956, 2973, 2997, 2969, 2966, 2969, 2975, 2973, 2954, 7960, 7955, 7966, 7960, 7952, 8027, 7951, 7966, 7958, 7947, 7959, 7962, 7951, 7966, 8027, 7950, 7944, 7962, 7961, 7959, 7966, 8008, 8001, 8027, 1214, 8669, 8684, 8676, 8697, 8677, 8680, 8701, 8684, 8644, 8680, 8679, 8680, 8686, 8684, 8699, 7141, 7150, 7139, 7141, 7149, 7078, 7154, 7139, 7147, 7158, 7146, 7143, 7154, 7139, 7078, 7155, 7157, 7143, 7140, 7146, 7139, 7090, 7100, 7078, 8723, 8738, 8746, 8759, 8747, 8742, 8755, 8738, 8714, 8742, 8745, 8742, 8736, 8738, 8757, 9467, 9456, 9469, 9467, 9459, 9400, 9452, 9469, 9461, 9448, 9460, 9465, 9452, 9469, 9400, 9453, 9451, 9465, 9466, 9460, 9469, 9386, 1336, 1289, 1281, 1308, 1280, 1293, 1304, 1289, 1313, 1293, 1282, 1293, 1291, 1289, 1310, 4974, 4973, 4963, 4966, 4950, 4967, 4975, 4978, 4974, 4963, 4982, 4967, 4898, 4967, 4976, 4976, 4973, 4976, 4915, 8417, 8400, 8408, 8389, 8409, 8404, 8385, 8400, 8440, 8404, 8411, 8404, 8402, 8400, 8391, 1229, 1230, 1216, 1221, 1269, 1220, 1228, 1233, 1229, 1216, 1237, 1220, 1153, 1220, 1235, 1235, 1230, 1235, 1171, 1179, 1153, 4622, 4671, 4663, 4650, 4662, 4667, 4654, 4671, 4631, 4667, 4660, 4667, 4669, 4671, 4648, 713, 714, 708, 705, 753, 704, 712, 725, 713, 708, 721, 704, 645, 704, 727, 727, 714, 727, 657, 3655, 3702, 3710, 3683, 3711, 3698, 3687, 3702, 3678, 3698, 3709, 3698, 3700, 3702, 3681, 4631, 4628, 4634, 4639, 4655, 4638, 4630, 4619, 4631, 4634, 4623, 4638, 4699, 4622, 4619, 4639, 4634, 4623, 4638, 4681, 6402, 6451, 6459, 6438, 6458, 6455, 6434, 6451, 6427, 6455, 6456, 6455, 6449, 6451, 6436, 7369, 7370, 7364, 7361, 7409, 7360, 7368, 7381, 7369, 7364, 7377, 7360, 7301, 7376, 7381, 7361, 7364, 7377, 7360, 7318, 3194, 3147, 3139, 3166, 3138, 3151, 3162, 3147, 3171, 3151, 3136, 3151, 3145, 3147, 3164, 4641, 4642, 4652, 4649, 4633, 4648, 4640, 4669, 4641, 4652, 4665, 4648, 4717, 4664, 4669, 4649, 4652, 4665, 4648, 4732, 5613, 5559, 5550, 5555, 6238, 6255, 6247, 6266, 6246, 6251, 6270, 6255, 6215, 6251, 6244, 6251, 6253, 6255, 6264, 8689, 8690, 8700, 8697, 8649, 8696, 8688, 8685, 8689, 8700, 8681, 8696, 8637, 8696, 8687, 8687, 8690, 8687, 8616, 6015, 5925, 5948, 5921, 4268, 4253, 4245, 4232, 4244, 4249, 4236, 4253, 4277, 4249, 4246, 4249, 4255, 4253, 4234, 1522, 1521, 1535, 1530, 1482, 1531, 1523, 1518, 1522, 1535, 1514, 1531, 1470, 1515, 1518, 1530, 1535, 1514, 1531, 1470, 1517, 1515, 1533, 1533, 1531, 1517, 1517, 1444, 1470, 3108, 3093, 3101, 3072, 3100, 3089, 3076, 3093, 3133, 3089, 3102, 3089, 3095, 3093, 3074, 9011, 9008, 9022, 9019, 8971, 9018, 9010, 9007, 9011, 9022, 9003, 9018, 9087, 9018, 9005, 9005, 9008, 9005, 9068, 5528, 5545, 5537, 5564, 5536, 5549, 5560, 5545, 5505, 5549, 5538, 5549, 5547, 5545, 5566, 3927, 3924, 3930, 3935, 3951, 3934, 3926, 3915, 3927, 3930, 3919, 3934, 3867, 3934, 3913, 3913, 3924, 3913, 3841, 3867};

    /**
     * True until the init task has loaded the stored config. Syncs requested before then are
     * dropped, not counted.
     */
    private AtomicBoolean initPending = new AtomicBoolean(true);
    private AtomicBoolean syncing = new AtomicBoolean(false);
    /**
     * Result of the last verification. It stays false until a verification passes.
     */
    private boolean available = false;
    /**
     * Counts forced syncs that were turned away while another sync was running. flushPendingSync
     * resets it to zero.
     */
    private AtomicInteger pendingRequests = new AtomicInteger(0);
    /**
     * Set when a sync finds no newer version or finishes storing a new config. It stays zero until
     * then.
     */
    private AtomicLong lastSyncTime = new AtomicLong();

    /**
     * Checks every resource in the stored config and stops at the first one that fails. A null or
     * invalid config returns early and leaves available as it was. An empty resource list passes,
     * so available becomes true.
     */
    private void verifyCachedFiles() {
        Logger.debug(decodeText(65, 80, 2949), decodeText(80, 102, 5969));
        final OfflineConfig remoteConfig = ContentValidator.getConfig();
        if (remoteConfig == null || !remoteConfig.isValid()) {
            Logger.debug(decodeText(181, 196, 8775), decodeText(196, 218, 9368));
            return;
        }
        boolean validationPassed = true;
        for (OfflineConfig.Resource resource : remoteConfig.getResources()) {
            final String url = resource.getUrl();
            final String keyName = CommonUtils.md5(url);
            final File cacheFile = new File(getCacheDir2(), keyName);
            final String actualMd5 = CommonUtils.fileMd5(cacheFile);
            // The file must exist, be a regular file and hash to the expected MD5. A resource with
            // no expected MD5 always fails.
            if (!cacheFile.exists() || !cacheFile.isFile() || resource.getMd5() == null || !resource.getMd5().equals(actualMd5)) {
                validationPassed = false;
                Logger.debug(decodeText(102, 117, 3064), decodeText(117, 141, 8059) + url + decodeText(141, 142, 1170) + cacheFile.getAbsolutePath());
                break;
            }
        }
        if (!validationPassed) {
            // On failure the stored config is dropped, so it no longer describes files that are
            // missing or corrupt.
            ContentValidator.clearConfig();
        }
        Logger.debug(decodeText(142, 157, 8585), decodeText(157, 181, 7046) + validationPassed);
        available = validationPassed;
    }

    /**
     * Steps: compare the remote config version, download new or changed files, delete the dropped
     * ones, then save the config and verify it. A download failure aborts before the config is
     * saved, and the old config is then re-verified against the files left on disk.
     */
    public void syncResources(boolean forceSync) {
        // Calls made before the init task has run are ignored, even forced ones.
        if (initPending.get()) {
            Logger.debug(decodeText(218, 233, 1388), decodeText(233, 252, 4866));
            return;
        }
        try {
            // The check and the set are one atomic step, so only one caller can pass it.
            if (!syncing.compareAndSet(false, true)) {
                // Remember the request so it can be retried once the running sync ends
                if (forceSync) pendingRequests.getAndIncrement();
                Logger.debug(decodeText(252, 267, 8373), decodeText(267, 288, 1185) + forceSync);
                return;
            }
            // Every return path below must reset syncing, or later syncs would be skipped for
            // good. The outer catch also resets it.
            syncing.set(true);
            // Compares the remote config from the SDK settings with the config stored on the
            // device.
            final OfflineConfig newConfig = SdkContext.getSettings().getOfflineConfig();
            final OfflineConfig localData = ContentValidator.getConfig();
            if (newConfig == null || !newConfig.isValid()) {
                syncing.set(false);
                // An unusable remote config is reported with code 109 and leaves the cache
                // untouched.
                reportStatus(109);
                Logger.debug(decodeText(513, 528, 3184), decodeText(528, 547, 9055));
                return;
            }
            // The decision uses the version alone. When no update is needed, the sync time is
            // still recorded.
            if (!ContentValidator.needsUpdate(newConfig.getVersion())) {
                syncing.set(false);
                lastSyncTime.set(System.currentTimeMillis());
                Logger.debug(decodeText(288, 303, 4698), decodeText(303, 322, 677));
                return;
            }
            final List<OfflineConfig.Resource> obsoleteList = new ArrayList<>();
            final List<OfflineConfig.Resource> newList = new ArrayList<>();
            // Splits the work into downloads and deletions. For example, with local {A, B} and
            // remote {B, C}, C is downloaded, B is downloaded only if its MD5 changed, and A is
            // deleted.
            if (localData != null && !localData.getResources().isEmpty()) {
                // A remote config with no resources marks every local resource obsolete and
                // downloads nothing.
                if (newConfig.getResources().isEmpty()) {
                    obsoleteList.addAll(localData.getResources());
                    Logger.debug(decodeText(322, 337, 3603), decodeText(337, 357, 4731));
                } else {
                    for (OfflineConfig.Resource item : newConfig.getResources()) {
                        if (!localData.getResources().contains(item)) {
                            newList.add(item);
                        } else {
                            // A listed item is fetched again only if findResource returns an entry
                            // whose MD5 differs. If no entry is found, the item is kept as it is.
                            final OfflineConfig.Resource cached = ContentValidator.findResource(item.getUrl());
                            if (cached != null && item.getMd5() != null && !item.getMd5().equals(cached.getMd5())) {
                                newList.add(item);
                            }
                        }
                    }
                    for (OfflineConfig.Resource item : localData.getResources()) {
                        if (!newConfig.getResources().contains(item)) {
                            obsoleteList.add(item);
                        }
                    }
                    Logger.debug(decodeText(357, 372, 6486), decodeText(372, 392, 7333));
                }
            } else {
                // With no local data, every remote resource is downloaded.
                newList.addAll(newConfig.getResources());
                Logger.debug(decodeText(392, 407, 3118), decodeText(407, 427, 4685));
            }
            for (OfflineConfig.Resource item : newList) {
                final String remoteUrl = item.getUrl();
                final String filename = CommonUtils.md5(remoteUrl);
                final File targetFile = new File(getCacheDir2(), filename);
                // The temporary file sits next to the target with a suffix. Both are deleted first
                // so the resumable download starts from nothing instead of resuming a stale part.
                final File tempFile = new File(targetFile + decodeText(427, 431, 5571));
                if (targetFile.exists()) {
                    try {
                        targetFile.delete();
                    } catch (Throwable ignored) {
                    }
                }
                if (tempFile.exists()) {
                    try {
                        tempFile.delete();
                    } catch (Throwable ignored) {
                    }
                }
                final NetClient<File> client = NetClient.create();
                final ResumableFileRequest request = new ResumableFileRequest(targetFile.getAbsolutePath(), remoteUrl, client);
                // The request runs on the image loader's queue, and getResponse waits for it, so
                // downloads happen one after another.
                request.build(ImageLoaderManager.getInstance(SdkContext.getContext()).getLoadQueue());
                Response2<File> response = null;
                try {
                    // Blocks until the download finishes
                    response = client.getResponse();
                } catch (Throwable ignored) {
                }
                // Deletes the files of every item in newList, including ones downloaded earlier in
                // this run and ones not yet tried. The old config is then checked again. If it
                // listed one of those files, verification fails and the stored config is cleared.
                // Neither lastSyncTime nor the pending count is touched on this path.
                if (response == null || !response.isSuccess()) {
                    deleteFiles(newList);
                    verifyCachedFiles();
                    syncing.set(false);
                    Logger.debug(decodeText(431, 446, 6154), decodeText(446, 465, 8605));
                    return;
                }
            }
            // Obsolete files are removed only after every download succeeded, so a failed sync
            // keeps them.
            for (OfflineConfig.Resource item : obsoleteList) {
                final String keyName = CommonUtils.md5(item.getUrl());
                final File cacheFile = new File(getCacheDir2(), keyName);
                final File tempFile = new File(cacheFile + decodeText(465, 469, 5969));
                if (cacheFile.exists()) {
                    try {
                        cacheFile.delete();
                    } catch (Throwable ignored) {
                    }
                }
                if (tempFile.exists()) {
                    try {
                        tempFile.delete();
                    } catch (Throwable ignored) {
                    }
                }
            }
            // The new config is stored only after all downloads succeeded, so the stored version
            // never runs ahead of the files.
            ContentValidator.setConfig(newConfig);
            ContentValidator.saveConfig();
            Logger.debug(decodeText(469, 484, 4344), decodeText(484, 513, 1438) + newConfig.getVersion());
            // Recomputes available against the freshly written files.
            verifyCachedFiles();
            syncing.set(false);
            lastSyncTime.set(System.currentTimeMillis());
            // Runs after lastSyncTime has just been refreshed.
            flushPendingSync();
        } catch (Throwable tr) {
            // Any unexpected error releases the flag so later syncs can run. Files changed so far
            // stay as they are, and the new config is not stored.
            syncing.set(false);
            Logger.error(decodeText(547, 562, 5580), decodeText(562, 582, 3899), tr);
        }
    }

    /**
     * Uses the internal cache dir when the external storage state differs from the expected value
     * and storage is removable, or when there is no external cache dir. Otherwise it uses the
     * external one. Two nested subdirectories are then created under it.
     */
    public static File getCacheDir2() {
        if (cacheDir == null) {
            try {
                final File internalCache = (!decodeText(4, 11, 236).equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) || SdkContext.getContext().getExternalCacheDir() == null ? SdkContext.getContext().getCacheDir() : SdkContext.getContext().getExternalCacheDir();
                final File baseDir = new File(internalCache, decodeText(11, 22, 8748));
                final File resourceDir = new File(baseDir, decodeText(22, 30, 2912));
                resourceDir.mkdirs();
                cacheDir = resourceDir;
            } catch (Throwable tr) {
                Logger.warn(decodeText(30, 45, 1744), decodeText(45, 65, 9615), tr);
            }
        }
        return cacheDir;
    }

    /**
     * Uses the same naming as the download step: the MD5 of the URL, plus the suffixed temporary
     * file. A null or empty list does nothing.
     */
    private void deleteFiles(List<OfflineConfig.Resource> items) {
        if (items == null || items.isEmpty()) return;
        for (OfflineConfig.Resource item : items) {
            final String keyName = CommonUtils.md5(item.getUrl());
            final File cacheFile = new File(getCacheDir2(), keyName);
            final File tempFile = new File(cacheFile + decodeText(0, 4, 9101));
            if (cacheFile.exists()) {
                try {
                    cacheFile.delete();
                } catch (Throwable ignored) {
                }
            }
            if (tempFile.exists()) {
                try {
                    tempFile.delete();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * The first call creates the instance, which schedules the init task.
     */
    public static OfflineResourceManager getInstance() {
        if (instance == null) {
            synchronized (OfflineResourceManager.class) {
                if (instance == null) {
                    instance = new OfflineResourceManager();
                }
            }
        }
        return instance;
    }

    /**
     * The status code is used both as the event index and to look up its message.
     */
    private void reportStatus(int status) {
        ReportParams params = ReportParams.create().setIndex(status).setSource(ErrorCodes.getMessage(status));
        EventReporter.getInstance().reportClickEvent(params);
    }

    /**
     * getAndSet clears the count before the time check. When the last sync is not more than
     * 600,000 ms old, the counted requests are dropped.
     */
    private void flushPendingSync() {
        if (pendingRequests.getAndSet(0) > 0) {
            if (System.currentTimeMillis() - lastSyncTime.get() > 600000) {
                sync();
            }
        }
    }

    /**
     * Clearing initPending before the verify-then-sync steps is what lets the sync inside the task
     * proceed. The task is submitted with the argument 10.
     */
    private void scheduleInit() {
        ExecutorManager.getInstance().executeIo(new Runnable() {
            @Override
            public void run() {
                ContentValidator.load();
                initPending.set(false);
                verifyCachedFiles();
                sync();
            }
        }, 10);
    }

    /**
     * Private, so the instance comes only from getInstance, and only one init task is ever
     * scheduled.
     */
    private OfflineResourceManager() {
        scheduleInit();
    }

    public OfflineConfig getConfig() {
        return ContentValidator.getConfig();
    }

    public boolean isAvailable() {
        return available;
    }

    /**
     * Not forced, so if a sync is already running this request is dropped without being counted.
     */
    public void sync() {
        syncResources(false);
    }

    /**
     * XOR decoding over encodedStrings. end is exclusive.
     */
    private static String decodeText(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
