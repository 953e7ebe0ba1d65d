package com.ss.android.socialbase.downloader.stream;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.exception.DownloadException;
import com.ss.android.socialbase.downloader.util.DownloadUtils;

import java.io.InputStream;
import java.util.concurrent.Future;

/**
 * Background-reading chunk reader that overlaps stream reads with consumption.
 *
 * <p>A dedicated prefetch task in the shared I/O thread pool reads the
 * {@link InputStream} into lazily allocated {@link DataChunk} buffers and places
 * them on a filled queue.  The download thread pulls them via {@link #read()}.
 *
 * <p>Buffers are represented as nodes in intrusive singly-linked lists:
 * <ul>
 *   <li><b>free</b> — empty buffers ready for the reader thread to fill</li>
 *   <li><b>filled</b> — buffers containing data, waiting for the download thread</li>
 *   <li>(consuming buffers are owned exclusively by the download thread until
 *       it hands them back through {@link #recycle(DataChunk)})</li>
 * </ul>
 */
public class PrefetchInputReader implements ChunkReader {
    /**
     * Producer and consumer each take a whole list at a time under a lock and then walk it
     * privately, which keeps lock traffic to once per batch.
     */
    private final InputStream input;
    private final int bufferSize;
    private final int maxBuffers;
    private final Object readLock = new Object();   // guards free/allocated
    private final Object writeLock = new Object();   // guards filled + end of stream

    private DataChunk freeHead;        // guarded by readLock
    private DataChunk readyTail;       // guarded by readLock
    private DataChunk filledHead;      // guarded by writeLock
    private DataChunk filledTail;      // guarded by writeLock
    private int allocatedCount;        // guarded by readLock

    // Producer-private: only accessed by the reader task.
    private DataChunk freeCache;

    // Consumer-private: only accessed by the download thread.
    private DataChunk recycledHead;

    private volatile boolean closed;
    private volatile Throwable readError;
    private volatile boolean eofReached;
    private volatile Future prefetchFuture;

    private final Runnable readerTask = new Runnable() {
        @Override
        public void run() {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            try {
                // The end-of-stream chunk (length -1) is queued too, so the consumer sees it
                // before any eofReached error.
                while (true) {
                    DataChunk chunk = obtainBuffer();
                    chunk.length = input.read(chunk.data);
                    addFilled(chunk);

                    if (chunk.length == -1) break;
                }
            } catch (Throwable e) {
                readError = e;
                e.printStackTrace();
            } finally {
                // eofReached is set on every exit path, normal, error or cancel, so a waiting
                // consumer always wakes.
                synchronized (writeLock) {
                    eofReached = true;
                    writeLock.notify();
                }
                try {
                    input.close();
                } catch (Throwable ignored) {
                }
            }
        }
    };

    /**
     * @param input      the stream to read from
     * @param bufferSize size of each buffer in bytes
     * @param maxBuffers maximum number of buffers (free + checked-out + filled), clamped to 1..64
     */
    public PrefetchInputReader(InputStream input, int bufferSize, int maxBuffers) {
        this.input = input;
        this.bufferSize = bufferSize;
        // For example 0 becomes 1 and 100 becomes 64.
        this.maxBuffers = (maxBuffers < 1) ? 1 : (maxBuffers > 64) ? 64 : maxBuffers;
        startPrefetch();
    }

    @Override
    public DataChunk read() throws DownloadException, InterruptedException {
        return takeFilled();
    }

    @Override
    public void recycle(DataChunk chunk) {
        addReady(chunk);
    }

    @Override
    public void close() {
        synchronized (readLock) {
            // The flag is set under readLock so a producer blocked in wait wakes and sees it;
            // cancel(true) additionally interrupts a blocked read.
            closed = true;
            readLock.notify();
        }
        Future f = prefetchFuture;
        if (f != null) {
            try {
                f.cancel(true);
            } catch (Throwable ignored) {
            }
            prefetchFuture = null;
        }
    }

    /** Returns a chunk from the ready list for the producer. Blocks when pool is exhausted. */
    private DataChunk obtainBuffer() throws ReadCancelledException, InterruptedException {
        DataChunk chunk = freeCache;
        if (chunk != null) {
            // closed is checked even on the private fast path so cancellation takes effect within
            // one buffer.
            if (closed) throw new ReadCancelledException();
            freeCache = chunk.next;
            chunk.next = null;
            return chunk;
        }

        synchronized (readLock) {
            if (closed) throw new ReadCancelledException();
            chunk = freeHead;

            // Buffers are allocated lazily, only when none is free, until maxBuffers exist; after
            // that the producer waits for a recycle.
            if (chunk == null && allocatedCount < maxBuffers) {
                allocatedCount++;
                return new DataChunk(bufferSize);
            }

            while (chunk == null) {
                readLock.wait();
                if (closed) throw new ReadCancelledException();
                chunk = freeHead;
            }

            // The whole free list is detached: the rest goes to the producer-private cache and the
            // shared list is emptied.
            freeCache = chunk.next;
            readyTail = null;
            freeHead = null;

            chunk.next = null;
            return chunk;
        }
    }

    /**
     * Returns a filled chunk for the consumer. Blocks until one is available.
     * The caller owns the chunk exclusively until it passes it to {@link #recycle(DataChunk)}.
     */
    private DataChunk takeFilled() throws DownloadException, InterruptedException {
        DataChunk chunk = recycledHead;
        if (chunk != null) {
            recycledHead = chunk.next;
            chunk.next = null;
            return chunk;
        }

        synchronized (writeLock) {
            chunk = filledHead;
            if (chunk != null) {
                // The whole filled list is detached in one step; the remainder is served lock-free
                // from recycledHead.
                recycledHead = chunk.next;
                filledTail = null;
                filledHead = null;
                chunk.next = null;
                return chunk;
            }

            // The loop ends only at end of stream with nothing queued, and then always throws.
            while (!eofReached) {
                writeLock.wait();
                chunk = filledHead;
                if (chunk != null) {
                    recycledHead = chunk.next;
                    filledTail = null;
                    filledHead = null;
                    chunk.next = null;
                    return chunk;
                }
            }

            throwReadError();
            return null;
        }
    }

    private void throwReadError() throws DownloadException {
        Throwable err = readError;
        if (err != null) {
            // A cancel maps to code 1068, other errors go to handleException, and a plain end
            // without a terminating chunk gives 1069.
            if (err instanceof ReadCancelledException) {
                throw new DownloadException(1068, decode(0, 20, 2793));
            }
            DownloadUtils.parseException(err, decode(20, 30, 1887));
        }
        throw new DownloadException(1069, decode(30, 54, 5317));
    }

    private void addFilled(DataChunk chunk) {
        synchronized (writeLock) {
            // notify is sent only on the empty-to-nonempty change, because the consumer waits only
            // while the list is empty.
            if (filledTail == null) {
                filledTail = chunk;
                filledHead = chunk;
                writeLock.notify();
            } else {
                filledTail.next = chunk;
                filledTail = chunk;
            }
        }
    }

    private void addReady(DataChunk chunk) {
        synchronized (readLock) {
            // Same rule as addFilled: only a transition from empty can have a producer waiting.
            if (readyTail == null) {
                readyTail = chunk;
                freeHead = chunk;
                readLock.notify();
            } else {
                readyTail.next = chunk;
                readyTail = chunk;
            }
        }
    }

    private void startPrefetch() {
        prefetchFuture = DownloadComponents.getIoPool().submit(readerTask);
    }

    private static short[] encodedChars = {2696, 2714, 2704, 2695, 2698, 2761, 2715, 2700, 2696, 2701, 2700, 2715, 2761, 2698, 2693, 2694, 2714, 2700, 2701, 2760, 1854, 1836, 1830, 1841, 1852, 1792, 1837, 1850, 1854, 1851, 5284, 5302, 5308, 5291, 5286, 5349, 5303, 5280, 5284, 5281, 5280, 5303, 5349, 5297, 5280, 5303, 5288, 5292, 5291, 5284, 5297, 5280, 5281, 5348};

    private String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
