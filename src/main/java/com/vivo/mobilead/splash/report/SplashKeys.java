package com.vivo.mobilead.splash.report;

/**
 * The keys of a splash ad's timing report: the time at which the splash was asked for, and the
 * report's three sections.
 */
public class SplashKeys {
    public static final String TOP_LEVEL = "launchTime";
    public static final String FIRST_SECTION = "request";
    public static final String SECOND_SECTION = "material";
    public static final String THIRD_SECTION = "show";
}
