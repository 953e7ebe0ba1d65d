/*
 * Writes download bytes to a file through a BufferedOutputStream built on the same file descriptor
 * as a RandomAccessFile, so seek and setLength on the random-access handle act on the file the
 * buffer writes to. writeBytes only fills the buffer; flushAndSync pushes it out and forces it to
 * storage; close shuts the buffer and then the file. Any IOException while opening becomes a
 * DownloadException with code 1039.
 */
package com.ss.android.socialbase.downloader.entity;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.ss.android.socialbase.downloader.exception.DownloadException;

public class BufferedFileWriter {
    /**
     * Table read only through decodeString; the constructor takes entries 0 and 1 with key 257 as
     * the RandomAccessFile mode.
     */
    private static short[] bytes = new short[]{(short) 371, (short) 374};

    /**
     * The buffer is closed before the file, so bytes still buffered are written first.
     */
    public void close() throws IOException {
    bufferedOutputStream.close();
    if (randomAccessFile != null) {
        randomAccessFile.close();
    }
}

	public void writeBytes(byte[] data, int offset, int bytes) throws IOException {
    this.bufferedOutputStream.write(data, offset, bytes);
}

private RandomAccessFile randomAccessFile;

private BufferedOutputStream bufferedOutputStream;

private FileDescriptor fileDescriptor;

	public void setLength(long newLength) throws IOException {
    this.randomAccessFile.setLength(newLength);
}

	/**
	 * Flush has to come before sync, or bytes still buffered would be left out of what is forced
	 * to storage; each step is skipped when its field is null.
	 */
	public void flushAndSync() throws IOException {
    if (this.bufferedOutputStream != null) {
        this.bufferedOutputStream.flush();
    }
    if (this.fileDescriptor != null) {
        fileDescriptor.sync();
    }
}

	/**
	 * Moves the shared descriptor position, so bytes still buffered are written wherever the
	 * position stands when they are flushed.
	 */
	public void seek(long offset) throws IOException {
    this.randomAccessFile.seek(offset);
}

	public BufferedFileWriter(File file, int bufferSize) throws DownloadException {

    try {
			randomAccessFile = new RandomAccessFile(file, decodeString(0, 2, 257));
        fileDescriptor = randomAccessFile.getFD();

        // Positive sizes are clamped to 8192..131072: 4096 becomes 8192, 200000 becomes 131072,
        // 65536 stays; zero or negative takes BufferedOutputStream's default size.
        int bufferSize2 = bufferSize;
        if (bufferSize2 > 0) {
            if (bufferSize2 < 8192) {
                bufferSize2 = 8192;
            } else if (bufferSize2 > 131072) {
                bufferSize2 = 131072;
            }
            this.bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(randomAccessFile.getFD()), bufferSize2);
        } else {
				bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(randomAccessFile.getFD()));
        }
    } catch (IOException e) {
        throw new DownloadException(1039, e);
    }
}

	/**
	 * Builds end - start chars, each the table entry at start + i XORed with key.
	 */
	private static String decodeString(final int start, final int end, final int key) {
        char[] decodedChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedChars[i] = (char) (bytes[start + i] ^ key);
        }
        return new String(decodedChars);
    }
}
