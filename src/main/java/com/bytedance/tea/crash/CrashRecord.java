package com.bytedance.tea.crash;

import java.util.Map;

/**
 * Supplies extra data for the reports of one crash type.
 */
public interface CrashRecord {
    Map<String, Object> getData(CrashType type);
}
