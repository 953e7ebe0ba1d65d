/*
 * Reports whether any network known to ConnectivityManager is connected or connecting. It returns
 * true on the first NetworkInfo in either state. It returns false when the service is unavailable,
 * the list is null or empty, or any call throws, and the throwing case is logged first.
 */
package com.bytedance.sdk.net.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class NetworkUtil {

    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(decode(0, 12, 5500));
            if (cm == null) {
                return false;
            }

            NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
            if (networkInfo != null) {
                for (NetworkInfo info : networkInfo) {
                    // A connecting network also counts, so true can be returned before traffic can
                    // actually flow.
                    if (info.getState() == NetworkInfo.State.CONNECTED || info.getState() == NetworkInfo.State.CONNECTING) {
                        return true;
                    }
                }
            }

        } catch (Throwable e) {
            Log.e(decode(12, 19, 3029), e.toString());
        }
        return false;
    }
    private static short[] encoded = {5407, 5395, 5394, 5394, 5401, 5407, 5384, 5397, 5386, 5397, 5384, 5381, 3004, 2994, 3003, 3002, 2983, 2992, 2993};
    // Decodes the characters of encoded[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char)((int) encoded[(start + i)] ^ key);
        }
        return new String(data);
    }
}
