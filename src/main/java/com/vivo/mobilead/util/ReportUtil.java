package com.vivo.mobilead.util;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.manager.NetworkTaskManager;
import com.vivo.mobilead.net.RequestTaskUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * Sends the ad manager's reports: each is a JSON POST to <report server>/report/<event>, sent when
 * a network is up. The report server's address is the system property address.vivo.report
 * (scheme://host:port); without it reports are dropped.
 */
public class ReportUtil {
    private static final String TAG = "ReportUtil";
    public static final String ADDRESS_SETTING = "address.vivo.report";

    /** Whether the images of an ad loaded (success 1) or not (0). */
    public static void reportMaterialRequest(String flag, ADItemData item, int success) {
        report("material", item, fields("flag", flag, "success", success));
    }

    /** The timing of one splash ad (json) with the splash type. */
    public static void reportSplashAdLink(String flag, String json, int adType, ADItemData item) {
        report("splash", item, fields("flag", flag, "adType", adType, "link", json));
    }

    /** The feedback reason that the user picked for an ad. */
    public static void reportFeedback(ADItemData item, String id, String reqId) {
        report("feedback", item, fields("feedbackId", id, "sourceAppend", reqId));
    }

    /** Posts one report of the event, with the ad's ids added to the fields. */
    public static void report(String event, ADItemData item, JSONObject fields) {
        final String base = System.getProperty(ADDRESS_SETTING);
        if (base == null) {
            VADLog.w(TAG, "no report server address: " + event + " report dropped");
            return;
        }
        if (item != null) {
            put(fields, "adId", item.getAdId());
            put(fields, "token", item.getToken());
            put(fields, "reqId", item.getRequestID());
        }
        final String url = base + "/report/" + event;
        final String body = fields.toString();
        NetworkTaskManager.getInstance().addPending(() -> {
            try {
                RequestTaskUtil.post(url, body);
            } catch (IOException e) {
                VADLog.w(TAG, "report not sent: " + e);
            }
        });
    }

    /** Calls a third-party monitor URL (GET) when a network is up. */
    public static void hit(final String url) {
        NetworkTaskManager.getInstance().addPending(() -> {
            try {
                RequestTaskUtil.get(url);
            } catch (IOException e) {
                VADLog.w(TAG, "monitor not called: " + e);
            }
        });
    }

    /** A JSON object of the name/value pairs. */
    public static JSONObject fields(Object... namesAndValues) {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
            put(json, (String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return json;
    }

    private static void put(JSONObject json, String name, Object value) {
        try {
            json.put(name, value);
        } catch (JSONException e) {
            VADLog.w(TAG, "report field " + name + " left out: " + e);
        }
    }
}
