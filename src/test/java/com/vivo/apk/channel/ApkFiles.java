package com.vivo.apk.channel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Builds small APK-shaped zip files for the channel readers' tests: plain, with a channel in the
 * tail of the zip comment, or with an id-value pair in a signing block before the central
 * directory.
 */
public final class ApkFiles {
    private ApkFiles() {
    }

    /** A zip holding the named entries (and their names as content), with an optional comment. */
    public static byte[] zip(byte[] comment, String... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (String name : entries) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        byte[] zip = bytes.toByteArray();
        if (comment == null) {
            return zip;
        }
        // The comment is written by hand: it may hold any bytes, and the end record's last field
        // is its length.
        ByteBuffer out = ByteBuffer.allocate(zip.length + comment.length).order(ByteOrder.LITTLE_ENDIAN);
        out.put(zip).put(comment);
        out.putShort(zip.length - 2, (short) comment.length);
        return out.array();
    }

    /** A zip whose comment ends with the channel, its 2-byte little-endian length and the marker. */
    public static File withTailChannel(File file, String channel, byte[] marker) throws IOException {
        byte[] value = channel.getBytes(StandardCharsets.UTF_8);
        ByteBuffer comment = ByteBuffer.allocate(value.length + 2 + marker.length).order(ByteOrder.LITTLE_ENDIAN);
        comment.put(value).putShort((short) value.length).put(marker);
        Files.write(file.toPath(), zip(comment.array(), "classes.dex"));
        return file;
    }

    /** A zip with a signing block holding one id-value pair, placed before the central directory. */
    public static File withSigningBlockPair(File file, int id, String value) throws IOException {
        byte[] zip = zip(null, "classes.dex");
        ByteBuffer eocd = ByteBuffer.wrap(zip, zip.length - 22, 22).slice().order(ByteOrder.LITTLE_ENDIAN);
        int cdOffset = eocd.getInt(16);
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        int pairs = 8 + 4 + data.length;
        long size = pairs + 8 + 16;
        ByteBuffer block = ByteBuffer.allocate((int) size + 8).order(ByteOrder.LITTLE_ENDIAN);
        block.putLong(size).putLong(4 + data.length).putInt(id).put(data)
                .putLong(size).putLong(2334950737559900225L).putLong(3617552046287187010L);
        ByteBuffer apk = ByteBuffer.allocate(zip.length + block.capacity()).order(ByteOrder.LITTLE_ENDIAN);
        apk.put(zip, 0, cdOffset).put(block.array()).put(zip, cdOffset, zip.length - cdOffset);
        apk.putInt(apk.capacity() - 22 + 16, cdOffset + block.capacity());
        Files.write(file.toPath(), apk.array());
        return file;
    }
}
