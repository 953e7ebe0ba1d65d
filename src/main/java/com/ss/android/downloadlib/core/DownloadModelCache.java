/*
 * Keeps two in-memory maps keyed by string: download records built from request sources, and
 * pending DownloadState entries keyed by their path. removeModel moves a record out of the record
 * map into InstallDialogManager's resume list after stamping it. tryResumePending pops a pending
 * state and tries to open its status through IntentLauncher. On an accepted result it sends an
 * event and hands the model to the app installer.
 */
package com.ss.android.downloadlib.core;

import android.text.TextUtils;

import com.ss.android.download.info.DownloadRequestSource;
import com.ss.android.download.support.DownloadState;
import com.ss.android.downloadlib.cache.DownloadRecord;
import com.ss.android.downloadlib.install.InstallDialogManager;
import com.ss.android.downloadlib.event2.DownloadEventSender;
import com.ss.android.downloadlib.util.IntentLauncher;

import java.util.HashMap;
import java.util.Map;

public class DownloadModelCache
{
    private static volatile DownloadModelCache sInstance;
    /**
     * Keyed by DownloadState.getPath(). putPendingTask adds and clears entries, and
     * tryResumePending consumes them.
     */
    private Map<String, DownloadState> pendingTasks = new HashMap<>();
    /**
     * Created on the first addModel call, so removeModel treats a null map as empty.
     */
    private Map<String, DownloadRecord> modelMap;

    private DownloadModelCache()
    {
    }

    public static DownloadModelCache getInstance()
    {
        if (sInstance == null)
        {
            synchronized (DownloadModelCache.class)
            {
                if (sInstance == null)
                    sInstance = new DownloadModelCache();
            }
        }
        return sInstance;
    }

    public void addModel(DownloadRequestSource extra)
    {
        // Sources without a title are dropped because the title is the map key. A second add with
        // the same title replaces the earlier record.
        if (extra == null || TextUtils.isEmpty(extra.getTitle()))
            return;
        if (modelMap == null)
            modelMap = new HashMap<>();
        // The record gets id 0 and an empty last field; the rest is copied from the request
        // source.
        modelMap.put(extra.getTitle(),
                new DownloadRecord(0L, extra.getAdId(),
                        extra.getExtraId(),
                        extra.getTitle(),
                        extra.getPackageName(),
                        extra.getUrl(), ""));
    }

    public void removeModel(String event)
    {
        if (modelMap == null || TextUtils.isEmpty(event))
            return;
        if (modelMap.containsKey(event))
        {
            DownloadRecord model = modelMap.remove(event);
            // The record is stamped before it is queued for resuming with InstallDialogManager.
            model.markTimestamp();
            InstallDialogManager.getInstance().addResumeEntry(model);
            modelMap.remove(event);
        }
    }

    private boolean hasPendingTask(String url)
    {
        return pendingTasks.containsKey(url);
    }

    private DownloadState popPendingTask(String extra)
    {
        // Returns null and leaves the map unchanged when the key has no entry.
        DownloadState d = pendingTasks.get(extra);
        if (d != null)
            pendingTasks.remove(extra);
        return d;
    }

    public void putPendingTask(DownloadState url)
    {
        if (url == null)
            return;

        // A state with a non-empty status is stored, replacing any earlier one for the same path.
        // A null or empty status removes the path instead.
        if (!TextUtils.isEmpty(url.getStatus()))
            pendingTasks.put(url.getPath(), url);
        else
            pendingTasks.remove(url.getPath());
    }

    /**
     * 尝试恢复一个pending状态的任务，打开结果为1或3时继续安装
     */
    public boolean tryResumePending(String title, com.ss.android.b.a.model.DownloadRecord model)
    {
        // Returns false when nothing is pending for title. The entry is consumed even when opening
        // fails, so a repeat call with the same title returns false.
        if (hasPendingTask(title))
        {
            final DownloadState state = popPendingTask(title);
            if (state == null)
                return false;

            DownloadEventSender.getInstance().sendAdEventSimple(decodeString(0, 16, 7622), model);
            // Only open results 1 and 3 go on to installation. For example, a result of 2 sends
            // the second event and returns false.
            int openResult = IntentLauncher.tryOpenUrl(state.getStatus()).getValue();
            if (openResult != 1 && openResult != 3)
            {
                DownloadEventSender.getInstance().sendAdEventSimple(decodeString(16, 34, 1030), model);
                return false;
            }
            DownloadEventSender.getInstance().sendAdEventSimple(decodeString(34, 55, 7092), model);
            DownloadGlobals.getAppInstaller().install(DownloadGlobals.getAppContext(), model.toTask(), null, null, title);
            return true;
        }
        return false;
    }

    private static short[] encodedStrings = new short[]{7586, 7587, 7587, 7606, 7594, 7599, 7592, 7597, 7577, 7603, 7604, 7594, 7577, 7591, 7606, 7606, 1122, 1123, 1123, 1142, 1130, 1135, 1128, 1133, 1113, 1129, 1142, 1123, 1128, 1113, 1120, 1127, 1135, 1130, 7120, 7121, 7121, 7108, 7128, 7133, 7130, 7135, 7147, 7131, 7108, 7121, 7130, 7147, 7111, 7105, 7127, 7127, 7121, 7111, 7111};
    private static String decodeString(int start, int end, int index) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedStrings[start + i] ^ index);
        }
        return new String(chars);
    }
}
