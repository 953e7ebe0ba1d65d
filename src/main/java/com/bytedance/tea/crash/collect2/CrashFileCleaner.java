/*
 * Handles crash files kept on disk through cleanup. It first uses a stored timestamp in
 * preferences to pass the crash directory to FileUtils.deleteFile once more than a day has passed
 * since the last stamp. When asked, it then re-uploads pending files from the crash file
 * directory, highest names first and at most 50 per run. Files that upload are deleted. A file
 * that cannot be deleted is saved to the database, and a later run finds it there and deletes it
 * instead of uploading it again. Preference names, keys, file prefixes and values come from decode
 * over the keys table.
 */
package com.bytedance.tea.crash.collect2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.bridge.DatabaseManager;
import com.bytedance.tea.crash.database.model.CrashFileKey;
import com.bytedance.tea.crash.device.CrashState;
import com.bytedance.tea.crash.device2.CrashLog;
import com.bytedance.tea.crash.device2.FileUtils;
import com.bytedance.tea.crash.device2.PathUtils;
import com.bytedance.tea.crash.upload.UploadConfig;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;

public final class CrashFileCleaner {
    private Context context;

    public CrashFileCleaner(Context context) {
        this.context = context;
    }

    /**
     * The stale-data check always runs first, so any upload works on what is left after it.
     */
    public void cleanup(boolean shouldUpload) {
        cleanStaleData();
        if (shouldUpload) {
            uploadPendingFiles();
        }
    }


    /**
     * The first run only stores the current time and deletes nothing. Later runs compare elapsed
     * wall time with 86400000 ms, which is 24 hours. For example, with a stamp at T, a run at
     * T+25h deletes and restamps, and a run at T+23h does nothing. Exceptions are printed and
     * swallowed, so cleanup still goes on to upload.
     */
    private void cleanStaleData() {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(CrashFileCleaner.decode(29, 33, 7449)
                    , Context.MODE_PRIVATE);
            long lastCheckTime = sharedPreferences.getLong(CrashFileCleaner.decode(33, 45, 6035), -1L);
            if (lastCheckTime < 0) {
                sharedPreferences.edit().putLong(CrashFileCleaner.decode(45, 57, 8854), System.currentTimeMillis()).apply();
            } else {
                boolean checkTask = (System.currentTimeMillis() - lastCheckTime) > 86400000L;

                if (checkTask) {
                    FileUtils.deleteFile(PathUtils.getCrashDir(context));
                    sharedPreferences.edit().putLong(CrashFileCleaner.decode(57, 69, 4722), System.currentTimeMillis()).apply();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传待发送的文件
     */
    private void uploadPendingFiles() {
        File[] files = listCrashFiles(PathUtils.getCrashFile(context), CrashFileCleaner.decode(69, 74, 6036));
        // Null comes back when the directory does not exist, and File.listFiles can also return
        // null on an I/O error. In both cases there is nothing to upload.
        if (files == null) {
            return;
        }
        // File compares by path, so names are handled in descending order. Of files named a, b and
        // c, c goes first, and only the first 50 in that order are tried.
        Arrays.sort(files, Collections.reverseOrder());
        //按文件名倒序，最多处理50个文件
        for (int i = 0; i < files.length && i < 50; i++) {
            File file = files[i];
            try {
                // Paths are saved to the database below when deletion fails after a successful
                // upload. Such a file is deleted again here and not sent twice.
                if (DatabaseManager.getInstance().hasRecord(file.getAbsolutePath())) {
                    FileUtils.deleteFile(file);
                    continue;
                }
                CrashState crashState = FileUtils.readConfigFromFile(file.getAbsolutePath());

                // A file that cannot be read, or that has no extras, stays on disk and is tried
                // again on the next run.
                if (crashState == null || crashState.getExtras()==null) {
                    continue;
                }
                JSONObject jsonObject = crashState.getExtras();
                resolveCrashType(file.getName(), jsonObject);
                // Adds one fixed key and value to the extras before the JSON is sent.
                crashState.getExtras().put(CrashFileCleaner.decode(74, 86, 9437), CrashFileCleaner.decode(86, 97, 7301));
                // A failed upload leaves the file in place for a later run.
                if (!UploadConfig.upload(crashState.getProcessName(), jsonObject.toString(), crashState.isForeground()).isSuccess()) {
                    // 上传失败
                    continue;
                }
                if (!FileUtils.deleteFile(file)) {
                    // 删除失败时记录到数据库
                    DatabaseManager.getInstance().save(CrashFileKey.fromPath(file.getAbsolutePath()));
                }
            } catch (Exception e) {
                // A failure on one file is logged, and the loop goes on to the next file.
                CrashLog.logWarning(e);
            }
        }
    }

    /**
     * 根据文件名前缀和JSON对象中的字段,返回CrashType
     */

    private CrashType resolveCrashType(String fileName, JSONObject jsonObject) {
        if (jsonObject == null && TextUtils.isEmpty(fileName)) {
            return null;
        }
        if (fileName.startsWith(CrashFileCleaner.decode(0, 7, 9555))) {
            return CrashType.PRIMARY;
        } else if (fileName.startsWith(CrashFileCleaner.decode(7, 11, 1302))) {
            return CrashType.SECONDARY;
        } else if (fileName.startsWith(CrashFileCleaner.decode(11, 16, 7452))) {
            if (jsonObject.optInt(CrashFileCleaner.decode(16, 23, 6418)) == 1) {
                return CrashType.MARKED_JAVA;
            }
            if (jsonObject.optInt(CrashFileCleaner.decode(23, 29, 8257)) == 1) {
                return CrashType.JAVA;
            }
        }
        return null;
    }

    /**
     * The suffix argument only decides whether a filter is applied. The filter keeps names ending
     * with its own decoded string from its own keys array.
     */
    private File[] listCrashFiles(File crashFile, final String suffix) {
        if (!crashFile.exists()) {
            return null;
        }
        File[] files;
        if (TextUtils.isEmpty(suffix)) {
            files = crashFile.listFiles();
        } else {
            files = crashFile.listFiles(new FilenameFilter() {
                private short[] keys = {-19807, -19743, -19713, -19717, -19737};


                @Override
                public boolean accept(File dir, String name) {
                    return null != name && name.endsWith(decode(0, 5, -19825));

                }

                private String decode(int from, int to, int flag) {
                    char[] b = new char[to - from];
                    for (int i = 0; i < to - from; i++) {
                        b[i] = (char) (keys[from + i] ^ flag);
                    }
                    return new String(b);
                }
            });
        }
        return files;
    }


    private static short[] keys = {9535, 9522, 9510, 9533, 9520, 9531, 9484, 1399, 1400, 1380, 1353, 7542, 7549, 7530,
            7549, 7491, 6523, 6497, 6477, 6518, 6515, 6496, 6502, 8232, 8242, 8203, 8224, 8247, 8224, 7543, 7529, 7533,
            7537, 6139, 6138, 6112, 6119, 6140, 6113, 6122, 6092, 6119, 6138, 6142, 6134, 8958, 8959, 8933, 8930, 8953,
            8932, 8943, 8905, 8930, 8959, 8955, 8947, 4634, 4635, 4609, 4614, 4637, 4608, 4619, 4653, 4614, 4635, 4639,
            4631, 6074, 6138, 6116, 6112, 6140, 9384, 9389, 9393, 9394, 9404, 9401, 9346, 9390, 9406, 9400, 9395, 9400,
            7401, 7396, 7408, 7403, 7398, 7405, 7386, 7414, 7398, 7396, 7403};

    /**
     * Builds each char as keys[from + i] XOR flag. For example, decode(29, 33, 7449) reads entries
     * 29 to 32 and gives a four-char preferences name.
     */
    private static String decode(int from, int to, int flag) {
        char[] b = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            b[i] = (char) (keys[from + i] ^ flag);
        }
        return new String(b);
    }
}
