package com.vivo.unionsdk.cmd;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * A command for the store's client app: its code and parameters, sent through CommandClient.
 */
public abstract class BaseCommand {
    private final int code;
    private final Map<String, String> params = new HashMap<>();

    protected BaseCommand(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public Map<String, String> getParams() {
        return params;
    }

    protected void addParams(Map params) {
        this.params.putAll(params);
    }

    /** Runs the command where the client app executes it. */
    protected abstract void doExec(Context context, String appId);
}
