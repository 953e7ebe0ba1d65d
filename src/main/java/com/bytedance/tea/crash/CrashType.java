package com.bytedance.tea.crash;

import java.util.Locale;

/**
 * Kinds of report the library builds; also the keys of the collectors and of the crash records.
 */
public enum CrashType {
    JAVA, PRIMARY, SECONDARY, MARKED_JAVA, SESSION, SETTINGS, HEADER;

    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
