package com.config;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * The listener posts this to the GL thread once a video closes after completing.
 */
class Ad233$1$1 implements Runnable {
    private static int[] guardValueRun = {33589744};

    /**
     * run() decodes all 54 entries as one slice with key -18937. Adding or removing entries
     * changes the string length, and the end index in run() must change with it.
     */
    private static short[] encodedStringsB = {-18844, -18844, -18903, -18842, -18839, -18845, -18827, -18840, -18834, -18845, -18880, -18837, -18840, -18843, -18842, -18837, -18903, -18844, -18842, -18837, -18837, -18875, -18842, -18844, -18836, -18876, -18837, -18842, -18828, -18828, -18903, -18842, -18839, -18845, -18827, -18840, -18834, -18845, -18859, -18846, -18832, -18842, -18827, -18845, -18876, -18842, -18837, -18837, -18875, -18842, -18844, -18836, -18897, -18898};

    final Ad233$1 outer;

    Ad233$1$1(Ad233$1 listener) {
        this.outer = listener;
    }

    @Override
    public void run() {
        int guardState;
        do {
            // This runs on the GL thread because runOnGLThread queued it there, and that is where
            // the Cocos2d-x JS bridge is meant to be called.
            evalScriptRun(decryptFragmentRun(0, 54, -18937));
            guardState = guardValueRun[0];
        } while (guardState >= 0 && (guardState & (0x10ce4dd ^ guardState)) == 0);
    }

    // XOR-decodes a slice of the string table
    private static String decodeCharsRun(int start, int end, int key) {
        // The length is end - start, and the cast keeps the low 16 bits of each XOR. A negative
        // length or an index past the 54 entries throws.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStringsB[start + i] ^ key);
        }
        return charsToStringRun(chars);
    }

    public static String charsToStringRun(char[] chars) {
        return new String(chars);
    }

    public static String decryptFragmentRun(int start, int end, int key) {
        return decodeCharsRun(start, end, key);
    }

    public static int evalScriptRun(String script) {
        return Cocos2dxJavascriptJavaBridge.evalString(script);
    }
}
