/*
 * Wraps one RandomAccessFile, opened in the constructor, so callers get every I/O failure as the
 * checked FileAccessException with the original exception as its cause. Reads and writes happen at
 * the current file pointer, so callers seek first to choose a position.
 */
package com.bytedance.sdk.openadsdk.proxy;

import com.bytedance.sdk.openadsdk.cache4.ProxyUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

class FileAccessor {

    /**
     * Owned by this accessor from construction until close passes it to
     * ProxyUtils.syncAndCloseFile.
     */
    private final RandomAccessFile file;

    void write(byte[] data, int offset, int length) throws FileAccessException {
        try {
            file.write(data, offset, length);
        } catch (IOException e) {
            throw new FileAccessException(e);
        }
    }

    /**
     * mode goes straight to RandomAccessFile, for example "r" or "rw"; a path that cannot be
     * opened in that mode is rethrown as FileAccessException.
     */
    FileAccessor(File target, String mode) throws FileAccessException {
        try {
            file = new RandomAccessFile(target, mode);
        } catch (FileNotFoundException e) {
            throw new FileAccessException(e);
        }
    }

    /**
     * Returns what RandomAccessFile.read returns: the number of bytes stored in data, which may be
     * fewer than its length, or -1 at end of file.
     */
    int read(byte[] data) throws FileAccessException {
        try {
            return file.read(data);
        } catch (IOException e) {
            throw new FileAccessException(e);
        }
    }

    void seek(long position) throws FileAccessException {
        try {
            file.seek(position);
        } catch (IOException e) {
            throw new FileAccessException(e);
        }
    }

    void close() {
        ProxyUtils.syncAndCloseFile(file);
    }

    static class FileAccessException extends Exception {

        FileAccessException(Throwable cause) {
            super(cause);
        }
    }
}
