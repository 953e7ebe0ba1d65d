/*
 * Downloads a URL into a file and resumes from a partial temp file when the response indicates the
 * server supports it. The temp file is the final path plus a fixed suffix. writeResponseToFile
 * appends to it or rewrites it from the response stream while reporting progress,
 * parseNetworkResponse then renames it to the final path, and deliverResponse hands the final file
 * to the listener. The request headers include the temp file's current length, and
 * writeResponseToFile checks a response header against that offset. A private lock guards the
 * listener so that cancel can clear it while progress or delivery runs on another thread.
 */
package com.bytedance.sdk.imagecache;

import android.text.TextUtils;

import com.bytedance.sdk.exception.SdkException;
import com.bytedance.sdk.net.util.CacheHeaders;
import com.bytedance.sdk.volley.Header;
import com.bytedance.sdk.volley.HttpResponse;
import com.bytedance.sdk.volley.NetResponse;
import com.bytedance.sdk.volley.RequestInfo;
import com.bytedance.sdk.volley.Response2;
import com.bytedance.sdk.volley.RetryPolicy;
import com.bytedance.sdk.volley.VolleyLog;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

/**
 * 下载文件
 */
public class ResumableFileRequest extends RequestInfo<File> {
    /**
     * Adds byte-level progress to the response listener; onProgress below forwards progress only
     * to listeners of this type.
     */
    public interface DownloadProgressListener extends Response2.Listener<File> {
        void onProgress(long downloadedBytes, long totalBytes);
    }

    private static short[] encodedStrings = {8494, 8564, 8557, 8560, 7871, 7827, 7826, 7816, 7833, 7826, 7816, 7889, 7865, 7826,
            7839, 7827, 7832, 7829, 7826, 7835, 1687, 1674, 1689, 1664, 417, 387, 387, 389, 400, 404, 461, 434, 385,
            398, 391, 389, 403, 6996, 6991, 6978, 6995, 6981, 946, 926, 927, 901, 916, 927, 901, 988, 931, 912, 927,
            918, 916, 7841, 7866, 7863, 7846, 7856, 88, 122, 117, 60, 111, 59, 105, 126, 117, 122, 118, 126, 59, 111,
            115, 126, 59, 127, 116, 108, 117, 119, 116, 122, 127, 59, 111, 126, 118, 107, 116, 105, 122, 105, 98, 59,
            125, 114, 119, 126, 58, 6288, 6331, 6307, 6330, 6328, 6331, 6325, 6320, 6388, 6304, 6321, 6329, 6308, 6331,
            6310, 6325, 6310, 6317, 6388, 6322, 6333, 6328, 6321, 6388, 6307, 6325, 6311, 6388, 6333, 6330, 6306, 6325,
            6328, 6333, 6320, 6389, 279, 288, 308, 304, 288, 310, 305, 357, 306, 292, 310, 357, 262, 292, 299, 294, 288,
            297, 288, 289, 356, 6478, 6521, 6511, 6508, 6515, 6514, 6511, 6521, 6460, 6520, 6515, 6521, 6511, 6514,
            6459, 6504, 6460, 6508, 6510, 6521, 6511, 6521, 6514, 6504, 6460, 6495, 6515, 6514, 6504, 6521, 6514, 6504,
            6449, 6480, 6521, 6514, 6523, 6504, 6516, 6461, 9372, 9392, 9393, 9387, 9402, 9393, 9387, 9458, 9357, 9406,
            9393, 9400, 9402, 4060, 4039, 4042, 4059, 4045, 3998, 588, 4270, 4242, 4255, 4314, 4281, 4245, 4244, 4238,
            4255, 4244, 4238, 4311, 4264, 4251, 4244, 4253, 4255, 4314, 4274, 4255, 4251, 4254, 4255, 4232, 4314, 4243,
            4233, 4314, 4243, 4244, 4236, 4251, 4246, 4243, 4254, 4314, 4283, 4233, 4233, 4239, 4247, 4255, 4257, 1984,
            1981, 2027, 2030, 1981, 1999, 2040, 2044, 2033, 1990, 9530, 9547, 9543, 9495, 9483, 9474, 9478, 9492, 9474,
            9543, 9493, 9474, 9482, 9480, 9489, 9474, 9543, 9491, 9487, 9474, 9543, 9491, 9474, 9482, 9495, 9480, 9493,
            9478, 9493, 9502, 9543, 9473, 9486, 9483, 9474, 9543, 9532, 7098, 7113, 6106, 6111, 7721, 7710, 7710, 7683,
            7710, 7756, 7683, 7695, 7695, 7705, 7710, 7689, 7688, 7756, 7707, 7684, 7689, 7682, 7756, 7695, 7693, 7680,
            7680, 7685, 7682, 7691, 7756, 7717, 7682, 7708, 7705, 7704, 7743, 7704, 7710, 7689, 7693, 7681, 7746, 7695,
            7680, 7683, 7711, 7689, 2123, 2172, 2172, 2145, 2172, 2094, 2145, 2157, 2157, 2171, 2172, 2155, 2154, 2094,
            2169, 2150, 2155, 2144, 2094, 2157, 2159, 2146, 2146, 2151, 2144, 2153, 2094, 2157, 2145, 2144, 2173, 2171,
            2147, 2151, 2144, 2153, 2125, 2145, 2144, 2170, 2155, 2144, 2170, 4987, 4940, 4940, 4945, 4940, 4894, 4945,
            4957, 4957, 4939, 4940, 4955, 4954, 4894, 4937, 4950, 4955, 4944, 4894, 4984, 4951, 4946, 4955, 4972, 4955,
            4943, 4939, 4955, 4941, 4938, 4880, 4942, 4959, 4940, 4941, 4955, 4982, 4938, 4938, 4942, 4972, 4955, 4941,
            4942, 4945, 4944, 4941, 4955, 7768, 7791, 7791, 7794, 7791, 7741, 7794, 7806, 7806, 7784, 7791, 7800, 7801,
            7741, 7786, 7797, 7800, 7795, 7741, 7806, 7804, 7793, 7793, 7796, 7795, 7802, 7741, 7764, 7795, 7789, 7784,
            7785, 7758, 7785, 7791, 7800, 7804, 7792, 7731, 7806, 7793, 7794, 7790, 7800, 5119, 5064, 5064, 5077, 5064,
            5018, 5077, 5081, 5081, 5071, 5064, 5087, 5086, 5018, 5069, 5074, 5087, 5076, 5018, 5081, 5083, 5078, 5078,
            5075, 5076, 5085, 5018, 5081, 5077, 5076, 5065, 5071, 5079, 5075, 5076, 5085, 5113, 5077, 5076, 5070, 5087,
            5076, 5070, 8741, 8722, 8722, 8719, 8722, 8768, 8719, 8707, 8707, 8725, 8722, 8709, 8708, 8768, 8727, 8712,
            8709, 8718, 8768, 8707, 8705, 8716, 8716, 8713, 8718, 8711, 8768, 8724, 8717, 8720, 8742, 8713, 8716, 8709,
            8782, 8707, 8716, 8719, 8723, 8709, 5713, 5734, 5734, 5755, 5734, 5684, 5755, 5751, 5751, 5729, 5734, 5745,
            5744, 5684, 5731, 5756, 5745, 5754, 5684, 5751, 5749, 5752, 5752, 5757, 5754, 5747, 5684, 5725, 5754, 5732,
            5729, 5728, 5703, 5728, 5734, 5745, 5749, 5753, 5690, 5751, 5752, 5755, 5735, 5745, 3363, 3348, 3348, 3337,
            3348, 3398, 3337, 3333, 3333, 3347, 3348, 3331, 3330, 3398, 3345, 3342, 3331, 3336, 3398, 3333, 3335, 3338,
            3338, 3343, 3336, 3329, 3398, 3333, 3337, 3336, 3349, 3347, 3339, 3343, 3336, 3329, 3365, 3337, 3336, 3346,
            3331, 3336, 3346, 6810, 6829, 6829, 6832, 6829, 6911, 6832, 6844, 6844, 6826, 6829, 6842, 6843, 6911, 6824,
            6839, 6842, 6833, 6911, 6844, 6846, 6835, 6835, 6838, 6833, 6840, 6911, 6827, 6834, 6831, 6809, 6838, 6835,
            6842, 6897, 6844, 6835, 6832, 6828, 6842, -23676, -23625, -23624, -23631, -23629, -30338, -30363, -30360,
            -30343, -30353, -30431, -23256, -22492, -22522, -22522, -22528, -22507, -22511, -22456, -22496, -22517,
            -22522, -22518, -22527, -22516, -22517, -22526, -20708, -20719, -20720, -20709, -20735, -20708, -20735,
            -20724};

    /**
     * Guards only the listener field; callbacks run outside the lock on a local copy.
     */
    private final Object lock = new Object();
    private Response2.Listener<File> listener;

    private File finalFile;

    private File tempFile;
    public File getFinalFile() {
        return finalFile;
    }

    public File getTempFile() {
        return tempFile;
    }

    private void deleteFinalFile() {
        try {
            finalFile.delete();
        } catch (Throwable throwable) {
        }
        try {
            finalFile.delete();
        } catch (Throwable throwable) {
        }
    }

    public ResumableFileRequest(String pFileName, final String url, Response2.Listener<File> listener) {
        super(url, listener);
        this.listener = listener;
        this.finalFile = new File(pFileName);
        // The temp file sits beside the final file with a fixed four-character suffix, so a retry
        // with the same path finds the same partial data.
        this.tempFile = new File(pFileName + decodeString(0, 4, 8448));
        try {
            // Parent directories are created here so that opening the temp file later does not
            // fail on a missing folder; any error is ignored.
            if (finalFile != null && finalFile.getParentFile() != null && !finalFile.getParentFile().exists()) {
                finalFile.getParentFile().mkdirs();
            }
        } catch (Throwable throwable) {
        }
        setRetryPolicy(new RetryPolicy(25000, 1, 1f));
        setShouldCache(false);

    }

    @Override
    protected void onProgress(long transferredBytes, long totalBytes) {
        // Takes a snapshot under the lock; after cancel the snapshot is null and the instanceof
        // check skips it.
        Response2.Listener<File> copy;
        synchronized (lock) {
            copy = this.listener;
        }
        if (copy instanceof ResumableFileRequest.DownloadProgressListener) {
            ((DownloadProgressListener) copy).onProgress(transferredBytes, totalBytes);
        }
    }

    @Override
    public Priority getPriority() {
        return Priority.NORMAL;
    }

    @Override
    protected void deliverResponse(Response2<File> response) {
        Response2.Listener<File> listener;
        synchronized (lock) {
            listener = this.listener;
        }
        if (listener != null) {
            // parseNetworkResponse returns success with a null result, so the final file is
            // substituted here while the cache entry from the response is kept.
            listener.onResponse(Response2.success(finalFile, response.cacheEntry));
        }
    }

    @Override
    public Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<String, String>();
        // The first header's value embeds the temp file's current length, so each attempt is made
        // relative to the bytes already saved; with 400 bytes saved, the number 400 appears in it.
        headers.put(decodeString(701, 706, -23594), decodeString(706, 712, -30436) + tempFile.length() + decodeString(712, 713, -23291));
        headers.put(decodeString(713, 728, -22427), decodeString(728, 736, -20619));
        return headers;
    }

    @Override
    public void cancel() {
        // After the base cancel, clearing the listener stops later progress and delivery from
        // reaching it.
        super.cancel();
        synchronized (lock) {
            listener = null;
        }
    }


    public byte[] writeResponseToFile(HttpResponse response) {

        // The length may be zero or negative when it is unknown; that case is only logged, and the
        // completion check below then cannot match.
        long fullContentLength = response.getContentLength();
        if (fullContentLength <= 0) {
            VolleyLog.d(decodeString(158, 198, 6428));
        }
        // Bytes already on disk from an earlier attempt.
        long downloadedBytes = getTempFile().length();
        boolean supportResume = supportsResume(response);

        if (supportResume) {
            // On a resumed response the content length counts only the remainder, so adding the
            // saved bytes gives the full size: 400 saved plus 600 sent makes 1000.
            fullContentLength += downloadedBytes;
            String actualRange = getHeaderValue(response, decodeString(198, 211, 9439));
            if (!TextUtils.isEmpty(actualRange)) {
                // The expected value is built from the saved offset and the last byte index; in
                // the 1000-byte case it contains 400 and 999. A mismatch throws instead of
                // appending bytes at the wrong offset.
                String expectedRange = decodeString(211, 217, 4030) + downloadedBytes
                        + decodeString(217, 218, 609) + (fullContentLength - 1);
                if (TextUtils.indexOf(actualRange, expectedRange) == -1) {
                    throw new IllegalStateException(
                            decodeString(218, 261, 4346) + expectedRange + decodeString(261, 271, 1949)
                                    + actualRange + decodeString(271, 308, 9575) + getTempFile()
                                    + decodeString(308, 310, 7143));
                }
            }
        }

        // 如果有足够的长度可以验证判断是否已下载完成
        if (fullContentLength > 0 && getFinalFile().length() == fullContentLength) {
            // 文件已下载完成
            getFinalFile().renameTo(getTempFile());
            // 通知已下载完全
            onProgress(fullContentLength, fullContentLength);
            // Returns without reading the body: the final file was moved back to the temp path, so
            // parseNetworkResponse finds a non-empty temp file and renames it into place again.
            return null;
        }

        // 旧文件不能使用，直接删掉
        if (getFinalFile() != null && getFinalFile().exists()) {
            // A final file of the wrong size is removed so that it cannot be taken for a finished
            // download.
            getFinalFile().delete();
        }

        RandomAccessFile outputStream = null;
        try {
            outputStream = new RandomAccessFile(getTempFile(), decodeString(310, 312, 6056));
            if (supportResume) {
                // With resume, writing continues after the saved bytes; otherwise the file is
                // truncated and counting restarts at zero.
                outputStream.seek(downloadedBytes);
            } else {
                outputStream.setLength(0);
                downloadedBytes = 0;
            }
        } catch (Throwable e) {
        }

        // 下载到下载文件
        InputStream inputStream = null;
        try {
            inputStream = response.getInputStream();
            // 自动解压gzip
            if (isGzipEncoded(response) && !(inputStream instanceof GZIPInputStream)) {
                inputStream = new GZIPInputStream(inputStream);
            }

            int n;
            byte[] buffer = new byte[1024];
            // Progress is reported first at the resume offset and then after each read of up to
            // 1024 bytes; with an unknown length, totalBytes here is zero or negative, plus the
            // saved bytes when resuming.
            onProgress(downloadedBytes, fullContentLength);
            while ((n = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, n);

                downloadedBytes += n;
                onProgress(downloadedBytes, fullContentLength);

                // Cancel is checked after each chunk, and the bytes read so far stay in the temp
                // file.
                if (isCanceled()) {
                    break;
                }
            }

        } catch (Throwable t) {
            // A read or write failure is logged, and the partial temp file stays on disk.
            VolleyLog.v(decodeString(399, 447, 4926));
            return null;
        } finally {
            // 关闭流
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable t) {
                    VolleyLog.v(decodeString(312, 356, 7788));
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable t) {
                    VolleyLog.v(decodeString(356, 399, 2062));
                }
            }
            try {
                outputStream.close();
            } catch (Throwable t) {
                VolleyLog.v(decodeString(534, 574, 8800));
            }
        }
        return null;
    }

    /**
     * Resume is assumed when one response header equals a fixed value, or failing that, when
     * another header starts with a fixed prefix; a missing header yields null and counts as no.
     */
    private boolean supportsResume(HttpResponse response) {
        boolean currentSupportResume = false;
        if (TextUtils.equals(
                getHeaderValue(response, decodeString(24, 37, 480)),
                decodeString(37, 42, 6966))) {
            currentSupportResume = true;
        }
        if (!currentSupportResume) {
            String actualRange = getHeaderValue(response, decodeString(42, 55, 1009));
            if (actualRange != null
                    && actualRange.startsWith(decodeString(55, 60, 7875))) {
                currentSupportResume = true;
            }
        }
        return currentSupportResume;
    }

    /**
     * 是否使用了gzip压缩
     */
    private boolean isGzipEncoded(HttpResponse response) {
        return TextUtils.equals(
                getHeaderValue(response, decodeString(4, 20, 7932)), decodeString(20, 24, 1776));
    }

    /**
     * Header names are compared without regard to case, as HTTP defines them, and the first match
     * wins. Returns null when there are no headers or no match.
     */
    private String getHeaderValue(HttpResponse response, String key) {
        if (response != null && response.getHeaders() != null &&
                !response.getHeaders().isEmpty()) {
            for (Header header : response.getHeaders()) {
                if (header != null && key.equalsIgnoreCase(header.getName())) {
                    return header.getValue();
                }
            }
        }
        return null;
    }

    @Override
    protected Response2<File> parseNetworkResponse(NetResponse response) {
        // A cancelled request fails and removes the final file; the temp file is left in place.
        if (isCanceled()) {
            deleteFinalFile();
            return Response2.failure(new SdkException(decodeString(137, 158, 325)));
        }

        // 下载完成
        if (!tempFile.canRead() || tempFile.length() <= 0) {
            deleteFinalFile();
            return Response2.failure(new SdkException(decodeString(101, 137, 6356)));
        }

        // 写入硬盘指定文件
        if (tempFile.renameTo(finalFile)) {
            return Response2.success(null, CacheHeaders.buildCacheEntry(response));
        } else {
            deleteFinalFile();
            return Response2.failure(new SdkException(decodeString(60, 101, 27)));
        }
    }

    // 用异或密钥还原编码过的字符串
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

}
