/*
 * Fetches this app's package info with signatures and digests the first signature's bytes through
 * DigestUtils.digest. The result is stored under a decoded key. A failed lookup is logged and
 * simply leaves the key out; the method returns true in every case.
 */
package com.bytedance.embedapplog.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.bytedance.embedapplog.util.DigestUtils;
import com.bytedance.embedapplog.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class SignatureCollector extends BaseHeader {
    private final Context context;

    SignatureCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    protected boolean fillJson(JSONObject jsonObject) throws JSONException {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
        } catch (Exception e) {
            // Catching Exception broadly means a failed lookup only skips the signature rather
            // than aborting the header.
            Logger.error(e);
        }
        String signature = null;
        if (packageInfo != null) {
            // Only the first signature is used. A null or empty array, or a null first entry,
            // leaves signature null.
            if (packageInfo.signatures != null
                    && packageInfo.signatures.length > 0
                    && packageInfo.signatures[0] != null) {
                Signature signatures = packageInfo.signatures[0];
                signature = DigestUtils.digest(signatures.toByteArray());
            }
        }
        // A null digest result also keeps the key absent.
        if (signature != null) {
            jsonObject.put(decode(0,8,2966), signature);
        }
        return true;
    }

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {
            3045, 3071, 3057, 3017, 3070, 3063, 3045, 3070,
    };
}
