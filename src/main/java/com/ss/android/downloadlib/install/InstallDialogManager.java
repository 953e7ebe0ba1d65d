/*
 * Keeps a singleton that decides when to show the install dialog for a downloaded APK and the
 * later resume dialog, backed by two record lists that EntryStore loads at construction.
 * upsertEntry and addResumeEntry add records and persist each list. tryShowInstallDialog compares
 * the newest usable stored record with the newest qualifying download task and passes the newer
 * one to onInstallComplete, which shows the dialog through completeInstall and clears the pending
 * list. checkPendingDownloads walks the resume list and calls showResumeDialog for a recent record
 * whose package is installed. pendingPackageName holds the title of the last install dialog's
 * record until a dialog callback or clearPendingPackage resets it.
 */
package com.ss.android.downloadlib.install;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ss.android.download.support.DialogParams;
import com.ss.android.downloadlib.cache.DownloadCacheManager;
import com.ss.android.downloadlib.cache.DownloadRecord;
import com.ss.android.downloadlib.cache.IntPair;
import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.DownloadLib;
import com.ss.android.downloadlib.event2.DownloadEventSender;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.downloadlib.util.IntentLauncher;
import com.ss.android.downloadlib.util.LogHelper;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;

import java.io.File;
import java.util.List;
import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

/**
 * 安装完成扣留弹窗管理器
 */
public class InstallDialogManager {
    private EntryStore store = new EntryStore();

    /**
     * Records awaiting the install dialog; never null because loadEntries always returns a list,
     * and emptied by onInstallComplete.
     */
    private CopyOnWriteArrayList<DownloadRecord> pendingInstalls;

    /**
     * Records for the resume dialog; copy-on-write, so checkPendingDownloads can remove entries
     * while it iterates a snapshot.
     */
    private CopyOnWriteArrayList<DownloadRecord> resumeList;
    /**
     * Title of the record whose install dialog was last shown; null until the first dialog.
     */
    private String
            pendingPackageName;
    /**
     * Set only by onInstallComplete and never reset in this class, so after that
     * tryShowInstallDialog returns false for the life of the singleton.
     */
    private boolean isHandled = false;
    private static InstallDialogManager instance;



    /**
     * 弹出安装弹窗前, 调用该方法进行安装时间和状态判断, 然后进行下一步
     */
    public boolean tryShowInstallDialog(Context context, boolean isFromResume, ActionCallback callback) {
        LogHelper.logInfo(logTag, decodeString(568,604,8019)+isFromResume, null);

        // A merged setting of 1 turns the feature off; any other value, including a missing key,
        // which optInt reads as 0, continues.
        int disableInstallFlag = DownloadGlobals.getMergedSettings().optInt(decodeString(604,630,9526));
        if (disableInstallFlag == 1) {
            return false;
        }

        if (isHandled) {
            return false;
        }
        DownloadInfo2 downloadInfo = findLatestInstallable(context);

        // Nothing to offer: no qualifying task and no stored pending record.
        if (downloadInfo == null && pendingInstalls.isEmpty()) {
            return false;
        }

        if (downloadInfo != null && pendingInstalls.isEmpty()) {
            // With no stored records, the task is wrapped in a record whose adId and groupId are 0
            // and whose extra is null, so completeInstall looks up its model by adId 0.
            DownloadRecord downloadRecord = new DownloadRecord(downloadInfo.getId(),
                    0L,
                    0L,
                    downloadInfo.getPackageName(),
                    downloadInfo.getTitle(),
                    null,
                    downloadInfo.getFullPath());
            onInstallComplete(context, downloadRecord, isFromResume, callback);
            return true;
        }

        // afterModifyTime stays 0 when no task was found, and an existing file's lastModified is
        // never below 0, so the stored record then always wins; the else branch therefore runs
        // only with a non-null downloadInfo.
        long afterModifyTime = 0;
        if (downloadInfo != null) {
            File apkFile = new File(downloadInfo.getFullPath());
            afterModifyTime = apkFile.lastModified();
        }
        boolean result = false;
        // Walks from the most recently added record backwards and stops at the first one that is
        // still uninstalled and whose file exists.
        for (ListIterator<DownloadRecord> it = pendingInstalls.listIterator(pendingInstalls.size()); it.hasPrevious(); ) {
            DownloadRecord currentRecord = it.previous();
            if (currentRecord == null) {
                continue;
            }
            File apkFile = new File(currentRecord.extraJson);
            // The record's title is what is checked as the installed package, and extraJson is
            // used as the APK path.
            if (DownloadUtils.isPackageInstalled(context, currentRecord.title)) {
                continue;
            }
            if (!DownloadUtils.checkFileExists(currentRecord.extraJson)) {
                continue;
            }
            // The newer file wins and ties go to the stored record: a pending APK modified at 500
            // against the task's 400 shows the pending record, while 300 against 400 shows the
            // task.
            if (apkFile.lastModified() >= afterModifyTime) {
                onInstallComplete(context, currentRecord, isFromResume, callback);
            } else {
                DownloadRecord downloadRecord = new DownloadRecord(downloadInfo.getId(),
                        0L,
                        0L,
                        downloadInfo.getPackageName(),
                        downloadInfo.getTitle(),
                        null,
                        downloadInfo.getFullPath());
                onInstallComplete(context, downloadRecord, isFromResume, callback);
            }
            // result stays false only when every stored record was skipped.
            result = true;
            break;
        }
        LogHelper.logInfo(logTag, decodeString(630,658,8135)+result, null);
        return result;
    }

    /**
     * 从待安装表中，更新一个待安装项
     *
     * @param downloadId  下载id
     * @param adId        广告id
     * @param packageName 包名
     * @param appName     应用名称
     * @param filePath    apk路径
     */
    public void upsertEntry(long downloadId, long adId, long groupId, String packageName, String appName, String extra, String filePath) {
        // Matching is by adId: the first record with the same adId is replaced in place, otherwise
        // the new one is appended, and either way the whole list is rewritten to preferences.
        for (int i = 0; i < pendingInstalls.size(); i++) {
            DownloadRecord model = pendingInstalls.get(i);
            if (model == null) {
                continue;
            }
            if (model.adId == adId) {
                //保存数据
                DownloadRecord downloadRecord = new DownloadRecord(downloadId, adId, groupId, packageName, appName, extra, filePath);
                pendingInstalls.set(i, downloadRecord);
                //写入到sp
                store.saveEntries(decodeString(362,387,7434), decodeString(387,407,9679), pendingInstalls);
                return;
            }
        }
        //保存数据
        DownloadRecord downloadRecord = new DownloadRecord(downloadId, adId, groupId, packageName, appName, extra, filePath);
        pendingInstalls.add(downloadRecord);
        //写入到sp
        store.saveEntries(decodeString(407,432,4442), decodeString(432,452,4289), pendingInstalls);
    }

    public boolean isPendingPackage(String packageName) {
        // Compares with the title stored by completeInstall; TextUtils.equals treats null and
        // empty as different.
        return TextUtils.equals(pendingPackageName, packageName);
    }

    public void clearPendingPackage(String packageName) {
        // An empty argument clears unconditionally; otherwise only a matching name clears, so a
        // call for another package keeps the current one.
        if (TextUtils.isEmpty(packageName)) {
            pendingPackageName = "";
        } else if (TextUtils.equals(pendingPackageName, packageName)) {
            pendingPackageName = "";
        }
    }

    /**
     * Run by the install dialog's negative button.
     */
    public interface ActionCallback {
        void onComplete();
    }

    /**
     * Returns the uninstalled task with the newest APK modification time among tasks found by path
     * whose file exists, was written no earlier than DownloadLib's start time, and whose checksum
     * parses as JSON holding a required key; files modified at 100, 300 and 200 return the one at
     * 300, and null comes back when the setting is 0 or nothing qualifies.
     */
    public DownloadInfo2 findLatestInstallable(Context context) {

        long openAppTime = DownloadLib.getInstance(context).getStartTime();

        DownloadInfo2 theLatestDownloadInfo = null;
        // Unlike the disable flags, this setting defaults to 0 and 0 means off.
        int downloadingEnabled = DownloadGlobals.getMergedSettings().optInt(decodeString(293,314,5565), 0);
        if (downloadingEnabled == 0) {
            return null;
        }
        List<DownloadInfo2> allDownloadInfo = DownloadManager.getInstance(context).findTasksByPath(decodeString(314,353,2288));
        if (allDownloadInfo == null || allDownloadInfo.isEmpty()) {
            return null;
        }
        long lastMaxChangeTime = 0;
        for (DownloadInfo2 downloadInfo : allDownloadInfo) {
            if (downloadInfo == null) {
                continue;
            }
            if (DownloadUtils.isPackageInstalled(context, downloadInfo.getPackageName())) {
                continue;
            }
            if (!DownloadUtils.checkFileExists(downloadInfo.getFullPath())) {
                continue;
            }
            File apkFile = new File(downloadInfo.getFullPath());
            long currentModifyTime = apkFile.lastModified();
            // APKs written before DownloadLib's recorded start time are ignored.
            if (currentModifyTime < openAppTime) {
                continue;
            }
            String checksum = downloadInfo.getChecksum();
            if (checksum == null) {
                continue;
            }
            // A checksum that is not valid JSON throws here and is only printed, so that task is
            // skipped.
            try {
                JSONObject obj = new JSONObject(checksum);
                // The first match seeds lastMaxChangeTime; later ones replace it only when
                // strictly newer, so equal times keep the earlier task.
                if (obj.has(decodeString(353,362,7395))) {
                    //当不存在检查记录，则取第一个文件
                    if (lastMaxChangeTime == 0) {
                        theLatestDownloadInfo = downloadInfo;
                        lastMaxChangeTime = currentModifyTime;
                    } else if (currentModifyTime > lastMaxChangeTime) {
                        theLatestDownloadInfo = downloadInfo;
                        lastMaxChangeTime = currentModifyTime;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return theLatestDownloadInfo;
    }

    /**
     * 通用的弹窗
     */
    private void completeInstall(Context context, DownloadRecord record, ActionCallback callback, boolean isFromResume) {
        // The cached model is looked up by the record's adId; without one no dialog is shown and
        // only a stack trace is reported, while onInstallComplete still marks the flow handled.
        com.ss.android.b.a.model.DownloadRecord model = DownloadCacheManager.getInstance().getModel(record.adId);
        if (model == null) {
            DownloadUtils.reportStackTrace();
            return;
        }

        // Title and negative text depend on isFromResume, the negative text otherwise embedding
        // the host app's label from labelRes; the message falls back to a fixed text when
        // packageName is empty.
        DialogParams dialog = new DialogParams.DialogBuilder(context).setTitle(isFromResume ? decodeString(141,147,9300): decodeString(147,151,7029))
                .setMessage(String.format(decodeString(151,167,99), TextUtils.isEmpty(record.packageName) ? decodeString(167,174,8163) : record.packageName))
                .setPositiveText(decodeString(174,178,7808))
                .setNegativeText(isFromResume ? decodeString(178,182,5067) : String.format(decodeString(182,188,1976), context.getResources().getString(context.getApplicationContext().getApplicationInfo().labelRes)))
                .setCancelable(false)
                .setIcon(DownloadUtils.getApkIcon(context, record.extraJson))
                .setListener(new DialogParams.DialogListener() {
                    // Table for the listener's own decodeString, which shadows the outer one, so
                    // indices here refer only to this array.
                    private final short[] encodedStrings = {7275, 7272, 7274, 7266, 7277, 7264, 7272, 7269, 7270,
                            7278, 7254, 7264, 7271, 7290, 7293, 7272, 7269, 7269, 8639, 8636, 8638, 8630, 8633,
                            8628, 8636, 8625, 8626, 8634, 8578, 8632, 8613, 8628, 8617};

                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        DownloadEventSender.getInstance().sendAdEventSimple(decodeString(0,18,7177), model);
                        // The downloaded file is removed by the record id narrowed to int.
                        AppDownloadManager.removeFile(context, (int) record.id);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        // Runs the caller's callback, if any, and clears pendingPackageName
                        // whatever package it holds.
                        DownloadEventSender.getInstance().sendAdEventSimple(decodeString(18,33,8669), model);
                        if (callback != null) {
                            callback.onComplete();
                        }
                        InstallDialogManager.this.clearPendingPackage("");
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancel also clears the pending package, but sends no event and skips the
                        // callback.
                        InstallDialogManager.this.clearPendingPackage("");
                    }

                    // Each char is an array element XORed with key over [start, end), so end must
                    // not exceed this array's length.
                    private String decodeString(int start, int end, int key) {
                        char[] decodedChars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            decodedChars[i] = (char) (encodedStrings[start + i] ^ key);
                        }
                        return new String(decodedChars);
                    }
                }).setTheme(1).build();

        DownloadGlobals.getAdDownloadController().showDialog(dialog);
        DownloadEventSender.getInstance().sendAdEventSimple(decodeString(188,203,5326), model);
        // Lets isPendingPackage match the record this dialog was shown for.
        pendingPackageName = record.title;
    }

    /**
     * Builds a string by XOR-ing each element of encodedStrings in [start, end) with key;
     * (0,25,512) gives a 25-char string from elements 0 to 24.
     */
    private static String decodeString(int start, int end, int key) {
        char[] decodedChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedChars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(decodedChars);
    }

    /**
     * The first call runs the constructor, which reads both lists from preferences.
     */
    public static InstallDialogManager getInstance() {
        if (instance == null) {
            instance = new InstallDialogManager();
        }
        return instance;
    }

    /**
     * 恢复弹窗的检查
     */
    public void checkPendingDownloads(Context context) {
        LogHelper.logInfo(logTag, decodeString(658,684,8213), null);
        // As with the install flag, 1 disables and a missing key reads as 0.
        int disableResumePop = DownloadGlobals.getMergedSettings().optInt(decodeString(684,707,1305));
        if (disableResumePop == 1) {
            return;
        }
        if (context == null || resumeList.isEmpty()) {
            return;
        }
        LogHelper.logInfo(logTag, decodeString(707,732,513), null);
        //倒叙的遍历
        for (ListIterator<DownloadRecord> it = resumeList.listIterator(resumeList.size()); it.hasPrevious(); ) {
            DownloadRecord currentRecord = it.previous();
            //超过1小时的不执行操作
            long maxShowTime = System.currentTimeMillis() - 1 * 60 * 60 * 1000;
            if (maxShowTime > currentRecord.updatedAt) {
                //全部清理
                resumeList.clear();
                break;
            }
            // showResumeDialog returns true on both its paths, so the first installed record ends
            // the loop and clears the list and its stored copy; uninstalled records are only
            // removed in memory.
            if (DownloadUtils.isPackageInstalled(context, currentRecord.title)) {
                if (showResumeDialog(context, currentRecord)) {
                    resumeList.clear();
                    //清空本地数据
                    store.clearEntries(decodeString(732,753,4735), decodeString(753,771,664));
                    break;
                }
            } else {
                resumeList.remove(currentRecord);
            }
        }
    }

    public void addResumeEntry(DownloadRecord downloadRecord) {
        if (downloadRecord == null) {
            return;
        }
        // A duplicate adId is ignored and the first stored record kept, unlike upsertEntry, which
        // replaces it; only a real add rewrites preferences.
        for (int i = 0; i < resumeList.size(); i++) {
            DownloadRecord model = resumeList.get(i);
            if (model == null) {
                continue;
            }
            if (model.adId == downloadRecord.adId) {
                return;
            }
        }
        resumeList.add(downloadRecord);
        store.saveEntries(decodeString(529,550,7248), decodeString(550,568,8590), resumeList);

    }

    /**
     * 安装完成时，需要弹窗
     */
    public void onInstallComplete(Context context, DownloadRecord record, boolean isFromResume, ActionCallback callback) {
        // The pending list is emptied before the dialog is built, and isHandled, the start-time
        // reset and the stored-list clear follow even when completeInstall returned early for a
        // missing model.
        pendingInstalls.clear();
        completeInstall(context, record, callback, isFromResume);
        isHandled = true;
        DownloadLib.getInstance(context).resetStartTime();
        store.clearEntries(decodeString(452,477,7761), decodeString(477,497,5153));
        LogHelper.logInfo(logTag, decodeString(497,529,7854), null);
    }

    /**
     * 打开应用市场页面
     */
    private void sendInstallEvent(Context context, com.ss.android.b.a.model.DownloadRecord model) {
        if (model == null) {
            return;
        }
        try {
            // Opens the market for model.getPath(); a result value of 3 sends one event, any other
            // shows a toast and sends a different one, and any exception, including one from a
            // null result, is swallowed.
            IntPair launchResult = IntentLauncher.openMarketIntent(context, model.getPath());
            if (launchResult.getValue() == 3) {
                DownloadEventSender.getInstance().sendAdEventSimple(decodeString(119,141,6460), model);
            } else {
                DownloadGlobals.getAdDownloadController().showToast(4, context, model.toTask(), decodeString(84,98,5076), null, 1);
                DownloadEventSender.getInstance().sendAdEventSimple(decodeString(98,119,9402), model);
            }
        } catch (Exception e) {
        }

    }

    /**
     * 恢复问询弹窗的时候，打开应用市场页面
     */
    private boolean showResumeDialog(Context context, DownloadRecord record) {
        LogHelper.logInfo(logTag, decodeString(203,229,1333)+record.packageName+decodeString(229,234,6906)+record.title, null);
        com.ss.android.b.a.model.DownloadRecord model = DownloadCacheManager.getInstance().getModel(record.adId);
        // A missing model still returns true, so checkPendingDownloads clears the resume list
        // although no dialog appeared.
        if (model == null) {
            DownloadUtils.reportStackTrace();
            return true;
        }

        // The icon comes from the installed app named by the record's title, where the install
        // dialog reads it from the APK file.
        DialogParams dialog = new DialogParams.DialogBuilder(context).setTitle(decodeString(234,239,9125))
                .setMessage(String.format(decodeString(239,256,1485), TextUtils.isEmpty(record.packageName) ? decodeString(256,263,1886) : record.packageName))
                .setPositiveText(decodeString(263,265,3016))
                .setNegativeText(decodeString(265,267,9770))
                .setCancelable(false)
                .setIcon(DownloadUtils.getAppIcon(context, record.title))
                .setListener(new DialogParams.DialogListener() {
                    private final short[] encodedStrings = {4112, 4124, 4111, 4118, 4120, 4105, 4130, 4114, 4109,
                            4120, 4115, 4124, 4109, 4109, 4130, 4126, 4124, 4115, 4126, 4120, 4113};

                    @Override
                    public void onPositiveClick(DialogInterface dialog) {
                        // Opens the market page through sendInstallEvent.
                        sendInstallEvent(context, model);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegativeClick(DialogInterface dialog) {
                        DownloadEventSender.getInstance().sendAdEventSimple(decodeString(0,21,4221), model);
                        dialog.dismiss();
                    }

                    @Override
                    public void onCancel(DialogInterface dialog) {

                    }

                    private String decodeString(int start, int end, int key) {
                        char[] decodedChars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            decodedChars[i] = (char) (encodedStrings[start + i] ^ key);
                        }
                        return new String(decodedChars);
                    }
                }).setTheme(2).build();

        DownloadGlobals.getAdDownloadController().showDialog(dialog);
        // The event follows handing the dialog to the controller, and true is returned whatever
        // the user later picks.
        DownloadEventSender.getInstance().sendAdEventSimple(decodeString(267,293,6695), model);
        return true;
    }

    /**
     * Private so getInstance controls creation; the two lists come from separate preference names
     * and keys.
     */
    private InstallDialogManager() {
        pendingInstalls = store.loadEntries(decodeString(0,25,512), decodeString(25,45,3353));
        resumeList = store.loadEntries(decodeString(45,66,9248), decodeString(66,84,2429));
    }

    /**
     * Backing table for the class-level decodeString; each call reads its own index range, so
     * entries must keep their positions.
     */
    private static short[] encodedStrings = {627, 624, 607, 609, 612, 607, 617, 622, 627, 628, 609, 620, 620, 607, 610,
            609, 611, 619, 607, 612, 617, 609, 620, 623, 615, 3442, 3452, 3424, 3398, 3436, 3447, 3440, 3447, 3434,
            3437, 3448, 3445, 3445, 3452, 3453, 3398, 3445, 3440, 3434, 3437, 9299, 9296, 9343, 9294, 9281, 9293,
            9285, 9343, 9289, 9294, 9299, 9300, 9281, 9292, 9292, 9285, 9284, 9343, 9281, 9296, 9296, 2326, 2328,
            2308, 2338, 2324, 2323, 2318, 2313, 2332, 2321, 2321, 2328, 2329, 2338, 2321, 2324, 2318, 2313, 19776,
            26364, 29063, 19668, 19173, -24847, -4904, -26589, 31508, 29745, 30203, 18418, 18525, -25839, 9431,
            9435, 9416, 9425, 9439, 9422, 9445, 9429, 9418, 9439, 9428, 9435, 9418, 9418, 9445, 9436, 9435, 9427,
            9430, 9439, 9438, 6481, 6493, 6478, 6487, 6489, 6472, 6499, 6483, 6476, 6489, 6482, 6493, 6476, 6476,
            6499, 6479, 6473, 6495, 6495, 6489, 6479, 6479, 31424, 20860, 32733, -21359, 23610, -20496, -29835,
            19087, 25371, -28463, 70, 82, 71, 16, 20072, -28898, 23535, 25203, -145, 26188, 21573, 31400, 21264,
            23530, -30554, -132, 19961, 19961, 20968, -28514, 26983, 16759, 27339, 25675, 19955, 17673, -27067,
            30025, 24006, 18498, -25842, -26696, 22082, 1949, 1929, 1948, 1995, 5292, 5295, 5293, 5285, 5290, 5287,
            5295, 5282, 5281, 5289, 5265, 5309, 5286, 5281, 5305, 1350, 1373, 1370, 1346, 1402, 1349, 1360, 1371,
            1396, 1349, 1349, 1393, 1372, 1364, 1369, 1370, 1362, 1301, 1364, 1349, 1349, 1371, 1364, 1368, 1360,
            1295, 6870, 6794, 6813, 6801, 6848, 32343, 30764, -21664, 30761, 16821, 1512, 1532, 1513, 1470, 22591,
            24132, -29432, 24129, 26589, -1343, 25570, 20971, 32518, 22206, 26526, 23245, -1326, 21828, 21828,
            18773, -30685, 29146, 22986, 29302, 27035, 21704, 30204, 19362, 6730, 6726, 6741, 6732, 6722, 6739,
            6776, 6728, 6743, 6722, 6729, 6726, 6743, 6743, 6776, 6736, 6734, 6729, 6723, 6728, 6736, 6776, 6740,
            6735, 6728, 6736, 5592, 5587, 5596, 5599, 5585, 5592, 5602, 5584, 5588, 5587, 5588, 5596, 5581, 5581,
            5602, 5593, 5588, 5596, 5585, 5586, 5594, 2193, 2176, 2176, 2204, 2201, 2195, 2193, 2180, 2201, 2207,
            2206, 2271, 2182, 2206, 2196, 2270, 2193, 2206, 2196, 2178, 2207, 2201, 2196, 2270, 2176, 2193, 2195,
            2203, 2193, 2199, 2197, 2269, 2193, 2178, 2195, 2200, 2201, 2182, 2197, 7306, 7312, 7342, 7306, 7309,
            7306, 7330, 7315, 7315, 7545, 7546, 7509, 7531, 7534, 7509, 7523, 7524, 7545, 7550, 7531, 7526, 7526,
            7509, 7528, 7531, 7529, 7521, 7509, 7534, 7523, 7531, 7526, 7525, 7533, 9636, 9642, 9654, 9616, 9658,
            9633, 9638, 9633, 9660, 9659, 9646, 9635, 9635, 9642, 9643, 9616, 9635, 9638, 9660, 9659, 4393, 4394,
            4357, 4411, 4414, 4357, 4403, 4404, 4393, 4398, 4411, 4406, 4406, 4357, 4408, 4411, 4409, 4401, 4357,
            4414, 4403, 4411, 4406, 4405, 4413, 4266, 4260, 4280, 4254, 4276, 4271, 4264, 4271, 4274, 4277, 4256,
            4269, 4269, 4260, 4261, 4254, 4269, 4264, 4274, 4277, 7714, 7713, 7694, 7728, 7733, 7694, 7736, 7743,
            7714, 7717, 7728, 7741, 7741, 7694, 7731, 7728, 7730, 7738, 7694, 7733, 7736, 7728, 7741, 7742, 7734,
            5194, 5188, 5208, 5246, 5204, 5199, 5192, 5199, 5202, 5205, 5184, 5197, 5197, 5188, 5189, 5246, 5197,
            5192, 5202, 5205, 7898, 7900, 7895, 7933, 7878, 7873, 7897, 7911, 7872, 7901, 7898, 7887, 7874, 7874,
            7914, 7879, 7887, 7874, 7873, 7881, 7822, 7879, 7901, 7933, 7878, 7873, 7897, 7828, 7898, 7900, 7899,
            7883, 7203, 7200, 7183, 7230, 7217, 7229, 7221, 7183, 7225, 7230, 7203, 7204, 7217, 7228, 7228, 7221,
            7220, 7183, 7217, 7200, 7200, 8677, 8683, 8695, 8657, 8679, 8672, 8701, 8698, 8687, 8674, 8674, 8683,
            8682, 8657, 8674, 8679, 8701, 8698, 7975, 7969, 7978, 7936, 7995, 7996, 7972, 7962, 7997, 7968, 7975,
            7986, 7999, 7999, 7959, 7994, 7986, 7999, 7996, 7988, 8051, 7984, 7986, 7997, 7953, 7986, 7984, 7992,
            7937, 7990, 7989, 7969, 7990, 7968, 7995, 8041, 9554, 9567, 9541, 9559, 9556, 9562, 9555, 9577, 9567,
            9560, 9541, 9538, 9559, 9562, 9562, 9577, 9559, 9542, 9542, 9577, 9554, 9567, 9559, 9562, 9561, 9553,
            8115, 8117, 8126, 8084, 8111, 8104, 8112, 8078, 8105, 8116, 8115, 8102, 8107, 8107, 8067, 8110, 8102,
            8107, 8104, 8096, 8167, 8110, 8116, 8084, 8111, 8104, 8112, 8189, 8289, 8295, 8300, 8262, 8317, 8314,
            8290, 8282, 8293, 8304, 8315, 8276, 8293, 8293, 8273, 8316, 8308, 8313, 8314, 8306, 8245, 8294, 8289,
            8308, 8295, 8289, 1405, 1392, 1386, 1400, 1403, 1397, 1404, 1350, 1398, 1385, 1404, 1399, 1350, 1400,
            1385, 1385, 1350, 1405, 1392, 1400, 1397, 1398, 1406, 629, 627, 632, 594, 617, 622, 630, 590, 625, 612,
            623, 576, 625, 625, 581, 616, 608, 621, 622, 614, 545, 623, 612, 633, 629, 4620, 4623, 4640, 4625, 4638,
            4626, 4634, 4640, 4630, 4625, 4620, 4619, 4638, 4627, 4627, 4634, 4635, 4640, 4638, 4623, 4623, 755, 765,
            737, 711, 753, 758, 747, 748, 761, 756, 756, 765, 764, 711, 756, 753, 747, 748, 2656
    };
    /**
     * Static fields initialize in textual order, so this must come after encodedStrings, which
     * decodeString reads.
     */
    private static String logTag = decodeString(771,772,2561);
}
