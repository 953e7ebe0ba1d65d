package com.bytedance.tea.crash;

import java.util.Map;

/**
 * What the host app tells the crash library about itself; handed to CrashSdk.init.
 */
public interface AppInfoHolder {
    /** Common report params (version, channel ...); filled in from the package when incomplete. */
    Map<String, Object> getCommonInfo();

    /** Extra params, sent as the device header's custom params. */
    Map<String, Object> getExtraInfo();

    /** Params put at the top of every report. */
    Map<String, Object> getBaseInfo();

    /** Params merged into the session report's device header. */
    Map<String, Object> getAppParams();

    String getAppId();

    /** The host's device id; empty or the placeholder while it is not known yet. */
    String getDeviceId();

    long getStartTime();
}
