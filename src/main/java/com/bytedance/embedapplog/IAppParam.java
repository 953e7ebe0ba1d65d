package com.bytedance.embedapplog;

import android.content.Context;

import java.util.HashMap;

/**
 * Supplies the host app's own ids, added to every request's query.
 */
public interface IAppParam {
    HashMap<String, String> getAppSSIDs(Context context);
}
