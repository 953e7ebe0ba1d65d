/*
 * Gathers static helpers for serving HTTP responses that are either fetched live or read from a
 * cache database. validateResponse and getContentLength decide whether an upstream HttpResponse is
 * usable. getOrCreateCacheEntry records a usable response in the CacheDatabase, and
 * buildResponseHeaders or describeCacheEntry then produce the header text for a client, with
 * formatRange and formatContentRange building range values. The shared state is a main-thread
 * Handler and a one-thread executor, used by runOnMainThread and runInBackground, plus the
 * class-level short table from which every fixed text is decoded through $. The other methods
 * close files and sockets without throwing, parse numbers with fallbacks, and convert header maps
 * and lists to text.
 */
package com.bytedance.sdk.openadsdk.cache4;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.db.CacheDatabase;
import com.bytedance.sdk.openadsdk.db.CacheEntry;
import com.bytedance.sdk.openadsdk.proxy.ProxyConfig;
import com.bytedance.sdk.openadsdk.proxy.ProxyManager;
import com.bytedance.sdk.openadsdk.proxy.net.HttpRequest;
import com.bytedance.sdk.openadsdk.proxy.net.HttpResponse;

import java.io.Closeable;
import java.io.File;
import java.io.FilenameFilter;
import java.io.RandomAccessFile;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * All members are static, and the only state they share is the three static final fields and the
 * string table, which are set once when the class is initialized.
 */
public final class ProxyUtils {

    // XOR-encoded string table, read through $(start, end, key)
    private static short[] $ = {11212, 11213, 11231, 11188, 11169, 5647, 5715, 5721, 5715, 5647, 5700, 5701, 5718, 5705,
            5699, 5701, 5715, 5647, 5715, 5721, 5715, 5716, 5701, 5709, 5647, 5699, 5712, 5717, 5647, 5977, 6005, 6004,
            5998, 6015, 6004, 5998, 5943, 5974, 6015, 6004, 6013, 5998, 6002, 36, 8, 9, 19, 2, 9, 19, 74, 53, 6, 9, 0,
            2, 3523, 2048, 2092, 2093, 2103, 2086, 2093, 2103, 2158, 2071, 2106, 2099, 2086, 3234, 3253, 3233, 3237,
            3253, 3235, 3236, 3205, 3234, 3260, 6321, 6310, 6322, 6326, 6310, 6320, 6327, 6283, 6310, 6306, 6311, 6310,
            6321, 6320, 4140, 4155, 4141, 4142, 4145, 4144, 4141, 4155, 4118, 4155, 4159, 4154, 4155, 4140, 4141, 4470,
            4461, 4448, 4465, 4455, 4393, 4813, 4817, 4817, 4821, 4778, 4788, 4779, 4788, 4773, 4791, 4789, 4789, 4773,
            4810, 4814, 7279, 7272, 3634, 3630, 3630, 3626, 3669, 3659, 3668, 3659, 3674, 3656, 3658, 3660, 3674, 3626,
            3611, 3592, 3598, 3603, 3611, 3606, 3674, 3641, 3605, 3604, 3598, 3615, 3604, 3598, 7817, 7822, 2840, 2874,
            2874, 2876, 2857, 2861, 2932, 2827, 2872, 2871, 2878, 2876, 2858, 2915, 2937, 2875, 2848, 2861, 2876, 2858,
            4852, 4851, 4012, 3968, 3969, 3995, 3978, 3969, 3995, 4034, 4027, 3990, 3999, 3978, 4053, 4047, 5319, 5312,
            999, 971, 970, 976, 961, 970, 976, 905, 1000, 961, 970, 963, 976, 972, 926, 900, 4009, 4014, 8318, 8274,
            8275, 8265, 8280, 8275, 8265, 8208, 8303, 8284, 8275, 8282, 8280, 8199, 8221, 8287, 8260, 8265, 8280, 8270,
            8221, 4564, 8915, 7432, 7439, 5669, 5641, 5640, 5650, 5635, 5640, 5650, 5707, 5674, 5635, 5640, 5633, 5650,
            5646, 5724, 5702, 5584, 5591, 8938, 8902, 8903, 8903, 8908, 8906, 8925, 8896, 8902, 8903, 8851, 8841, 8906,
            8901, 8902, 8922, 8908, 6894, 6889, 7034, 7037, 4508, 4489, 4495, 4503, 4504, 4506, 4487, 4496, 4497, 4503,
            4511, 4506, 4481, 4508, 4493, 4503, 4508, 4487, 4503, 4485, 4504, 718, 713, 5099, 5118, 5112, 5088, 5103,
            5101, 5104, 5095, 5094, 5088, 5079, 5082, 5086, 5083, 5082, 5069, 5068, 5325, 7650, 8306, 8296, 6853, 6850,
            7738, 7702, 7703, 7693, 7708, 7703, 7693, 7764, 7723, 7704, 7703, 7710, 7708, 9928, 9962, 9962, 9964, 9977,
            9981, 9892, 9947, 9960, 9959, 9966, 9964, 9978, 1948, 1927, 1930, 1947, 1933, 5421, 5377, 5376, 5402, 5387,
            5376, 5402, 5443, 5436, 5391, 5376, 5385, 5387, 5460, 5454, 5388, 5399, 5402, 5387, 5405, 5454, 3186, 983,
            7565, 7562, 6711, 6683, 6682, 6682, 6673, 6679, 6656, 6685, 6683, 6682, 6734, 6740, 6679, 6680, 6683, 6663,
            6673, 8472, 8479, 5936, 5943, 8012, 8025, 8031, 8007, 8008, 8010, 8023, 8000, 8001, 8007, 8015, 8010, 8017,
            8012, 8029, 8007, 8012, 8023, 8007, 8021, 8008, 3752, 3773, 3771, 3747, 3756, 3758, 3763, 3748, 3749, 3747,
            3758, 3737, 3727, 3724, 3731, 3730, 3727, 3737, 7985, 7974, 7984, 7987, 7980, 7981, 7984, 7974, 8035, 7981,
            7990, 7983, 7983, 3509, 3490, 3508, 3511, 3496, 3497, 3508, 3490, 3559, 3497, 3506, 3499, 3499, 500, 481,
            487, 511, 496, 498, 495, 504, 505, 511, 498, 453, 467, 464, 463, 462, 467, 453, 7441, 7430, 7440, 7443,
            7436, 7437, 7440, 7430, 7491, 7424, 7436, 7431, 7430, 7513, 7491, 2442, 2461, 2443, 2440, 2455, 2454, 2443,
            2461, 2520, 2459, 2455, 2460, 2461, 2498, 2520, 280, 308, 309, 303, 318, 309, 303, 374, 271, 290, 299, 318,
            6308, 6321, 6327, 6319, 6304, 6306, 6335, 6312, 6313, 6319, 6306, 6293, 6275, 6272, 6303, 6302, 6275, 6293,
            5605, 5577, 5576, 5586, 5571, 5576, 5586, 5515, 5618, 5599, 5590, 5571, 5532, 5510, 3243, 3207, 3206, 3228,
            3213, 3206, 3228, 3269, 3260, 3217, 3224, 3213, 3282, 3272, 8773, 8784, 8790, 8782, 8769, 8771, 8798, 8777,
            8776, 8782, 8771, 8820, 8802, 8801, 8830, 8831, 8802, 8820, 4035, 4079, 4078, 4084, 4069, 4078, 4084, 4013,
            4044, 4069, 4078, 4071, 4084, 4072, 4026, 4000, 7004, 7024, 7025, 7019, 7034, 7025, 7019, 6962, 6995, 7034,
            7025, 7032, 7019, 7031, 6949, 6975, 8357, 8327, 8327, 8321, 8340, 8336, 8393, 8374, 8325, 8330, 8323, 8321,
            8343, 724, 719, 706, 723, 709, 6904, 6893, 6891, 6899, 6908, 6910, 6883, 6900, 6901, 6899, 6910, 6857, 6879,
            6876, 6851, 6850, 6879, 6857, 9817, 9851, 9851, 9853, 9832, 9836, 9781, 9802, 9849, 9846, 9855, 9853, 9835,
            9762, 9784, 805, 775, 775, 769, 788, 784, 841, 822, 773, 778, 771, 769, 791, 862, 836, 9697, 9716, 9714,
            9706, 9701, 9703, 9722, 9709, 9708, 9706, 9703, 9680, 9670, 9669, 9690, 9691, 9670, 9680, 4780, 4795, 4781,
            4782, 4785, 4784, 4781, 4795, 4862, 4796, 4785, 4794, 4775, 4862, 4784, 4779, 4786, 4786, 5073, 5062, 5072,
            5075, 5068, 5069, 5072, 5062, 4995, 5057, 5068, 5063, 5082, 4995, 5069, 5078, 5071, 5071, 1432, 1421, 1419,
            1427, 1436, 1438, 1411, 1428, 1429, 1427, 1436, 1438, 1417, 1427, 1418, 1413, 1408, 1432, 1417, 1438, 986,
            960, 5282, 5253, 5273, 5278, 8507, 8469, 8469, 8448, 8541, 8497, 8476, 8473, 8454, 8469, 7881, 7909, 7908,
            7908, 7919, 7913, 7934, 7907, 7909, 7908, 9104, 9138, 9135, 9144, 9145, 9197, 9091, 9135, 9134, 9134, 9125,
            9123, 9140, 9129, 9135, 9134, 1841, 1828, 1826, 1850, 1845, 1847, 1834, 1853, 1852, 1850, 1845, 1834, 1846,
            1841, 1850, 1827, 1836, 1833, 1841, 1824, 1847, 9182, 9156, 5985, 6004, 6002, 5994, 5989, 5991, 6010, 5997,
            5996, 5994, 5984, 5985, 6012, 6009, 9322, 9325, 9333, 9324, 9320, 9318, 9251, 9322, 9325, 9251, 9331, 9324,
            9324, 9327, 9251, 9335, 9323, 9329, 9318, 9314, 9319, 3701, 3680, 3686, 3710, 3697, 3699, 3694, 3705, 3704,
            3710, 3700, 3701, 3688, 3693, 4655, 4648, 4656, 4649, 4653, 4643, 4710, 4645, 4647, 4650, 4650, 4655, 4648,
            4641, 4710, 4658, 4654, 4660, 4643, 4647, 4642, 8376, 8356, 8356, 8352, 8426, 8447, 8447, 3765, 3753, 3753,
            3757, 3758, 3815, 3826, 3826, 3981, 2974, 1432, 4542, 4516, 1793, 1798, 3455, 3429, 1488, 1495, 1425, 1422,
            1411, 1410, 1416, 1480, 1920, 1937, 1937, 1933, 1928, 1922, 1920, 1941, 1928, 1934, 1935, 1998, 1934, 1922,
            1941, 1924, 1941, 1996, 1938, 1941, 1939, 1924, 1920, 1932, 4898, 4905, 4910, 4897, 4914, 4921, 4975, 4911,
            4899, 4916, 4901, 4916, 4973, 4915, 4916, 4914, 4901, 4897, 4909};

    /**
     * Bound to the main looper when the class loads, so a Runnable posted through it runs on the
     * main thread whichever thread posts it.
     */
    private static final Handler mainHandler;
    /**
     * Charset.forName throws for an unknown or unsupported name, and that would make class
     * initialization fail, so no method of the class could then be used.
     */
    public static final Charset defaultCharset;
    /**
     * Receives only tasks that runInBackground is given while it is called on the main thread.
     */
    private static final ExecutorService worker;

    static {
        mainHandler = new Handler(Looper.getMainLooper());
        defaultCharset = Charset.forName($(0, 5, 11161));
        // With core size 0, maximum 1 and an unbounded queue, the pool starts one thread when none
        // is running and queues everything else. Tasks therefore run one at a time in submission
        // order, the queue never rejects for capacity, and the thread exits after 60 idle seconds.
        worker = new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue());
    }

    /**
     * Returns null when the response passes every check, otherwise a short reason text. Checks run
     * in a fixed order and the first failure wins: null response, then res.isSuccessful(), then encoding,
     * then length, then the optional range header, then the optional content check.
     */
    public static String validateResponse(HttpResponse res, boolean checkContentRange, boolean checkContent) {
        // Every Log call in this method is gated by ProxyManager.debug, but the returned reason is
        // built whether logging is on or not.
        if (res == null) {
            if (ProxyManager.debug) {
                Log.e($(425, 443, 3836), $(443, 456, 8003));
            }
            return $(456, 469, 3527);
        } else if (!res.isSuccessful()) {
            if (ProxyManager.debug) {
                Log.e($(469, 487, 416), $(487, 502, 7523) + res.getCode());
            }
            // The status code is appended to the reason text, so a 404 response yields the fixed
            // reason followed by 404.
            return $(502, 517, 2552) + res.getCode();
        } else {
            String contentEncoding = res.getHeader($(517, 529, 347), null);
            // The encoding header defaults to null here, and isAcceptedEncoding(null) is false, so a response
            // without that header fails this check.
            if (!isAcceptedEncoding(contentEncoding)) {
                if (ProxyManager.debug) {
                    Log.e($(529, 547, 6384), $(547, 561, 5542) + contentEncoding);
                }
                return $(561, 575, 3304) + contentEncoding;
            } else {
                // getContentLength gives -1 for any status other than 200 or 206 and for a missing
                // or unparsable header, so all of those fail here, and so does a length of exactly
                // 0.
                int contentLength = getContentLength(res);
                if (contentLength <= 0) {
                    if (ProxyManager.debug) {
                        Log.e($(575, 593, 8721), $(593, 609, 3968) + contentLength);
                    }
                    return $(609, 625, 6943) + contentLength;
                } else {
                    // The range check runs only on request. It needs the header to be non-empty
                    // and to contain one fixed substring, and a missing header is reported as null
                    // in the reason.
                    if (checkContentRange) {
                        String contentRangeHeader = res.getHeader($(625, 638, 8420), null);
                        if (TextUtils.isEmpty(contentRangeHeader) || !contentRangeHeader.contains($(638, 643, 694))) {
                            if (ProxyManager.debug) {
                                Log.e($(643, 661, 6828), $(661, 676, 9752) + contentRangeHeader);
                            }
                            return $(676, 691, 868) + contentRangeHeader;
                        }
                    }

                    // Only the content check looks at res.getBody(); when checkContent is false a null
                    // body still passes.
                    if (checkContent && res.getBody() == null) {
                        if (ProxyManager.debug) {
                            Log.e($(691, 709, 9653), $(709, 727, 4830));
                        }
                        return $(727, 745, 5027);
                    } else {
                        // Null is the only success value, so callers must test for null rather
                        // than for an empty string.
                        return null;
                    }
                }
            }
        }
    }

    /**
     * Forces buffered writes to the storage device through the file descriptor before closing. A
     * sync failure is ignored, and the finally block still closes the file, so the handle is
     * released either way.
     */
    public static void syncAndCloseFile(RandomAccessFile file) {
        if (file != null) {
            try {
                file.getFD().sync();
            } catch (Throwable ignored) {
            } finally {
                closeQuietly(file);
            }
        }

    }

    /**
     * One accepted form is matched as a prefix and the other two by exact, case-sensitive
     * equality, so a value differing only in letter case is rejected. Null is always rejected.
     */
    public static boolean isAcceptedEncoding(String encoding) {
        return encoding != null && (
                encoding.startsWith($(926, 932, 1511)) ||
                        $(932, 956, 2017).equals(encoding) ||
                        $(956, 975, 4928).equals(encoding));
    }

    /**
     * Builds the status line and headers for a response relayed to a client. Returns null if res
     * is null or res.isSuccessful() is false.
     */
    public static String buildResponseHeaders(HttpResponse res, int off) {
        if (res != null && res.isSuccessful()) {
            StringBuilder builder = new StringBuilder();
            // The status line is the upper-cased protocol, the code and the message, separated by
            // single spaces and closed by a fixed terminator.
            builder.append(res.getProtocol().toUpperCase());
            builder.append(' ');
            builder.append(res.getCode());
            builder.append(' ');
            builder.append(res.getMessage());
            builder.append($(302, 304, 707));
            if (ProxyManager.debug) {
                Log.i($(304, 321, 5055), res.getProtocol().toUpperCase() + $(321, 322, 5357) + res.getCode() + $(322, 323, 7618) + res.getMessage());
            }

            // Stays true only while no relayed header already settles the body length. One header
            // name matches on its name alone and another matches only together with a specific
            // value, and either match suppresses the range block added below.
            boolean dealWithContentLength = true;
            // filterHeaders removes some headers from res.getHeaders() in place, so this call also changes the
            // response's own header list.
            List<ProxyConfig.HttpHeader> headers = filterHeaders(res.getHeaders());
            if (headers != null) {

                // Headers are written in list order as key, separator, value and terminator. Null
                // elements are skipped and do not affect dealWithContentLength.
                for (int i = 0, len = headers.size(); i < len; ++i) {
                    ProxyConfig.HttpHeader header = headers.get(i);
                    if (header != null) {
                        String key = header.key;
                        String value = header.value;
                        builder.append(key);
                        builder.append($(323, 325, 8264));
                        builder.append(value);
                        builder.append($(325, 327, 6856));
                        // These two name checks ignore letter case, while filterHeaders compares
                        // names exactly.
                        if ($(327, 340, 7801).equalsIgnoreCase(key)) {
                            dealWithContentLength = false;
                        } else if ($(340, 353, 9865).equalsIgnoreCase(key) && $(353, 358, 2046).equalsIgnoreCase(value)) {
                            dealWithContentLength = false;
                        }
                    }
                }
            }

            if (dealWithContentLength) {
                // For a 206 response this is the total taken from the range header, not the length
                // of the partial body.
                int contentLength = getContentLength(res);
                if (contentLength > 0) {
                    // The start is clamped at zero and the end is the total minus one. For
                    // contentLength 1000 and off -5 this writes 0, 999 and 1000, and off 300
                    // writes 300, 999 and 1000. An off above the total is not checked.
                    builder.append($(358, 379, 5486));
                    builder.append(Math.max(off, 0));
                    builder.append($(379, 380, 3167));
                    builder.append(contentLength - 1);
                    builder.append($(380, 381, 1016));
                    builder.append(contentLength);
                    builder.append($(381, 383, 7552));
                }
            }

            // Three fixed strings always follow the headers and the optional range block, after
            // which the whole text is returned and, in debug mode, logged.
            builder.append($(383, 400, 6772)).append($(400, 402, 8469)).append($(402, 404, 5949));
            String desc = builder.toString();
            if (ProxyManager.debug) {
                Log.i($(404, 425, 7960), desc);
            }

            return desc;
        } else {
            return null;
        }
    }

    /**
     * Builds response headers from a cached entry rather than a live response. off <= 0 sends the
     * whole body with length entry.time. A positive off sends a partial range.
     */
    public static String describeCacheEntry(CacheEntry entry, int off) {
        StringBuilder builder = new StringBuilder();
        // An off of 0 takes the same full-body status text as a negative off. Only a strictly
        // positive off selects the partial status.
        if (off <= 0) {
            builder.append($(114, 129, 4741));
            builder.append($(129, 131, 7266));
        } else {
            builder.append($(131, 159, 3706));
            builder.append($(159, 161, 7812));
        }

        builder.append($(161, 181, 2905));
        builder.append($(181, 183, 4857));
        builder.append($(183, 197, 4079));
        // entry.hash is inserted between fixed header texts unchanged, and a null hash would
        // appear as the text null.
        builder.append(entry.hash);
        builder.append($(197, 199, 5322));
        if (off <= 0) {
            builder.append($(199, 215, 932));
            builder.append(entry.time);
            builder.append($(215, 217, 4004));
        } else {
            // For entry.time=1000 and off=200 this gives range 200-999/1000 and a body length of
            // 1000-200=800. An off at or beyond entry.c is not rejected here.
            builder.append($(217, 238, 8253));
            builder.append(off);
            builder.append($(238, 239, 4601));
            builder.append(entry.time - 1);
            builder.append($(239, 240, 8956));
            builder.append(entry.time);
            builder.append($(240, 242, 7429));
            builder.append($(242, 258, 5734));
            builder.append(entry.time - off);
            builder.append($(258, 260, 5597));
        }

        builder.append($(260, 277, 8873)).append($(277, 279, 6883)).append($(279, 281, 7031));
        String desc = builder.toString();
        if (ProxyManager.debug) {
            Log.i($(281, 302, 4552), desc);
        }

        return desc;
    }

    /**
     * Null or empty input gives the default without parsing. Text Integer.parseInt rejects, such
     * as "12a" or the out-of-range "3000000000", also gives the default instead of throwing.
     */
    public static int parseInt(String value, int defaultValue) {
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        } else {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
    }

    /**
     * Looks up an entry by the pair (fileName, total) and creates one only when the lookup finds
     * nothing. The result is null when there is no stored entry and the response cannot seed a new
     * one.
     */
    public static CacheEntry getOrCreateCacheEntry(HttpResponse res,
            CacheDatabase database, String fileName, int total) {
        CacheEntry entry = database.get(fileName, total);
        if (entry == null) {
            int contentLength = getContentLength(res);
            String mimeType = res.getHeader($(57, 69, 2115), null);
            // A new entry needs both a positive length from getContentLength and a non-empty value
            // from the header read into mimeType. Otherwise nothing is inserted and null is
            // returned.
            if (contentLength > 0 && !TextUtils.isEmpty(mimeType)) {
                String requestUrl = "";
                String headers = "";
                HttpRequest req = res.getRequest();
                // Without a request, the URL and request-header parts of the JSON stay empty
                // strings rather than being left out.
                if (req != null) {
                    requestUrl = req.url;
                    headers = joinParams(req.headers);
                }

                String responseHeaders = joinHeaders(res.getHeaders());
                String extra = "";

                // If building the JSON throws, extra stays an empty string and the entry is still
                // created.
                try {
                    JSONObject json = new JSONObject();
                    json.put($(69, 79, 3280), requestUrl);
                    json.put($(79, 93, 6339), headers);
                    json.put($(93, 108, 4190), responseHeaders);
                    extra = json.toString();
                } catch (Throwable ignored) {
                }

                // The entry is inserted into the database and then returned to the caller.
                entry = new CacheEntry(fileName, mimeType, contentLength, total, extra);
                database.insert(entry);
            }
        }

        return entry;
    }

    /**
     * Wraps formatRange(from, to) with a prefix. Null passes through unchanged when no valid range exists.
     */
    public static String formatContentRange(int from, int to) {
        // For example, (0, 99) gives the fixed prefix followed by formatRange's text for 0 and 99.
        String range = formatRange(from, to);
        return range == null ? null : $(108, 114, 4372) + range;
    }

    /**
     * The prefix comparison is case-sensitive and null gives false. filterHttpUrls relies on this
     * method.
     */
    public static boolean isHttpUrl(String url) {
        return url != null && (url.startsWith($(900, 907, 8400)) || url.startsWith($(907, 915, 3805)));
    }

    /**
     * Equivalent to parseInt with default 0, so empty or malformed text and a real "0" cannot be
     * told apart.
     */
    public static int parseIntOrZero(String value) {
        return parseInt(value, 0);
    }

    /**
     * Any Throwable from close is ignored, so the caller never learns whether the close failed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }

    }

    /**
     * Returns -1 for a null response and for any status other than 200 or 206. Callers treat a
     * value of 0 or less as having no usable length.
     */
    public static int getContentLength(HttpResponse res) {
        if (res == null) {
            return -1;
        } else {
            // A 200 response takes its length directly from a single header, and a missing or
            // malformed value gives -1 through parseInt.
            if (res.getCode() == 200) {
                String contentLength = res.getHeader($(29, 43, 5914), null);
                return parseInt(contentLength, -1);
            } else if (res.getCode() == 206) {
                String contentRange = res.getHeader($(43, 56, 103), null);
                if (!TextUtils.isEmpty(contentRange)) {
                    // total length follows the last separator of the range header
                    int index = contentRange.lastIndexOf($(56, 57, 3564));
                    // At least one character must follow the separator. For a header of length 10
                    // whose separator is at index 9 the test fails and -1 is returned, and a
                    // non-numeric tail also gives -1 through parseInt.
                    if (index >= 0 && index < contentRange.length() - 1) {
                        String contentLength = contentRange.substring(index + 1);
                        return parseInt(contentLength, -1);
                    }
                }

                return -1;
            } else {
                return -1;
            }
        }
    }

    /**
     * Each entry becomes key, separator, value and terminator in the map's own iteration order. A
     * null key or value is written as the text null by StringBuilder.
     */
    public static String joinParams(Map<String, String> params) {
        if (params != null && params.size() != 0) {
            StringBuilder builder = new StringBuilder();

            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.append(entry.getKey());
                builder.append($(922, 924, 3397));
                builder.append(entry.getValue());
                builder.append($(924, 926, 1501));
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * Closing the server socket stops it accepting connections, and any error raised while closing
     * is ignored.
     */
    public static void closeServerSocket(ServerSocket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable ignored) {
            }
        }

    }

    /**
     * Removes headers with any of four exact names from the given list in place. Null or empty
     * input gives null rather than an empty list. The debug loops log the list before and after
     * removal.
     */
    public static List<ProxyConfig.HttpHeader> filterHeaders(List<ProxyConfig.HttpHeader> headers) {
        if (headers != null && headers.size() != 0) {
            int i;
            int size;
            if (ProxyManager.debug) {
                for (i = 0, size = headers.size(); i < size; ++i) {
                    ProxyConfig.HttpHeader header = headers.get(i);
                    if (header != null) {
                        Log.i($(745, 765, 1484), header.key + $(765, 767, 992) + header.value);
                    }
                }
            }

            // Matches are gathered first and removed afterwards, because removing from the list
            // inside the for-each loop would throw ConcurrentModificationException.
            List<ProxyConfig.HttpHeader> removed = new ArrayList<>();

            for (ProxyConfig.HttpHeader header : headers) {
                // Names are compared with case-sensitive equals, unlike the equalsIgnoreCase
                // checks in buildResponseHeaders. A null header element here throws NullPointerException.
                if ($(767, 771, 5354).equals(header.key) ||
                        $(771, 781, 8560).equals(header.key) ||
                        $(781, 791, 7818).equals(header.key) ||
                        $(791, 807, 9152).equals(header.key)) {
                    removed.add(header);
                }
            }

            // removeAll drops every element equal to a collected header, so the caller's list is
            // shortened.
            headers.removeAll(removed);
            if (ProxyManager.debug) {
                for (i = 0, size = headers.size(); i < size; ++i) {
                    ProxyConfig.HttpHeader header = headers.get(i);
                    if (header != null) {
                        Log.i($(807, 828, 1893), header.key + $(828, 830, 9188) + header.value);
                    }
                }
            }

            // The same list object that was passed in is returned, not a copy.
            return headers;
        } else {
            return null;
        }
    }

    /**
     * Any error raised while closing is ignored, which makes repeated calls harmless for the
     * caller.
     */
    public static void closeSocket(Socket socket) {
        if (socket != null) {
            try {
                socket.close();
            } catch (Throwable ignored) {
            }
        }

    }

    /**
     * The cases are checked in order. (0, 99) gives start, separator and end. (100, 0) gives the
     * start and the separator with no end. (-1, 500) gives the separator and the end. (0, 0) and
     * (0, -1) match no case and give null.
     */
    public static String formatRange(int from, int to) {
        if (from >= 0 && to > 0) {
            return from + $(915, 916, 4000) + to;
        } else if (from > 0) {
            return from + $(916, 917, 2995);
        } else {
            return from < 0 && to > 0 ? $(917, 918, 1461) + to : null;
        }
    }

    /**
     * Null is ignored. On the main thread the task runs synchronously before this method returns.
     * Elsewhere it is posted and runs later, and the caller does not wait for it.
     */
    public static void runOnMainThread(Runnable run) {
        if (run != null) {
            if (isMainThread()) {
                run.run();
            } else {
                mainHandler.post(run);
            }

        }
    }

    /**
     * Compares thread identity with the thread of the main looper, so it is true only on the
     * application's main thread.
     */
    public static boolean isMainThread() {
        return Thread.currentThread() == Looper.getMainLooper().getThread();
    }

    /**
     * Same layout as joinParams, but over a list, so header order and duplicate names are kept.
     * Null elements are skipped and empty or null input gives "".
     */
    public static String joinHeaders(List<ProxyConfig.HttpHeader> headers) {
        if (headers != null && headers.size() != 0) {
            StringBuilder builder = new StringBuilder();

            for (int i = 0, size = headers.size(); i < size; ++i) {
                ProxyConfig.HttpHeader header = headers.get(i);
                if (header != null) {
                    builder.append(header.key);
                    builder.append($(918, 920, 4484));
                    builder.append(header.value);
                    builder.append($(920, 922, 1804));
                }
            }

            return builder.toString();
        } else {
            return "";
        }
    }

    /**
     * The reverse of runOnMainThread: a caller on the main thread is handed to the single background
     * worker, while any other thread runs the task inline. The task is never run on the main
     * thread by this method.
     */
    public static void runInBackground(Runnable run) {
        if (run != null) {
            if (isMainThread()) {
                // Work coming from the main thread is queued on the one-thread worker, so several
                // such tasks never overlap and run in the order they were given.
                worker.execute(run);
                if (ProxyManager.debug) {
                    Log.e($(830, 844, 5941), $(844, 865, 9219));
                }
            } else {
                // Off the main thread the task blocks the calling thread until it finishes, and
                // any exception it throws reaches the caller.
                run.run();
                if (ProxyManager.debug) {
                    Log.e($(865, 879, 3617), $(879, 900, 4678));
                }
            }
        }
    }

    /**
     * Returns a thread count of at least 1 in every path.
     */
    public static int getProcessorCount() {
        // On API 17 and above the runtime's processor count is used, clamped to at least 1.
        if (Build.VERSION.SDK_INT >= 17) {
            return Math.max(Runtime.getRuntime().availableProcessors(), 1);
        } else {
            int threadCount = 1;

            try {
                // On older versions this counts the entries of a fixed directory whose names match
                // a pattern. A missing directory, a null listing or any thrown error leaves the
                // count at 1.
                File file = new File($(5, 29, 5664));
                if (file.exists()) {
                    File[] child = file.listFiles(new FilenameFilter() {
                        private static short[] $ = {1415, 1466, 1449, 1452, 1410, 1513, 1524, 1504, 1412, 1522, 1533};
                        // The pattern is compiled once per filter instance and must match the
                        // whole file name, because accept uses matches() rather than find().
                        private Pattern pattern = Pattern.compile($(0, 11, 1497));

                        @Override
                        public boolean accept(File file, String s) {
                            return this.pattern.matcher(s).matches();
                        }

                        // Decodes a slice of this filter's own table with the same scheme as the
                        // outer $ method, so it does not depend on the outer table.
                        private static String $(int start, int end, int key) {
                            char[] chars = new char[end - start];

                            for (int i = 0; i < end - start; ++i) {
                                chars[i] = (char) ($[start + i] ^ key);
                            }

                            return new String(chars);
                        }
                    });
                    if (child != null) {
                        // An empty listing still yields 1 because of the Math.max clamp.
                        threadCount = Math.max(child.length, 1);
                    }
                }
            } catch (Throwable ignored) {
            }

            return threadCount;
        }
    }

    /**
     * Keeps only URLs accepted by isHttpUrl. Returns null, not an empty list, when nothing is
     * given or nothing passes.
     */
    public static List<String> filterHttpUrls(String... urls) {
        // Input order is kept, and null elements are dropped because isHttpUrl(null) is false.
        if (urls != null && urls.length != 0) {
            List<String> validUrls = new ArrayList<>(urls.length);

            for (String url : urls) {
                if (isHttpUrl(url)) {
                    validUrls.add(url);
                }
            }

            return !validUrls.isEmpty() ? validUrls : null;
        } else {
            return null;
        }
    }

    /**
     * Builds one HttpHeader per map entry in the map's iteration order. Null or empty maps give
     * null, and any Throwable raised during the copy, such as a ConcurrentModificationException
     * from a map changed meanwhile, is printed and also gives null.
     */
    public static List<ProxyConfig.HttpHeader> toHeaderList(Map<String, String> map) {
        if (map != null && !map.isEmpty()) {
            try {
                Set<Map.Entry<String, String>> entrySet = map.entrySet();
                List<ProxyConfig.HttpHeader> headers = new ArrayList<>();

                for (Map.Entry<String, String> entry : entrySet) {
                    headers.add(new ProxyConfig.HttpHeader(entry.getKey(), entry.getValue()));
                }

                return headers;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    // XOR-decodes the slice [start, end) of the string table
    private static String $(int start, int end, int key) {
        // end must not be less than start, or the array size is negative and
        // NegativeArraySizeException is thrown. An end past the table throws
        // ArrayIndexOutOfBoundsException, and each result is narrowed to a 16-bit char.
        char[] chars = new char[end - start];

        for (int i = 0; i < end - start; ++i) {
            chars[i] = (char) ($[start + i] ^ key);
        }

        return new String(chars);
    }
}
