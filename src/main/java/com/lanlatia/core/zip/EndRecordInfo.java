package com.lanlatia.core.zip;

import android.util.Pair;

import java.nio.ByteBuffer;

/**
 * The end-of-central-directory record (first) and its offset in the file (second).
 */
public class EndRecordInfo {
    private final Pair<ByteBuffer, Long> pair;

    public EndRecordInfo(Pair<ByteBuffer, Long> pair) {
        this.pair = pair;
    }

    public Object getFirst() {
        return pair.first;
    }

    public Object getSecond() {
        return pair.second;
    }
}
