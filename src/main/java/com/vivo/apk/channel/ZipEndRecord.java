/*
 * Locates the ZIP end-of-central-directory record at the end of a file and reads fields from it
 * through little-endian ByteBuffers. findEndRecord first tries a record with no trailing comment,
 * then rescans the largest possible comment span. It returns a buffer slice starting at the record
 * together with the record's absolute file offset, or null. The field readers take offsets
 * relative to the slice's position, and hasZip64Locator checks the bytes just before a given
 * offset.
 */
package com.vivo.apk.channel;

import android.util.Pair;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public abstract class ZipEndRecord {
    private static short[] encodedChars = new short[]{(short) 1049, (short) 1045, (short) 1036, (short) 1079, (short) 1051, (short) 1049, (short) 1049, (short) 1041, (short) 1050, (short) 1024, (short) 1063, (short) 1053, (short) 1038, (short) 1041, (short) 1102, (short) 1108, (short) 5241, (short) 5186, (short) 5199, (short) 5214, (short) 5241, (short) 5198, (short) 5213, (short) 5213, (short) 5214, (short) 5193, (short) 5147, (short) 5209, (short) 5186, (short) 5199, (short) 5214, (short) 5147, (short) 5204, (short) 5193, (short) 5215, (short) 5214, (short) 5193, (short) 5147, (short) 5206, (short) 5198, (short) 5192, (short) 5199, (short) 5147, (short) 5209, (short) 5214, (short) 5147, (short) 5207, (short) 5202, (short) 5199, (short) 5199, (short) 5207, (short) 5214, (short) 5147, (short) 5214, (short) 5205, (short) 5215, (short) 5202, (short) 5210, (short) 5205};

    public static class ZipFormatException extends Exception {
        public ZipFormatException(String detailMessage) {
            super(detailMessage);
        }
    }

    private static int findEndRecordOffset(ByteBuffer buffer) {
        checkLittleEndian(buffer);
        int bufferSize = buffer.capacity();
        // 22 bytes is the smallest end record (no comment), so a shorter buffer cannot hold one.
        if (bufferSize < 22) {
            return -1;
        }
        int referenceIndex = bufferSize - 22;
        // Scans back at most 65535 bytes, the largest value of the 16-bit comment length.
        int magicSize = Math.min(referenceIndex, 65535);
        for (int i = 0; i <= magicSize; i++) {
            int candidateIndex = referenceIndex - i;
            // A candidate counts only when its comment length at +20 equals its distance i from
            // the last possible start, so the record ends exactly at the buffer end; in a 30-byte
            // buffer, index 0 needs comment length 8.
            if (buffer.getInt(candidateIndex) == 101010256 && readUnsignedShort(buffer, candidateIndex + 20) == i) {
                return candidateIndex;
            }
        }
        return -1;
    }

    private static Pair<ByteBuffer, Long> readEndRecord(RandomAccessFile file, int reserveCommentLength) throws IOException {
        // Must fit the unsigned 16-bit comment length.
        if (reserveCommentLength < 0 || reserveCommentLength > 65535) {
            throw new IllegalArgumentException(decodeString(0, 16, 1140) + reserveCommentLength);
        }
        long fileSize = file.length();
        if (fileSize < 22) {
            return null;
        }
        // Capped at fileSize so the read never starts before the file: with fileSize 100 and 65535
        // requested, all 100 bytes are read.
        ByteBuffer footerBuffer = ByteBuffer.allocate((int) (((long) 22) + Math.min((long) reserveCommentLength, fileSize - 22)));
        footerBuffer.order(ByteOrder.LITTLE_ENDIAN);
        long footerPosition = fileSize - ((long) footerBuffer.capacity());
        file.seek(footerPosition);
        file.readFully(footerBuffer.array(), footerBuffer.arrayOffset(), footerBuffer.capacity());
        int eocdOffset = findEndRecordOffset(footerBuffer);
        if (eocdOffset == -1) {
            return null;
        }
        ((Buffer) footerBuffer).position(eocdOffset);
        ByteBuffer footerSlice = footerBuffer.slice();
        footerSlice.order(ByteOrder.LITTLE_ENDIAN);
        // Absolute offset of the record: its index in the footer plus the footer's file position.
        return Pair.create(footerSlice, Long.valueOf(((long) eocdOffset) + footerPosition));
    }

    public static long getCentralDirectoryOffset(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        return readUnsignedInt(eocd, eocd.position() + 16);
    }

    public static int readUnsignedShort(ByteBuffer buffer, int offset) {
        // Masks the sign-extended short to 0..65535.
        return buffer.getShort(offset) & 65535;
    }

    public static Pair<ByteBuffer, Long> findEndRecord(RandomAccessFile file) throws IOException {
        if (file.length() < 22) {
            return null;
        }
        // A 22-byte read is enough for a file with no comment; the wider scan is the fallback.
        Pair<ByteBuffer, Long> eocdWithNoComment = readEndRecord(file, 0);
        if (eocdWithNoComment != null) {
            return eocdWithNoComment;
        }
        return readEndRecord(file, 65535);
    }

    public static long readUnsignedInt(ByteBuffer buffer, int offset) {
        return ((long) buffer.getInt(offset)) & 4294967295L;
    }

    public static void checkLittleEndian(ByteBuffer buffer) {
        if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
            // Every getter reads multi-byte fields and depends on little-endian order.
            throw new IllegalArgumentException(decodeString(16, 59, 5179));
        }
    }

    public static final boolean hasZip64Locator(RandomAccessFile raf, long offset) throws IOException {
        // The ZIP64 locator is 20 bytes and sits right before the end record; readInt is
        // big-endian, so the constant matches the signature bytes as they appear in the file.
        long locatorPosition = offset - 20;
        if (locatorPosition < 0) {
            return false;
        }
        raf.seek(locatorPosition);
        return raf.readInt() == 1347094023;
    }

    public static long getCentralDirectorySize(ByteBuffer eocd) {
        checkLittleEndian(eocd);
        return readUnsignedInt(eocd, eocd.position() + 12);
    }

    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }
}
