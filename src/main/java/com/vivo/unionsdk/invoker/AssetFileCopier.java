/*
 * Copies one bundled asset into a file on internal storage and deletes file trees recursively.
 * copyAsset empties the destination's parent directory through deleteRecursively, recreates it and
 * an empty target file, then streams the asset through buffered streams in 8192-byte chunks and
 * returns whether the whole copy completed. Log tags, messages and the asset folder name come from
 * decode, which XORs a slice of the shared encodedChars table with a per-call key. An instance
 * holds the application context, a main-looper Handler, a callback and a path under the files
 * directory that is built at construction.
 */
package com.vivo.unionsdk.invoker;

import android.content.Context;
import android.os.Handler;

import com.vivo.unionsdk.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies files from the APK's assets to the app's internal storage.
 */
public final class AssetFileCopier {

    /**
     * Each decode call reads the half-open range [start, end) of this table; the ranges used here
     * run back to back from 0 to 191, so inserting or removing entries shifts every later string.
     */
    private static short[] encodedChars = {
            482, 509, 482, 507, 481, 506, 509, 507, 506, 487, 496, 511, -29732, -29717, -29699, -29727,
            -29701, -29700, -29715, -29717, -29753, -29728, -29699, -29702, -29713, -29726, -29726, -29717,
            -29700, -29412, -29424, -29425, -29434, -29383, -29418, -29421, -29414, -29383, -29427, -29424,
            -29422, -29378, -29428, -29428, -29414, -29429, -29428, -29345, -29414, -29433, -29412, -29414,
            -29425, -29429, -29418, -29424, -29423, -29371, -29345, -26140, -26157, -26171, -26151, -26173,
            -26172, -26155, -26157, -26113, -26152, -26171, -26174, -26153, -26150, -26150, -26157,
            -26172, -29194, -29190, -29211, -29204, -29229, -29188, -29191, -29200, -29229, -29209, -29190,
            -29192, -29228, -29210, -29210, -29200, -29215, -29210, -29255, -29259, -29199, -29200, -29210,
            -29215, -29229, -29188, -29191, -29200, -29259, -29194, -29196, -29189, -29259, -29189, -29190,
            -29215, -29259, -29193, -29200, -29259, -29194, -29209, -29200, -29196, -29215, -29200, -29199,
            -29255, -29259, -29211, -29196, -29215, -29187, -29259, -29272, -29259, -24652, -24661, -24652,
            -24659, -24649, -24660, -24661, -24659, -24660, -24655, -24666, -24663, -27038, -27051, -27069,
            -27041, -27067, -27070, -27053, -27051, -27015, -27042, -27069, -27068, -27055, -27044,
            -27044, -27051, -27070, -28070, -28074, -28087, -28096, -28033, -28080, -28075, -28068, -28033,
            -28085, -28074, -28076, -28040, -28086, -28086, -28068, -28083, -28086, -28135, -28068, -28095,
            -28070, -28068, -28087, -28083, -28080, -28074, -28073, -28157, -28135
    };

    private Context context = null;
    private Handler handler = null;
    private InitCallback listener;
    private String installPath;

    AssetFileCopier(Context context, InitCallback initCallback) {
        this.context = context.getApplicationContext();
        this.listener = initCallback;
        // The Handler is tied to the application's main looper, so anything posted through it runs
        // on the UI thread.
        this.handler = new Handler(this.context.getMainLooper());
        // The path is the absolute files directory, a separator, then the 12-character string
        // decoded from the first range of the table.
        this.installPath = this.context.getFilesDir().getAbsolutePath() + File.separator +
                decode(0, 12, 404);
    }

    public interface InitCallback {
    }

    /**
     * Each output char is encodedChars[start + i] XOR key, narrowed to 16 bits by the cast, so
     * only the low 16 bits of the key matter; the result has end - start chars, and end < start
     * throws NegativeArraySizeException.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * The whole parent directory of destFile is wiped first, including any sibling files. Returns
     * false if the target file cannot be created or if opening, reading or writing throws.
     */
    public static boolean copyAsset(Context context, String fileName, File destFile) {
        File parentDir = destFile.getParentFile();
        if (parentDir != null) {
            // The directory itself is deleted along with its contents, so mkdirs recreates it
            // empty.
            deleteRecursively(parentDir);
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
        }

        // A createNewFile failure is only logged; the existence check below is what decides
        // whether to continue.
        if (!destFile.exists()) {
            try {
                destFile.createNewFile();
            } catch (IOException e) {
                LogUtils.e(decode(12, 29, -29810), decode(29, 59, -29313), e);
            }
        }

        if (!destFile.exists()) {
            LogUtils.e(decode(59, 76, -26186), decode(76, 132, -29291) + destFile.getAbsolutePath());
            return false;
        }

        boolean success = false;
        OutputStream outputStream = null;
        BufferedInputStream inputStream = null;
        InputStream assetInputStream = null;

        try {
            // The asset is looked up under a decoded folder name joined to fileName with
            // File.separator.
            assetInputStream = context.getAssets().open(decode(132, 144, -24638) + File.separator + fileName);
            inputStream = new BufferedInputStream(assetInputStream);
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));

            byte[] buffer = new byte[8192];
            int readCount;
            // read returns -1 at the end of the asset, ending the loop; each pass writes only the
            // readCount bytes actually filled.
            while ((readCount = inputStream.read(buffer, 0, 8192)) > 0) {
                outputStream.write(buffer, 0, readCount);
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();
            // success is set only after flush and both closes succeed; any exception earlier
            // leaves it false and is logged as a warning.
            success = true;
        } catch (Exception e) {
            LogUtils.w(decode(144, 161, -27088), decode(161, 191, -28103), e);
        } finally {
            // Each close is tried separately so one failure does not skip the others; errors here
            // are swallowed and do not change success.
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
            }
            try {
                if (assetInputStream != null) {
                    assetInputStream.close();
                }
            } catch (IOException e) {
            }
        }

        return success;
    }

    public String getInstallPath() {
        return null;
    }

    /**
     * Deletes depth-first, so a directory's children are removed before its own delete. A null
     * argument, or a path that is neither file nor directory, is left alone; failed deletes are
     * not reported.
     */
    public static void deleteRecursively(File file) {
        if (file == null) {
            return;
        }
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            // listFiles returns null on an I/O error; the directory delete is then tried directly.
            if (children == null || children.length == 0) {
                file.delete();
                return;
            }
            for (int i = 0; i < children.length; i++) {
                deleteRecursively(children[i]);
            }
            file.delete();
        }
    }
}
