package com.ss.android.socialbase.downloader.status;

/**
 * The kind of a task listener: main listeners (called on the main thread), sub listeners (called
 * on the download thread) and notification listeners.
 */
public enum SegmentKind {
    MAIN, SUB, NOTIFICATION;

    public static final SegmentKind PRIMARY = MAIN;
    public static final SegmentKind SECONDARY = SUB;
    public static final SegmentKind BACKGROUND = SUB;
    public static final SegmentKind TERTIARY = NOTIFICATION;
    public static final SegmentKind NOTIFY = NOTIFICATION;
}
