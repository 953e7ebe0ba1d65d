/*
 * Download error with code 1006 that records the start and end of a byte range for callers to read
 * back. Its message is built from a fixed template filled with the two bounds.
 */
package com.ss.android.socialbase.downloader.exception;

public class ByteRangeException extends DownloadException {

    private final long start;
    private final long end;
    private static short[]strings={4580,4583,4598,4596,4594,4535,4606,4580,4535,4601,4600,4579,4535,4594,4601,4600,4578,4592,4607,4535,4581,4594,4582,4578,4606,4581,4594,4595,4535,4580,4583,4598,4596,4594,4535,4606,4580,4535,4525,4535,4530,4580,4535,4597,4578,4579,4535,4598,4577,4598,4606,4603,4598,4597,4603,4594,4535,4580,4583,4598,4596,4594,4535,4606,4580,4535,4525,4530,4580};

    public ByteRangeException(long start, long end) {
        // The template receives two strings, end first and then start, so it must keep its
        // placeholders in that order.
        super(1006, String.format(decode(0, 69, 4503), String.valueOf(end), String.valueOf(start)));
        this.start = start;
        this.end = end;
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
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
