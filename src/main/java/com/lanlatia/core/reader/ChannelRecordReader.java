package com.lanlatia.core.reader;

import com.lanlatia.core.zip.EndRecordInfo;
import com.lanlatia.core.zip.model.ZipRecord;
import com.lanlatia.core.zip.parser.ZipChecker;
import com.lanlatia.core.zip.parser.ZipEndRecords;
import com.lanlatia.core.zip.parser.ZipEndRecords.ZipFormatException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

public class ChannelRecordReader
{
	/**
	 * Locates and checks the end record, then reads the record with id recordId from the central
	 * directory. IO and format errors are stored on the returned record rather than thrown.
	 */
	static ZipRecord readRecord(File file, int recordId,
                                String packageName) {

		ZipRecord record = new ZipRecord();
		record.key = packageName;
		RandomAccessFile raf = null;

		try {
			raf = new RandomAccessFile(file, decode(0, 1, 8529));

			EndRecordInfo endRecord = ZipEndRecords.findEndRecord(raf);

			ByteBuffer buf = (ByteBuffer) endRecord.getFirst();
			long cenOffset = (Long) endRecord.getSecond();
			if (ZipChecker.isMalformed(raf, cenOffset)) {
				throw new ZipFormatException(decode(1, 24, 8590));
			}

			// This replaces the record created above, so key has to be assigned again afterwards.
			record = ZipEndRecords.readChannelRecord(raf,
					ZipEndRecords.findCentralDirectory(buf, cenOffset), recordId);

			record.key = packageName;
			if (record != null) {
				// Always 16 bytes past cenOffset, whatever position the record was read from.
				record.recordOffset = (cenOffset + 16L);
			}
		} catch (IOException e) {
			e.printStackTrace();
			record.error = e;
		} catch (ZipFormatException e) {
			e.printStackTrace();
			record.error = e;
		} finally {
			if (raf != null)
				try {
					raf.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}

		return record;
	}

	public static ZipRecord readChannel(File file, String packageName) {
		// Uses a different record id from the one detectChannelSource passes to readRecord.
		return readRecord(file, -2012129793, packageName);
	}

	// each string is stored XOR-ed with a per-call key
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (strings[start + index] ^ key);
		}
		return new String(chars);
	}

	private static short[] strings = new short[] { 8483, 8660, 8647, 8670, 8632, 8634,
			8622, 8655, 8670, 8645, 8622, 8672, 8673, 8698, 8622, 8701, 8699,
			8702, 8702, 8673, 8700, 8698, 8683, 8682 };
}
