/*
 * Runs on the background thread started by Reporter.start. It gets a payload from DataBridge.meta,
 * posts it with fixed form parameters to a path under ChannelConfig's base URL, and writes the
 * outcome into Reporter's static fields. Status 200 or 202 sets ready and the token, and 202 also
 * passes the token back to DataBridge. Status 500 is retried, and any exception forces statusCode
 * to 500. The finally block reports the final status, and then the callback, if set, receives
 * Reporter.buildPayload().
 */
package com.welvarix.sys.report;

import android.content.Context;
import android.util.Log;

import com.welvarix.app.cache.Sleeper;
import com.welvarix.net.ChannelConfig;
import com.welvarix.sys.ces.DataBridge;
import com.welvarix.sys.ces.EventReporter;
import com.welvarix.sys.report.callback.ReportCallback;
import com.welvarix.sys.report.net.HttpPoster;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportTask implements Runnable {
    private static short[] encodedStrings = {-24027, -23940, -24005, -24027, -23955, -23953, -23938, -23997, -23964, -23956, -23963, -23974, -23955, -23962, -23665, -23658, -23680, -23661, -23671, -23638, -23638, -23643, -23633, -23643, -23639, -23646, -23624, -25594, -25576, -25541, -25541, -25548, -25538, -25548, -25544, -25549, -25559, -25600, -25475, -25554, -25544, -25551, -25540, -25554, -25475, -25497, -25475, -24670, -24642, -17085, -17076, -17082, -17072, -17075, -17077, -17082, -23922, -23905, -23905, -23888, -23932, -23926, -23914, -21250, -21267, -21254, -21253, -21279, -21273, -21274, -18885, -18908, -18886, -18908, -18887, -26425, -26412, -26429, -26430, -26408, -26402, -26401, -26386, -26414, -26402, -26411, -26412, -19973, -22947, -22976, -22972, -22964, -20143, -20131, -20138, -20137, -16769, -16796, -16800, -16786, -16795, -16812, -16798, -16785, -19742, -19719, -19715, -19725, -19720, -19767, -19713, -19726, -19269, -19328, -19303, -19303, -19291, -19302, -19300, -19301, -19327, -19312, -19321, -19280, -19315, -19306, -19312, -19323, -19327, -19300, -19302, -19301, -25942, -25942, -25900, -23323, -23323, -23397};
    private ReportCallback callback;
    private Context context;

    @Override
    public void run() {
        // Captured before any work, so the parameter reflects when the task began.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String baseUrl = ChannelConfig.getBaseUrl();
        try {
            String url = baseUrl + decrypt(0, 14, -24054);
            long endTime = 0;
            // Timing is measured only in debug mode; otherwise both times stay 0 and nothing is
            // logged.
            long startTime = EventReporter.getInstance().debug ? Calendar.getInstance().getTimeInMillis() : 0;
            byte[] payload = (byte[]) DataBridge.meta(301, this.context, null);
            if (EventReporter.getInstance().debug) {
                endTime = Calendar.getInstance().getTimeInMillis();
            }
            if (EventReporter.getInstance().debug) {
                Log.d(decrypt(14, 27, -23604), decrypt(27, 47, -25507) + (endTime - startTime));
            }
            if (payload == null || payload.length <= 0) {
                // A missing or empty payload goes straight to the catch, so no request is sent and
                // the status becomes 500.
                throw new NullPointerException(decrypt(112, 132, -19211));
            }
            Map params = new HashMap();
            params.put(decrypt(47, 49, -24627), decrypt(49, 56, -17118));
            // Reporter.channel is written by start before this thread is started, so its value is
            // visible here.
            params.put(decrypt(56, 63, -23825), "" + Reporter.channel);
            params.put(decrypt(63, 70, -21368), decrypt(70, 75, -18934));
            params.put(decrypt(75, 87, -26447), decrypt(87, 88, -20017));
            params.put(decrypt(88, 92, -22999), timestamp);
            int attempt = 0;
            int status = 0;
            // Up to three attempts while the status is 500, waiting longer after each one.
            while (attempt < 3) {
                // A body that is not JSON, or lacks the status key, throws and ends with status
                // 500.
                JSONObject response = new JSONObject(HttpPoster.post(url, params, payload));
                status = response.getInt(decrypt(92, 96, -20174));
                if (status == 500) {
                    attempt++;
                    Sleeper.sleep(attempt * 3 * 1000);
                    continue;
                }
                if (status == 200) {
                    Reporter.ready = true;
                    Reporter.token = response.getString(decrypt(96, 104, -16885));
                } else if (status == 202) {
                    Reporter.ready = true;
                    String value = response.getString(decrypt(104, 112, -19818));
                    Reporter.token = value;
                    DataBridge.meta(302, this.context, value);
                }
                break;
            }
            // Reporter.start reads this value to decide whether a new run may begin.
            Reporter.statusCode = status;
        } catch (Throwable th) {
            Reporter.statusCode = 500;
        } finally {
            // The message is an encoded prefix followed by the final status.
            EventReporter.getInstance().reportNow(decrypt(132, 135, -25863) + Reporter.statusCode);
        }
        // A null callback is skipped; the result is still kept in Reporter.
        ReportCallback reportCallback = this.callback;
        if (reportCallback != null) {
            reportCallback.onResult(Reporter.buildPayload());
        }
    }

    /**
     * The context is handed to DataBridge for both meta calls.
     */
    ReportTask(Context context, ReportCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
