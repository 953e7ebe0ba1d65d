package com.lanlatia.core.zip.parser;

import android.util.Pair;

import com.lanlatia.core.zip.EndRecordInfo;
import com.lanlatia.core.zip.model.ZipRecord;
import com.vivo.apk.channel.LanlaTiaReader;
import com.vivo.apk.channel.ZipEndRecord;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * The ZIP end record and the id-value pairs of the APK signing block, read through the APK
 * channel reader of com.vivo.apk.channel.
 */
public final class ZipEndRecords {

    public static class ZipFormatException extends ZipEndRecord.ZipFormatException {
        public ZipFormatException(String detailMessage) {
            super(detailMessage);
        }
    }

    private ZipEndRecords() {
    }

    public static EndRecordInfo findEndRecord(RandomAccessFile raf) throws IOException, ZipFormatException {
        Pair<ByteBuffer, Long> pair = ZipEndRecord.findEndRecord(raf);
        if (pair == null) {
            throw new ZipFormatException("no end of central directory record");
        }
        return new EndRecordInfo(pair);
    }

    /** The central directory's offset, checked to end exactly at the end record. */
    public static long findCentralDirectory(ByteBuffer endRecord, long endRecordOffset) {
        return LanlaTiaReader.validateCentralDirOffset(endRecord, endRecordOffset);
    }

    /**
     * Finds the pair with the id in the signing block before the central directory. The record's
     * offset is that of the pair (0 when absent) and its value is the pair's value as the APK
     * channel reader reads it.
     */
    public static ZipRecord readChannelRecord(RandomAccessFile raf, long centralDirOffset, int id) throws IOException {
        ZipRecord record = new ZipRecord();
        record.value = LanlaTiaReader.readIdPairValue(raf, centralDirOffset, id);
        ByteBuffer header = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
        raf.seek(centralDirOffset - 24);
        raf.readFully(header.array(), 0, 8);
        long pos = centralDirOffset - (header.getLong(0) + 8L) + 8L;
        while (pos < centralDirOffset - 24) {
            raf.seek(pos);
            raf.readFully(header.array());
            if (header.getInt(8) == id) {
                record.offset = pos;
                return record;
            }
            pos += header.getLong(0) + 8L;
        }
        return record;
    }
}
