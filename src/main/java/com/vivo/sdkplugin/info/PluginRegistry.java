/*
 * Process-wide singleton that maps plugin package names to PluginInfo entries and records which
 * plugin each source package registered. init must run before register, because register reads the
 * stored context and ignores any registration whose source differs from this app's own package
 * name. packageIndex maps a source package to a plugin id, infoById maps ids to entries, and
 * findByPackage chains the two lookups. Both maps are accessed under the lock on infoById, while
 * currentPackage and context are plain fields.
 */
package com.vivo.sdkplugin.info;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;

public class PluginRegistry {
    private Context context;

    // <来源包名，插件包名>
    private HashMap packageIndex = new HashMap();

    private HashMap infoById = new HashMap();

    private static PluginRegistry instance;

    private String currentPackage;

    /**
     * Stores info under its getPkgName and a non-null parent under its own, then points from at
     * info's id; a later registration with the same ids replaces the earlier entries. info must be
     * non-null, and context must already be set by init, or the call throws NullPointerException.
     */
    public void register(String from, PluginInfo info, PluginInfo parent) {
        LogUtils.d(decode(0,19,-31155),decode(19,53,-16770)+from+decode(53,65,-16832)+context.getPackageName());
        if (!context.getPackageName().equals(from)) {
            return;
        }

        // Reads and writes of infoById and packageIndex are synchronized on infoById.
        synchronized (infoById) {
            infoById.put(info.getPkgName(), info);
            if (parent != null) {
                infoById.put(parent.getPkgName(), parent);
            }
            packageIndex.put(from, info.getPkgName());
        }
    }

    /**
     * Removes only the link from source package to id. The entries stay in infoById, so findById
     * still returns them while findByPackage returns null for that source.
     */
    public void removeByPackage(String from, int count) {
        synchronized (infoById) {
            packageIndex.remove(from);
        }
    }

    public PluginInfo findById(String id) {
        synchronized (infoById) {
            return (PluginInfo) infoById.get(id);
        }
    }

    /**
     * Returns null for an empty source, an empty index, or a source with no recorded id. An id
     * whose entry is absent from infoById also yields null.
     */
    public PluginInfo findByPackage(String from) {
        synchronized (infoById) {
            if (TextUtils.isEmpty(from) || packageIndex.size() <= 0) {
                return null;
            } else {
                String id = (String) packageIndex.get(from);
                if (TextUtils.isEmpty(id)) {
                    return null;
                }
                return (PluginInfo) infoById.get(id);
            }
        }
    }

    public void setCurrentPackage(String packageName) {
        currentPackage = packageName;
    }

    public String getCurrentPackage() {
        return currentPackage;
    }

    /**
     * 初始化
     *
     * @param context Context
     */
    public void init(Context context) {
        // The first context passed in wins and later calls are ignored; only its application
        // context is kept, whatever kind of context the caller passes.
        if (this.context != null) {
            return;
        }
        this.context = context.getApplicationContext();
    }

    /**
     * @return PluginRegistry
     */
    public synchronized static PluginRegistry getInstance() {
        if (instance == null) {
            instance = new PluginRegistry();
        }
        return instance;
    }

    private PluginRegistry() {
        //no instance
    }

    private static short[] encodedData = {
            -31208,-31197,-31196,-31198,-31197,-31220,-31186,
            -31186,-31198,-31176,-31197,-31175,-31232,-31188,
            -31197,-31188,-31190,-31192,-31169,-16883,-16870,
            -16875,-16802,-16884,-16869,-16867,-16869,-16873,
            -16888,-16869,-16802,-16884,-16869,-16877,-16879,
            -16886,-16869,-16802,-16878,-16879,-16871,-16873,
            -16880,16754,-16867,-16878,-16873,-16850,-16875,
            -16871,-16802,-16829,-16802,-16788,-16800,-16861,
            -16843,-16846,-16846,-16859,-16850,-16844,-16800,
            -16771,-16800
    };
    // 按异或还原字符串表中的一段
    private static String decode(int start,int end,int mask_int){
        // XORs each entry of this class's table slice from start to end with mask_int to build the
        // returned string.
        char[] chars = new char[end - start];
        for (int i = 0; i < end-start;i ++){
            chars[i] = (char)(encodedData[start + i] ^ mask_int);
        }
        return new String(chars);
    }
}
