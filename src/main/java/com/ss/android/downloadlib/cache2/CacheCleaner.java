/*
 * Deletes stale downloaded files in two passes. cleanExpiredTaskFiles gets tasks from the download
 * manager by a path, builds each file path from save path and name, and deletes the file when its
 * age since last modification reaches a per-task limit in hours (a week by default) or when
 * DownloadUtils reports the archive outdated. cleanExpiredAppDownloads walks every app download,
 * applies the same age rule, and also force-stops each task whose file it removes. Both passes
 * delete through overwriteAndDelete, and every setting key and path literal is produced by decode
 * from the shared short table.
 */
package com.ss.android.downloadlib.cache2;

import com.ss.android.downloadlib.core.DownloadGlobals;
import com.ss.android.downloadlib.util.DownloadUtils;
import com.ss.android.socialbase.appdownloader.AppDownloadManager;
import com.ss.android.socialbase.downloader.downloader.DownloadManager;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.settings.DownloadSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class CacheCleaner {
    /**
     * decode reads a half-open slice [start, end) of this table and XORs each entry with a key, so
     * the indices of every call must stay inside the table.
     */
    private static short[] encodedStrings = {6735, 6724, 6748, 6725, 6727, 6724, 6730, 6735, 6772, 6733, 6722, 6727, 6734, 6772,
            6734, 6739, 6747, 6722, 6745, 6734, 6772, 6723, 6724, 6750, 6745, 6744, 7036, 8566, 8551, 8551, 8571, 8574,
            8564, 8566, 8547, 8574, 8568, 8569, 8504, 8545, 8569, 8563, 8505, 8566, 8569, 8563, 8549, 8568, 8574, 8563,
            8505, 8551, 8566, 8564, 8572, 8566, 8560, 8562, 8506, 8566, 8549, 8564, 8575, 8574, 8545, 8562, 4401, 4410,
            4386, 4411, 4409, 4410, 4404, 4401, 4362, 4406, 4410, 4408, 4389, 4409, 4400, 4385, 4400, 4362, 4403, 4412,
            4409, 4400, 4362, 4400, 4397, 4389, 4412, 4391, 4400, 4362, 4413, 4410, 4384, 4391, 4390};

    // 删除过期的下载文件
    public static void cleanExpiredTaskFiles() {
        // A null or empty task list ends the pass with nothing deleted.
        List<DownloadInfo2> adTasks = DownloadManager.getInstance(DownloadGlobals.getAppContext()).findTasksByPath(decode(27, 66, 8471));
        if (adTasks == null || adTasks.isEmpty()) {
            return;
        }

        for (int index = 0; index < adTasks.size(); index++) {
            DownloadInfo2 taskInfo = adTasks.get(index);
            // Null entries are skipped and do not stop the loop.
            if (taskInfo == null) {
                continue;
            }

            // 构建任务文件路径
            StringBuilder filePath = new StringBuilder().append(taskInfo.getSavePath());
            filePath.append(File.separator).append(taskInfo.getName());

            // 检测文件是否存在
            File taskFile = new File(filePath.toString());
            // A missing file is skipped, so its age is never computed.
            if (!taskFile.exists()) {
                continue;
            }

            // 计算文件距上次修改的时长，判断文件是否过期
            long systemTime = System.currentTimeMillis();
            long lastModifiedTime = taskFile.lastModified();
            // The age is in milliseconds; a timestamp later than the clock gives a negative age,
            // and that never reaches a positive limit.
            long downloadDuration = systemTime - lastModifiedTime;

            DownloadSettings downloadSettings = DownloadSettings.getForId(taskInfo.getId());
            // The setting is read as hours: 48 gives 48 × 3,600,000 = 172,800,000 ms; the 1000L
            // keeps the product in long arithmetic.
            long maxDuration = 60 * 60 * 1000L * downloadSettings.getInt(decode(66, 101, 4437), 0);
            if (maxDuration <= 0) {
                // A missing, zero or negative setting falls back to 604,800,000 ms.
                maxDuration = 7 * 24 * 60 * 60 * 1000L;  // 一周
            }
            boolean isExpired = downloadDuration >= maxDuration;
            // The archive check runs only when the age test has not already marked the file.
            isExpired = isExpired || DownloadUtils.isArchiveOutdated(DownloadGlobals.getAppContext(), filePath.toString());

            if (isExpired) {
                overwriteAndDelete(taskFile);
            }
        }
    }

    public static void cleanExpiredAppDownloads() {
        List<DownloadInfo2> allDownloads = AppDownloadManager.getInstance().getAllDownloads(DownloadGlobals.getAppContext());
        if (allDownloads != null && allDownloads.size() > 0) {
            for (int index = 0; index < allDownloads.size(); index++) {
                DownloadInfo2 job = allDownloads.get(index);

                // 获取文件最后修改时间
                File targetFile = new File(job.getSaveDir(), job.getFileName());
                // File.lastModified returns 0 for a missing file, which makes the age huge; the
                // exists() test below keeps such an entry from being deleted.
                long taskTimestamp = targetFile.lastModified();
                long now = System.currentTimeMillis();

                // 获取缓存有效时长
                long maxDuration;
                DownloadSettings settings = DownloadSettings.getForId(job.getId());

                int taskValid = settings.getInt(decode(0, 26, 6699), 0);

                // The 60L promotes the product to long before it can overflow int: 24 hours gives
                // 86,400,000 ms.
                maxDuration = taskValid * 60L * 60 * 1000L;
                if (maxDuration <= 0) {
                    maxDuration = 7 * 24 * 60 * 60 * 1000L;  // 默认一周
                }


                // isFile excludes directories. Unlike the other pass, there is no archive check
                // here.
                if (targetFile.isFile() && targetFile.exists() && now - taskTimestamp >= maxDuration) {
                    overwriteAndDelete(targetFile);
                    // The task is stopped by id once its file is gone.
                    DownloadManager.getInstance(DownloadGlobals.getAppContext()).forceStopTask(job.getId());
                }
            }
        }
    }

    /**
     * Replaces the file's contents with a one-character decoded string, then deletes it. If the
     * delete does not happen, the file keeps only that character.
     */
    public static void overwriteAndDelete(File targetFile) {
        FileOutputStream fileOutputStream = null;
        try {
            try {
                fileOutputStream = new FileOutputStream(targetFile);
                // getBytes uses the platform default charset.
                fileOutputStream.write(decode(26, 27, 6989).getBytes());
                fileOutputStream.close();
                // Nulling the stream after close keeps the cleanup paths from closing it a second
                // time.
                fileOutputStream = null;
            } catch (Exception e) {
                e.printStackTrace();
                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // The delete runs even when the write failed, because that failure is caught above.
            targetFile.delete();
        } catch (Throwable th) {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // Any Throwable from the block closes a still-open stream and then propagates to the
            // caller.
            throw th;
        }
    }

    // 解码混淆的字符串常量
    private static String decode(int start, int end, int key) {
        // The result length is end - start, so decode(0, 26, k) yields 26 chars, each the low 16
        // bits of entry XOR key.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

}
