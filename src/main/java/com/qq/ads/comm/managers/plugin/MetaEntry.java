package com.qq.ads.comm.managers.plugin;

/**
 * The plug-in could not be loaded.
 */
public class MetaEntry extends Exception {
    public MetaEntry(String message) {
        super(message);
    }
}
