package com.qq.e.comm.pi;

import com.qq.e.ads.cfg.DownAPPConfirmPolicy;

/**
 * An ad object made by the plug-in's factory.
 */
public interface ADI {
    void setDownAPPConfirmPolicy(DownAPPConfirmPolicy policy);

    /** The browser for landing pages, a BrowserType value. */
    void setBrowserType(int browserType);
}
