package com.ss.android.socialbase.downloader.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.downloader.DownloadCacheSource;
import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.entity.BufferedFileWriter;
import com.ss.android.socialbase.downloader.entity.DownloadInfo;
import com.ss.android.socialbase.downloader.entity.DownloadInfo2;
import com.ss.android.socialbase.downloader.entity.HeaderPair;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.ipc.ExecutorConfig;
import com.ss.android.socialbase.downloader.ipc.ResultCallback;
import com.ss.android.socialbase.downloader.monitor.DownloadResultNotifier;
import com.ss.android.socialbase.downloader.network.ResponseInfo;
import com.ss.android.socialbase.downloader.status.FileState;
import com.ss.android.socialbase.downloader.status.SegmentKind;

import java.io.File;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLException;

/**
 * Helpers of the download engine: files and space, HTTP headers, errors and threads.
 */
public final class DownloadUtils {
    /** Suffix of the process that hosts the download service. */
    public static final String SERVICE_PROCESS_SUFFIX = ":downloader";
    /** Suffix of the file that a download writes before it is complete. */
    public static final String TEMP_SUFFIX = ".tp";

    private DownloadUtils() {
    }

    // ---- context, threads, processes

    public static Context getAppContext() {
        return DownloadComponents.getAppContext();
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /** Database writes made on the main thread go to the database pool. */
    public static boolean isAsyncEnabled() {
        return isMainThread();
    }

    /** Loading the database is moved off the main thread. */
    public static boolean shouldInitAsync() {
        return isMainThread();
    }

    public static boolean isServiceProcess() {
        String name = Build.VERSION.SDK_INT >= 28 ? android.app.Application.getProcessName() : null;
        return name != null && name.endsWith(SERVICE_PROCESS_SUFFIX);
    }

    /** Loads the stored tasks into the cache. */
    public static void prepare(Context context) {
        DownloadCacheSource cache = DownloadComponents.getDispatcher();
        if (cache != null) {
            cache.initialize();
        }
    }

    /** Retries wait on the job scheduler, which needs API 21. */
    public static boolean isRetryEnabled() {
        return Build.VERSION.SDK_INT >= 21;
    }

    public static boolean checkPermission(Context context, String permission) {
        return context != null && !TextUtils.isEmpty(permission)
                && context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean isWifi() {
        try {
            Context context = getAppContext();
            ConnectivityManager cm = context == null ? null
                    : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = context == null ? null
                    : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Throwable t) {
            return false;
        }
    }

    // ---- files and space

    /** The temporary directory of a task, or its save path when it has none. */
    public static String getSaveDirPath(String savePath, String tempPath) {
        return TextUtils.isEmpty(tempPath) ? savePath : tempPath;
    }

    /**
     * The name of a task's temporary file: its file name, with the characters that a file name
     * cannot hold replaced, and TEMP_SUFFIX.
     */
    public static String getValidFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        return sanitize(name) + TEMP_SUFFIX;
    }

    private static String sanitize(String name) {
        return name.replaceAll("[\\\\/:*?\"<>|]", "_");
    }

    public static String getFilePath(String dir, String name) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return null;
        }
        return new File(dir, name).getAbsolutePath();
    }

    /** The state of a finished download's file at its target path. */
    public static FileState getFileInfo(String savePath, String name, String tempName) {
        if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(name)) {
            return FileState.INVALID;
        }
        File file = new File(savePath, name);
        if (!file.exists()) {
            return FileState.INVALID;
        }
        if (file.isDirectory()) {
            return FileState.CONFLICT;
        }
        return file.length() > 0 ? FileState.VALID : FileState.DAMAGED;
    }

    public static BufferedFileWriter createOutputFile(String dir, String name, int bufferSize) throws DownloadException {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            throw new DownloadException(1021, new IOException("no path for " + name));
        }
        File parent = new File(dir);
        if (!parent.exists() && !parent.mkdirs()) {
            throw new DownloadException(1030, new IOException("cannot create " + dir));
        }
        return new BufferedFileWriter(new File(parent, name), bufferSize);
    }

    public static void deleteFile(String dir, String name) {
        if (TextUtils.isEmpty(dir) || TextUtils.isEmpty(name)) {
            return;
        }
        File file = new File(dir, name);
        if (file.isFile()) {
            file.delete();
        }
    }

    /** Deletes a task's temporary and target files. */
    public static void deleteAllDownloadFiles(DownloadInfo2 info) {
        if (info == null) {
            return;
        }
        deleteFile(info.getSaveDir(), info.getFileName());
        deleteFile(info.getSavePath(), info.getName());
    }

    /**
     * Moves a finished download from its temporary file to its target file, then tells callback.
     */
    public static void fetchFileInfo(DownloadInfo2 info, ExecutorConfig monitor, ResultCallback callback) {
        File temp = new File(info.getSaveDir(), info.getFileName());
        File target = new File(info.getSavePath(), info.getName());
        try {
            if (!temp.getCanonicalPath().equals(target.getCanonicalPath())) {
                if (target.exists() && !target.delete()) {
                    throw new DownloadException(1035, "cannot replace " + target);
                }
                if (!temp.renameTo(target)) {
                    throw new DownloadException(1036, "cannot move " + temp + " to " + target);
                }
            }
            callback.onSuccess();
        } catch (DownloadException e) {
            DownloadResultNotifier.notifyError(monitor, info, e, info.getStatusCode());
            callback.onFailed(e);
        } catch (IOException e) {
            DownloadException error = new DownloadException(1036, e);
            DownloadResultNotifier.notifyError(monitor, info, error, info.getStatusCode());
            callback.onFailed(error);
        }
    }

    public static void fetchFileInfo(DownloadInfo2 info, ResultCallback callback) {
        fetchFileInfo(info, null, callback);
    }

    /**
     * A stored task counts as downloaded when it succeeded and its file is whole; with a verify
     * tag, the file's MD5 must match it too.
     */
    public static boolean isFileDownloaded(DownloadInfo2 info, boolean tempFile, String verifyTag) {
        if (info == null || info.getStatusCode() != -3 || info.getTotalBytes() <= 0) {
            return false;
        }
        File file = tempFile ? new File(info.getSaveDir(), info.getFileName()) : new File(info.getSavePath(), info.getName());
        if (!file.isFile() || file.length() != info.getTotalBytes()) {
            return false;
        }
        return TextUtils.isEmpty(verifyTag) || verifyTag.equalsIgnoreCase(Md5Utils.computeFileMd5(file));
    }

    /** True when a task reports success but its file is gone. */
    public static boolean isDownloadComplete(int status, String savePath, String name) {
        return status == -3 && !TextUtils.isEmpty(savePath) && !TextUtils.isEmpty(name)
                && !new File(savePath, name).exists();
    }

    /** A task interrupted by a check has no usable data left on disk. */
    public static boolean checkInterrupted(DownloadInfo2 info) {
        return info != null && info.getRawStatus() == -5 && !info.isFileValid();
    }

    public static boolean checkTotalBytes(long totalBytes) {
        return totalBytes > 0;
    }

    /** A duplicate whose complete file has another name takes that name. */
    public static void markPausedWithReason(DownloadInfo2 info, String name) throws DownloadException {
        if (TextUtils.isEmpty(name) || name.equals(info.getName())) {
            return;
        }
        if (!new File(info.getSavePath(), name).isFile()) {
            throw new DownloadException(1037, "missing duplicate " + name);
        }
        info.setFileName(name);
        DownloadCacheSource cache = DownloadComponents.getDispatcher();
        if (cache != null) {
            cache.updateDownloadInfo(info);
        }
    }

    /** A finished file that fails its check is deleted, so it is not taken as downloaded. */
    public static void markUnsupported(DownloadInfo2 info) {
        deleteAllDownloadFiles(info);
    }

    public static long getAvailableSpaceBytes(String path) throws DownloadException {
        if (TextUtils.isEmpty(path)) {
            throw new DownloadException(1050, "no path");
        }
        File file = new File(path);
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            throw new DownloadException(1050, "no existing directory for " + path);
        }
        return file.getUsableSpace();
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        int unit = (63 - Long.numberOfLeadingZeros(bytes)) / 10;
        return String.format(Locale.US, "%.1f %sB", bytes / (double) (1L << (unit * 10)), " KMGTPE".charAt(unit));
    }

    // ---- chunks and offsets

    /** Where a resumed download's first request starts: the first chunk's offset, else the bytes so far. */
    public static long getFirstOffset(DownloadInfo2 info) {
        DownloadCacheSource cache = DownloadComponents.getDispatcher();
        List<DownloadInfo> chunks = cache == null ? null : cache.getChunks(info.getId());
        if (chunks != null) {
            for (DownloadInfo chunk : chunks) {
                if (chunk != null && chunk.getChunkIndex() == 0) {
                    return chunk.getCurrentBytes();
                }
            }
        }
        return info.getCurBytes();
    }

    /** The bytes a task may resume from, 0 when its partial file cannot be trusted. */
    public static long getResumeOffset(DownloadInfo2 info) {
        if (info == null || !info.isResumable() || !info.canResume() || !info.isFileValidAndComplete()) {
            return 0;
        }
        return info.getCurBytes();
    }

    /** The bytes downloaded in all chunks. */
    public static long getTotalBytes(List<DownloadInfo> chunks) {
        long sum = 0;
        if (chunks != null) {
            for (DownloadInfo chunk : chunks) {
                if (chunk != null) {
                    sum += chunk.getPendingBytes();
                }
            }
        }
        return sum;
    }

    /** Drops empty entries and orders the chunks by index. */
    public static List<DownloadInfo> sanitizeChunks(List<DownloadInfo> chunks) {
        if (chunks == null) {
            return null;
        }
        List<DownloadInfo> list = new ArrayList<>();
        for (DownloadInfo chunk : chunks) {
            if (chunk != null) {
                list.add(chunk);
            }
        }
        Collections.sort(list, (a, b) -> Integer.compare(a.getChunkIndex(), b.getChunkIndex()));
        return list;
    }

    /** The listener kind sent across processes as its ordinal; an unknown ordinal is MAIN. */
    public static SegmentKind toSegmentKind(int ordinal) {
        SegmentKind[] kinds = SegmentKind.values();
        return ordinal >= 0 && ordinal < kinds.length ? kinds[ordinal] : SegmentKind.MAIN;
    }

    public static <T> HashMap<Integer, T> toHashMap(SparseArray<T> array) {
        HashMap<Integer, T> map = new HashMap<>();
        if (array != null) {
            for (int i = 0; i < array.size(); i++) {
                map.put(array.keyAt(i), array.valueAt(i));
            }
        }
        return map;
    }

    // ---- HTTP

    /** The task's own headers and the Range of the chunk; If-Match holds the stored ETag. */
    public static List<HeaderPair> buildRequestHeaders(List<HeaderPair> extraHeaders, String versionTag, DownloadInfo chunk) {
        List<HeaderPair> headers = new ArrayList<>();
        if (extraHeaders != null) {
            for (HeaderPair header : extraHeaders) {
                if (header != null && !TextUtils.isEmpty(header.getName())
                        && !"Range".equalsIgnoreCase(header.getName())) {
                    headers.add(header);
                }
            }
        }
        if (!TextUtils.isEmpty(versionTag)) {
            headers.add(new HeaderPair("If-Match", versionTag));
        }
        if (chunk != null) {
            long start = chunk.getCurrentBytes();
            long end = chunk.getEndOffset();
            headers.add(new HeaderPair("Range", end > 0 && end >= start
                    ? "bytes=" + start + "-" + end : "bytes=" + start + "-"));
        }
        return headers;
    }

    public static boolean headersMatch(List<HeaderPair> a, List<HeaderPair> b) {
        boolean emptyA = a == null || a.isEmpty();
        boolean emptyB = b == null || b.isEmpty();
        if (emptyA || emptyB) {
            return emptyA == emptyB;
        }
        return new HashSet<>(a).equals(new HashSet<>(b));
    }

    public static long getContentLength(ResponseInfo response) {
        if (response == null) {
            return -1;
        }
        try {
            String value = response.getResponseHeaderField("Content-Length");
            return TextUtils.isEmpty(value) ? -1 : Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** The total length in "bytes start-end/total", or -1 when it is unknown. */
    public static long parseContentRangeTotal(String contentRange) {
        if (TextUtils.isEmpty(contentRange)) {
            return -1;
        }
        int slash = contentRange.lastIndexOf('/');
        try {
            return slash < 0 ? -1 : Long.parseLong(contentRange.substring(slash + 1).trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static boolean isPartialResponse(int code, String acceptRanges) {
        return code == 206 || (code == 200 && "bytes".equalsIgnoreCase(acceptRanges));
    }

    public static boolean isFullResponse(int code) {
        return code == 200;
    }

    public static boolean isChunkedTransfer(ResponseInfo response) {
        return response != null && "chunked".equalsIgnoreCase(response.getResponseHeaderField("Transfer-Encoding"));
    }

    public static boolean isUnknownLength(long length) {
        return length < 0;
    }

    /** The name in Content-Disposition, else the last segment of the url's path. */
    public static String parseFileName(ResponseInfo response, String url) {
        String disposition = response == null ? null : response.getResponseHeaderField("Content-Disposition");
        if (!TextUtils.isEmpty(disposition)) {
            int at = disposition.toLowerCase(Locale.US).indexOf("filename=");
            if (at >= 0) {
                String name = disposition.substring(at + 9).trim();
                int semicolon = name.indexOf(';');
                if (semicolon >= 0) {
                    name = name.substring(0, semicolon).trim();
                }
                name = name.replace("\"", "");
                if (!TextUtils.isEmpty(name)) {
                    return sanitize(name);
                }
            }
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = android.net.Uri.parse(url).getLastPathSegment();
        return path == null ? "" : sanitize(path);
    }

    // ---- errors

    public static String getThrowableMessage(Throwable t) {
        return t == null ? "" : t.toString();
    }

    public static String buildErrorMessage(Throwable t, String prefix) {
        return (TextUtils.isEmpty(prefix) ? "" : prefix + ": ") + getThrowableMessage(t);
    }

    /**
     * Throws t as a DownloadException: kept as it is when it is one, else with a code for its
     * kind (1011 TLS, 1048 timeout, 1049 unknown host, 1006 no space, 1023 other I/O, 1000 other).
     */
    public static void parseException(Throwable t, String message) throws DownloadException {
        if (t instanceof DownloadException) {
            throw (DownloadException) t;
        }
        String text = buildErrorMessage(t, message);
        if (t instanceof SSLException) {
            throw new DownloadException(1011, text);
        }
        if (t instanceof SocketTimeoutException || t instanceof InterruptedIOException) {
            throw new DownloadException(1048, text);
        }
        if (t instanceof UnknownHostException) {
            throw new DownloadException(1049, text);
        }
        if (t instanceof IOException) {
            String detail = String.valueOf(t.getMessage());
            throw new DownloadException(detail.contains("ENOSPC") || detail.contains("No space left") ? 1006 : 1023, text);
        }
        throw new DownloadException(1000, text);
    }

    public static boolean isInsufficientSpaceError(DownloadException e) {
        return e != null && (e.getCode() == 1006 || e.getCode() == 1052);
    }

    /** Errors of the network, which may go away when the download is tried again. */
    public static boolean isRetryableError(DownloadException e) {
        if (e == null) {
            return false;
        }
        switch (e.getCode()) {
            case 1011:
            case 1013:
            case 1022:
            case 1023:
            case 1045:
            case 1048:
            case 1049:
                return true;
            default:
                return false;
        }
    }

    /** The server's file changed under the download (HTTP 412). */
    public static boolean isFileChangedError(Throwable t) {
        return t != null && String.valueOf(t.getMessage()).contains("412");
    }

    /** The server refused the requested range (HTTP 416). */
    public static boolean isRangeError(Throwable t) {
        return t != null && String.valueOf(t.getMessage()).contains("416");
    }

    /** The file changed on the server: the download starts again from zero. */
    public static boolean isRestartError(DownloadException e) {
        return e != null && e.getCode() == 1002;
    }

    /** Errors after which the partial data cannot be resumed. */
    public static boolean shouldResetOnError(DownloadException e) {
        return e != null && (e.getCode() == 1002 || e.getCode() == 1051 || e.getCode() == 1054);
    }
}
