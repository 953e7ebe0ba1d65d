package com.qq.e.ads.cfg;

/**
 * Which browser opens an ad's landing page.
 */
public enum BrowserType {
    DEFAULT(0), IN_APP(1), SYSTEM(2);

    private final int value;

    BrowserType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
