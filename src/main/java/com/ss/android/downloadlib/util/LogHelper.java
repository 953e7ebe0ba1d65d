/*
 * Forwards a tag, message and JSON extras to the global AdInterceptor, passing level 3 for
 * warnings and 2 for info. When no interceptor is registered, the message is silently dropped.
 */
package com.ss.android.downloadlib.util;

import com.ss.android.download.api.config.AdInterceptor;
import com.ss.android.downloadlib.core.DownloadGlobals;

import org.json.JSONObject;

public class LogHelper {

    public static void logWarn(String tag, String msg, JSONObject extra){
        AdInterceptor interceptor = DownloadGlobals.getAdInterceptor();
        if (interceptor != null){
            interceptor.log(3,tag, msg , extra);
        }

    }

    public static void logInfo(String tag, String msg, JSONObject extra){
        AdInterceptor interceptor = DownloadGlobals.getAdInterceptor();
        if (interceptor != null){
            interceptor.log(2,tag, msg , extra);
        }

    }

}
