package com.ss.android.socialbase.downloader.stream;

import java.io.IOException;
import java.io.InputStream;

/**
 * Direct inline (blocking) chunk reader.
 *
 * <p>Reads data from an {@link InputStream} directly on the calling thread
 * using a single reusable {@link DataChunk} buffer.  No prefetch, no
 * background threads.
 */
public class DirectInputReader implements ChunkReader {
    /**
     * Not thread-safe: every read overwrites the single buffer, so the previous chunk is invalid
     * once read is called again.
     */
    private final InputStream input;
    private final DataChunk buffer;

    /**
     * @param input      the stream to read from
     * @param bufferSize size of the read buffer in bytes
     */
    public DirectInputReader(InputStream input, int bufferSize) {
        this.input = input;
        this.buffer = new DataChunk(bufferSize);
    }

    @Override
    public DataChunk read() throws IOException {
        // length is -1 at end of stream, as set by InputStream.read.
        buffer.length = input.read(buffer.data);
        return buffer;
    }

    @Override
    public void recycle(DataChunk chunk) {
        // Single reusable buffer, nothing to recycle
    }

    @Override
    public void close() {
        try {
            input.close();
        } catch (Throwable ignored) {
        }
    }
}
