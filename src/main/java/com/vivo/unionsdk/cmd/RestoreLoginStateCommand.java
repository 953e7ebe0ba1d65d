package com.vivo.unionsdk.cmd;

import android.content.Context;

import com.vivo.sdkplugin.info.PluginInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands the store's client app the signed-in plug-in (and its parent plug-in) again after the link
 * broke, so it keeps the sign-in. The client app's code for it is not in the sources (0: unknown).
 */
public class RestoreLoginStateCommand extends BaseCommand {
    static final String PARENT_PREFIX = "parent.";

    public RestoreLoginStateCommand() {
        super(0);
    }

    public void setCommandPrams(PluginInfo info) {
        addParams(info.toMap());
    }

    /** The parent plug-in's fields, each under its name with the parent prefix. */
    public void addParentParam(PluginInfo parent) {
        Map<Object, Object> prefixed = new HashMap<>();
        for (Object e : parent.toMap().entrySet()) {
            Map.Entry entry = (Map.Entry) e;
            prefixed.put(PARENT_PREFIX + entry.getKey(), entry.getValue());
        }
        addParams(prefixed);
    }

    @Override
    protected void doExec(Context context, String appId) {
    }
}
