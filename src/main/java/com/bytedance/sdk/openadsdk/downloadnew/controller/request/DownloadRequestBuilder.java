/*
 * Fills the builder objects the download library takes (task, options, request and info builders)
 * from an ad record and global config. buildDownloadRequest wraps a DownloadRequest as JSON inside
 * the task's extra and copies ad, developer and privacy fields onto the task. buildAdInfo
 * normalizes retry and chunk values through clampStatus and clampType. buildAdDownloadParams and
 * buildAppDownloadConfig set fixed flags plus the given url or tag. The AdConfigHolder mobile flag
 * is read twice per builder, so the two flags derived from it are always opposite.
 */
package com.bytedance.sdk.openadsdk.downloadnew.controller.request;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdConfigHolder;
import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.data.EventReport;
import com.bytedance.sdk.openadsdk.downloadnew.controller.DownloadUtils;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessUtils;
import com.ss.android.download.model.DownloadInfo;
import com.ss.android.download.model.DownloadOptions;
import com.ss.android.download.model.DownloadTask;
import com.ss.android.download.support.DownloadState;

import org.json.JSONObject;

public class DownloadRequestBuilder {

    public static DownloadTask.TaskBuilder buildDownloadRequest(String url, AdInfo ad, JSONObject extra) {
        // A null ad yields an empty task builder with no extra, config or path set.
        if (ad == null) return new DownloadTask.TaskBuilder();
        JSONObject obj = new JSONObject();
        try {
            DownloadRequest innerReq = DownloadRequest.create()
                    .setUrl(url)
                    .setExtra(extra)
                    .setAd(ad);
            // A failure while building the wrapped request only leaves obj without that entry; the
            // task is still built.
            obj.put(decode(101, 127, 5308), innerReq.toJson());
        } catch (Exception ignored) {
        }

        // ad.getTitle() is parsed with Long.valueOf outside any try, so a null or non-numeric
        // value throws NumberFormatException out of this method. The same parse is repeated for
        // the DownloadState size.
        DownloadTask.TaskBuilder taskBuilder = new DownloadTask.TaskBuilder()
                .setLength(Long.valueOf(ad.getTitle()).longValue())
                .setGroup(ad.getCover() == null ? null : ad.getCover().getUrl())
                .setAllowMobile(AdConfigHolder.getInstance().isMobileDownloadAllowed())
                .setWifiOnly(!AdConfigHolder.getInstance().isMobileDownloadAllowed())
                .setDirectoryPath(ad.getUniqueKey())
                .setExtra(obj)
                .setFilePath(DownloadUtils.downloadPath);

        // Only when the ad carries an EventReport are url, file name and name set; otherwise they
        // keep the TaskBuilder defaults.
        EventReport eventReport = ad.getDeveloperInfo();
        if (eventReport != null) {
            String keyId = eventReport.getPlacement();
            String downloadUrl = eventReport.getAdType();
            String md5 = eventReport.getPageUrl();
            taskBuilder.setUrl(keyId).setFileName(downloadUrl).setName(md5);
        }

        // Resumable is forced to true in multi-process mode and otherwise left at the builder
        // default.
        if (MultiProcessUtils.isMultiProcess()) {
            taskBuilder.setResumable(true);
        }

        // For mode 2 with an interaction type other than 5 or 15, the first branch is empty, so
        // neither a backup URL nor the app name is set.
        if (ad.getPrivacyInfo() != null) {
            DownloadState downloadState = new DownloadState();
            downloadState.setSize(Long.valueOf(ad.getTitle()).longValue());
            downloadState.setStatus(ad.getPrivacyInfo().getTitle());
            downloadState.setPath(ad.getSource());
            // Level 1 takes the privacy subtitle as the error message. Every other case outside
            // the empty branch takes the app name, for example level 2 with interaction type 5, or
            // level 3 with any type.
            if (ad.getPrivacyInfo().getLevel() == 2 &&
                    ad.getInteractionType() != 5 && ad.getInteractionType() != 15) {
            } else if (ad.getPrivacyInfo().getLevel() == 1) {
                downloadState.setErrorMessage(ad.getPrivacyInfo().getSubtitle());
            } else {
                downloadState.setErrorMessage(ad.getAppName());
            }
            taskBuilder.setConfig(downloadState);
        } else {
            // The downloader reads the deep link of every request, so an ad without one gets an
            // empty one.
            taskBuilder.setConfig(new DownloadState());
        }

        return taskBuilder;
    }

    public static DownloadOptions.OptionsBuilder buildAdInfo(AdInfo ad) {
        // A null ad gives retry 1 and chunk size 0, and a non-empty summary overrides the show
        // type with 2. Example: countdown 5 and show type 7 with no summary become 1 and 0 after
        // clamping.
        int maxRetry = ad == null ? 1 : ad.getCountdown();
        int chunkSize = ad == null ? 0 : ad.getShowType();
        if (ad != null && !TextUtils.isEmpty(ad.getSummary())) {
            chunkSize = 2;
        }
        return new DownloadOptions.OptionsBuilder()
                .setMaxRetries(clampStatus(maxRetry))
                .setChunkSize(clampType(chunkSize))
                .setEnableNotify(true)
                .setEnableResume(ad != null && ad.isVerified())
                .setSilent(false)
                .setExtra(ad);
    }

    public static com.ss.android.download.info.DownloadRequest.DownloadRequestBuilder buildAdDownloadParams(String url, String fileSuffix) {
        com.ss.android.download.info.DownloadRequest.DownloadRequestBuilder builder = new com.ss.android.download.info.DownloadRequest.DownloadRequestBuilder()
                .setUrl(url)
                .setResumable(true)
                .setMobileAllowed(AdConfigHolder.getInstance().isMobileDownloadAllowed())
                .setNeedsVerification(!AdConfigHolder.getInstance().isMobileDownloadAllowed())
                .setSavePath(DownloadUtils.downloadPath);
        // Overwrite is only turned on in multi-process mode.
        if (MultiProcessUtils.isMultiProcess()) {
            builder.setOverwrite(true);
        }
        return builder;
    }

    public static DownloadInfo.InfoBuilder buildAppDownloadConfig(AdInfo ad, String tag) {
        // Each tag-based field gets the same tag value, and the other string fields get fixed
        // strings decoded from the table.
        return new DownloadInfo.InfoBuilder()
                .setShowNotification(true)
                .setResumable(true)
                .setAutoInstall(true)
                .setChunked(false)
                .setEventTag(tag)
                .setUrl(decode(0, 11, 896))
                .setFilePath(tag)
                .setIconUrl(decode(11, 25, 3265))
                .setFileName(tag)
                .setVersionName(decode(25, 36, 4276))
                .setExtraJson(decode(36, 51, 8957))
                .setReferer(tag)
                .setLogExtra(decode(51, 66, 5362))
                .setUserAgent(tag)
                .setDownloadUrl(decode(66, 79, 6427))
                .setCookie(tag)
                .setBackupUrl(decode(79, 89, 1220))
                .setMd5(tag)
                .setModel(decode(89, 101, 789))
                .setDescription(tag)
                .setId(tag)
                .setTitle(tag);
    }

    /**
     * Passes 0 to 3 through unchanged and maps any other value, negatives included, to 0.
     */
    private static int clampType(int type) {
        switch (type) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    /**
     * Passes 0 to 2 through unchanged and maps any other value to 1, the same retry value used for
     * a null ad.
     */
    private static int clampStatus(int status) {
        switch (status) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    private static short[] encodedChars = {995, 1004, 1001, 995, 1003, 991, 1011, 1012, 993, 1010, 1012, 3234, 3245, 3240, 3234, 3242, 3230, 3234, 3246, 3247, 3253, 3240, 3247, 3252, 3236, 4311, 4312, 4317, 4311, 4319, 4331, 4292, 4309, 4289, 4295, 4305, 8857, 8850, 8842, 8851, 8849, 8850, 8860, 8857, 8866, 8859, 8860, 8852, 8849, 8856, 8857, 5270, 5277, 5253, 5276, 5278, 5277, 5267, 5270, 5293, 5268, 5267, 5275, 5278, 5271, 5270, 6520, 6519, 6514, 6520, 6512, 6468, 6514, 6517, 6504, 6511, 6522, 6519, 6519, 1191, 1192, 1197, 1191, 1199, 1179, 1195, 1204, 1185, 1194, 890, 869, 880, 891, 842, 864, 871, 889, 842, 884, 869, 869, 5331, 5324, 5337, 5330, 5347, 5341, 5336, 5347, 5327, 5336, 5335, 5347, 5336, 5331, 5323, 5330, 5328, 5331, 5341, 5336, 5347, 5337, 5316, 5320, 5326, 5341};

    /**
     * Uses the same XOR decoding as DownloadRequest, but over this class's table, and each call
     * allocates a new String.
     */
    private static String decode(int from, int to, int m) {
        char[] result = new char[to - from];
        for (int i = 0; i < to - from; ++i) {
            result[i] = (char) (DownloadRequestBuilder.encodedChars[from + i] ^ m);
        }
        return new String(result);
    }
}
