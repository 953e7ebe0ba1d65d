package com.welvarix.sys.report.callback;

/**
 * Receives the report's final state (Base64 JSON) on the report thread.
 */
public interface ReportCallback {
    void onResult(String payload);
}
