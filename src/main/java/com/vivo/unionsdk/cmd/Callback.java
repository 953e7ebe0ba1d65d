package com.vivo.unionsdk.cmd;

import android.content.Context;

import com.vivo.unionsdk.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's handler for one command that the store's client app sends back (by code); the command's
 * parameters arrive as a JSON object and are read with getParam.
 */
public abstract class Callback {
    private final int code;
    private JSONObject params = new JSONObject();

    protected Callback(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /** The parameter's value, or null when the command did not carry it. */
    protected String getParam(String key) {
        return params.has(key) ? params.optString(key) : null;
    }

    /** Runs the handler with the command's parameters; result tells whether the command came through. */
    void exec(Context context, String params, boolean result) {
        try {
            this.params = params == null || params.isEmpty() ? new JSONObject() : new JSONObject(params);
        } catch (JSONException e) {
            LogUtils.w("Callback", "command " + code + " with unreadable parameters");
            this.params = new JSONObject();
        }
        doExec(context, result);
    }

    protected abstract void doExec(Context context, boolean result);
}
