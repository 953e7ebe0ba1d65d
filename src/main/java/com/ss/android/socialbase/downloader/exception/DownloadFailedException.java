/*
 * Failure with the fixed code 1013 and a fixed message, passed to its parent class; it takes no
 * arguments.
 */
package com.ss.android.socialbase.downloader.exception;

public class DownloadFailedException extends DownloadException2 {

    private static short[]strings={4969,4962,4986,4963,4961,4962,4972,4969,4909,4962,4963,4961,4980,4909,4986,4964,4971,4964};
    public DownloadFailedException() {
        super(1013, decode(0, 18, 4877));
    }

    // XOR-decodes strings[start, end) with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(chars);
    }
}
