package com.qq.e.ads.cfg;

/**
 * Whether a click on an app-download ad asks the user to confirm before the download starts.
 */
public enum DownAPPConfirmPolicy {
    CONFIRM, NO_CONFIRM
}
