package com.lanlatia.core.zip.parser;

import com.vivo.apk.channel.ZipEndRecord;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Rejects archives that the channel readers cannot handle (ZIP64).
 */
public final class ZipChecker {
    private ZipChecker() {
    }

    public static boolean isMalformed(RandomAccessFile raf, long endRecordOffset) throws IOException {
        return ZipEndRecord.hasZip64Locator(raf, endRecordOffset);
    }
}
