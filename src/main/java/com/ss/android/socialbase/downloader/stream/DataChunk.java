package com.ss.android.socialbase.downloader.stream;

/**
 * One read buffer: the bytes, how many of them hold data (-1 at end of stream) and a link for the
 * reader's lists.
 */
public class DataChunk {
    public final byte[] data;
    public int length;
    public DataChunk next;

    public DataChunk(int size) {
        data = new byte[size];
    }
}
