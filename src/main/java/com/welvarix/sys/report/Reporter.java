/*
 * Holds the shared state of a reporting run and starts that run on a named background thread.
 * start is synchronized and sets statusCode to 102 before the thread starts, so calls made while a
 * run is active, or after status 200 or 202, do nothing. Any other status, including the initial
 * 504 and the failure value 500, allows a new run. buildPayload packs the current state into
 * Base64-encoded JSON for callbacks and other callers.
 */
package com.welvarix.sys.report;

import android.content.Context;
import android.util.Base64;

import com.welvarix.app.cache.Logger;
import com.welvarix.sys.report.callback.ReportCallback;

import org.json.JSONObject;

public class Reporter {
    /**
     * ready, token and statusCode are written by the report thread and read here; they are
     * volatile so that updates are visible across threads.
     */
    static volatile boolean ready = false;
    /**
     * The initial 504 is none of the blocking values, so the first start call proceeds.
     */
    static volatile int statusCode = 504;
    /**
     * Not volatile; start writes it before Thread.start, which makes it visible to the new thread.
     */
    static String channel = "";
    static volatile String token = "";
    private static long startTime;
    private static short[] encodedStrings = {5855, 5827, 9657, 9622, 9628, 9610, 9623, 9617, 9628, 7877, 7894, 7873, 7872, 7898, 7900, 7901, 7261, 7234, 7260, 7234, 7263, 4804, 4831, 4827, 4821, 4830, 4847, 4825, 4820, 748, 759, 755, 765, 758, 711, 753, 764, 9670, 9674, 9665, 9664, 1295, 1325, 1312, 1312, 1388, 1315, 1314, 1289, 1338, 1321, 1314, 1336, 1388, 1289, 1342, 1342, 1315, 1342, 6248, 6257, 6247, 6150, 6168};

    public static String buildPayload() {
        try {
            JSONObject json = new JSONObject();
            json.put(decrypt(0, 2, 5808), decrypt(2, 9, 9720));
            json.put(decrypt(9, 16, 7859), decrypt(16, 21, 7276));
            String key;
            String value;
            // Only after a 200 or 202 is the token sent; otherwise a different key with an empty
            // value is used.
            if (ready) {
                key = decrypt(21, 29, 4784);
                value = token;
            } else {
                key = decrypt(29, 37, 664);
                value = "";
            }
            json.put(key, value);
            json.put(decrypt(37, 41, 9637), statusCode);
            // Flag 2 is Base64.NO_WRAP, so the result has no line breaks; getBytes uses the
            // platform default charset.
            return Base64.encodeToString(json.toString().getBytes(), 2);
        } catch (Throwable th) {
            Logger.log(decrypt(41, 59, 1356));
            // Any failure is logged and yields an empty string rather than an exception.
            return "";
        }
    }

    public static synchronized void start(Context context, String channel, ReportCallback callback) {
        // Nothing to do while a request is running or after one has succeeded.
        if (statusCode != 102) {
            if (statusCode != 202) {
                if (statusCode != 200) {
                    startTime = System.currentTimeMillis();
                    // Clears ready so a payload built during the new run does not carry the
                    // previous token.
                    ready = false;
                    Reporter.channel = channel;
                    // Set while still holding the lock, so a second start cannot launch another
                    // thread before this one finishes.
                    statusCode = 102;
                    Thread thread = new Thread(new ReportTask(context, callback));
                    thread.setName(decrypt(59, 64, 6187));
                    thread.start();
                }
            }
        }
    }

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
