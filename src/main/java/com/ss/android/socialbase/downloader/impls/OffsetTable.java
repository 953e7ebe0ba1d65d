/*
 * Parses a delimited string of long values once at construction and serves them as per-task
 * offsets. A 1-based taskId maps to an array slot, and out-of-range ids are clamped to the nearest
 * end. An empty or unparsable string leaves the table null, so every lookup returns 0.
 */
package com.ss.android.socialbase.downloader.impls;

import android.text.TextUtils;

import com.ss.android.socialbase.downloader.downloader.LongPairFunction;

public class OffsetTable implements LongPairFunction {
    private final long[] offsets;

        private long[] parseOffsets(String data) {
            if (TextUtils.isEmpty(data)) return null;
            try {
                // Any bad piece, such as the empty field in "5,,7", makes parseLong throw, and the
                // whole table becomes null rather than partial.
                String[] parts = data.split(decode(0, 1, 3945));
                if (parts.length == 0) return null;
                long[] results = new long[parts.length];
                for (int i = 0; i < parts.length; i++) {
                    results[i] = Long.parseLong(parts[i]);
                }
                return results;
            } catch (Throwable e) {
                e.printStackTrace();
                return null;
            }
        }

    @Override
    public long getOffset(int taskId, int requestedId) {
        long offset = 0;
        if (offsets != null && offsets.length > 0) {
            // taskId 1 maps to slot 0; with 3 offsets, taskId 0 clamps to slot 0 and taskId 7
            // clamps to slot 2.
            int index = taskId - 1;
            if (index < 0) index = 0;
            if (index > offsets.length - 1) index = offsets.length - 1;
            offset = offsets[index];
        }
        return offset;
    }

    private static short[] encodedChars = {3909};

    private String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    public OffsetTable(String data) {
        offsets = parseOffsets(data);
    }
}
