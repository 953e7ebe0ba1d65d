package com.ss.android.socialbase.appdownloader.apk.parser;

public class ApkParser {
}
