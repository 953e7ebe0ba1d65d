package com.lanlatia.core.reader;

import com.lanlatia.core.zip.ChannelConstants;
import com.lanlatia.core.zip.EndRecordInfo;
import com.lanlatia.core.zip.model.ZipResult;
import com.lanlatia.core.zip.parser.ZipChecker;
import com.lanlatia.core.zip.parser.ZipEndRecords;
import com.lanlatia.core.zip.parser.ZipEndRecords.ZipFormatException;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class LanlaTiaReader
{

	private static short[] strings = new short[] { 4096, 6796, 6797, 6815, 6900, 6881,
			8663, 8983, 8964, 8989, 9083, 9081, 9069, 8972, 8989, 8966, 9069,
			8995, 8994, 9017, 9069, 9022, 9016, 9021, 9021, 8994, 9023, 9017,
			9000, 9001, 7196, 7188, 7173, 7184, 7292, 7192, 7199, 7191, 7294,
			7196, 7184, 7199, 7192, 7191, 7188, 7170, 7173, 7295, 7196, 7191,
			7861, 7880, 7901 };

	/**
	 * True only when the named entry exists and at least one entry name ends with the given
	 * suffix. The scan stops at the first match, and an IOException yields false.
	 */
	public static boolean hasJarChannelEntry(File apkFile) {
		try (JarFile jarFile = new JarFile(apkFile)) {

			JarEntry rEntry = jarFile.getJarEntry(decode(30, 50, 7249));
			JarEntry zEntry = null;
			Enumeration entries = jarFile.entries();
			while (entries.hasMoreElements()) {
				JarEntry entry = null;
				entry = (JarEntry) entries.nextElement();
				if (entry.getName().endsWith(decode(50, 53, 7835))) {
					zEntry = jarFile.getJarEntry(entry.getName());
					break;
				}

			}
			return (rEntry != null) && (zEntry != null);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads a payload stored at the very end of the file as [payload][2-byte little-endian
	 * length][MAGIC]. Errors are stored on the result, not thrown.
	 */
	public static ZipResult readZipComment(File file, String packageName) {
		ZipResult result = new ZipResult();
		result.key = packageName;
		RandomAccessFile raf = null;
		try {
			EndRecordInfo endRecordInfo = readEndRecord(file);
			if (endRecordInfo != null) {
				// This is 20 bytes past the second value of the end-record pair, the same offset
				// from which the comment length is read below.
				result.offset = (20L + (Long) endRecordInfo.getSecond());
				ByteBuffer endRecord = (ByteBuffer) endRecordInfo.getFirst();
				((Buffer) endRecord).position(20);
				short commentLength = endRecord.getShort();
				raf = new RandomAccessFile(file, decode(0, 1, 4210));
				long length = raf.length();
				byte[] tail = new byte[ChannelConstants.MAGIC.length];
				raf.seek(length - tail.length);
				raf.readFully(tail);
				if (matchesEndSignature(tail)) {
					// The length field sits directly before the magic bytes.
					raf.seek(-2L + (length - tail.length));
					short payloadLength = readLittleEndianShort(raf);
					// A zero length, or one read as negative (a raw value above 32767), leaves
					// payload null.
					if (payloadLength > 0) {
						// For example, with a file length of 1000, an 8-byte MAGIC and a length of
						// 10, the length field is at 990 and the payload at 980.
						raf.seek(-2L + (length - tail.length) - payloadLength);
						byte[] buffer = new byte[payloadLength];
						raf.readFully(buffer);
						result.payload = new String(buffer, decode(1, 6, 6873));
						// For example, a comment length of 40, a 10-character payload and an
						// 8-byte MAGIC give 40 - 10 - 2 - 8 = 20.
						result.remainingLength = (short) (commentLength
								- result.payload.length() - 2 - ChannelConstants.MAGIC.length);
					}
				}
			}

			// With no end record or no matching magic, only key (and offset, if the end record was
			// read) is set.
			return result;
		} catch (IOException e) {
			e.printStackTrace();
			result.error = e;
			return result;
		} catch (ZipFormatException e) {
			e.printStackTrace();
			result.error = e;
			return result;
		}
		finally {
			if(raf != null){
				try {
					raf.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}

	}

	public static boolean matchesEndSignature(byte[] bytes) {
		if (bytes.length != ChannelConstants.MAGIC.length) {
			return false;
		}
		for (int i = 0; i < ChannelConstants.MAGIC.length; i++)
			if (bytes[i] != ChannelConstants.MAGIC[i])
				return false;
		return true;
	}

	/**
	 * Returns null for a null, missing or non-regular file. Throws ZipFormatException when the
	 * check fails. The file is closed on both paths.
	 */
	public static EndRecordInfo readEndRecord(File apkFile) throws ZipFormatException,
			IOException {
		if ((apkFile == null) || (!(apkFile.exists()))
				|| (!(apkFile.isFile())))
			return null;

		RandomAccessFile raf = null;
		EndRecordInfo endRecordInfo;
		try {
			raf = new RandomAccessFile(
					apkFile, decode(6, 7, 8613));

			endRecordInfo = ZipEndRecords.findEndRecord(raf);
			if (ZipChecker.isMalformed(raf,
					(Long) endRecordInfo.getSecond())) {
				//校验不通过则判定为apk格式错误
				throw new ZipFormatException(decode(7, 30, 9037));
			}
		} catch (Throwable e) {
			if (raf != null) {
				try {
					raf.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// Closes the file first, then rethrows the same exception unchanged.
			throw e;
		}

		//关闭资源
		try {
			raf.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return endRecordInfo;
	}

	/**
	 * Reads exactly two bytes, low byte first. Fewer than two remaining bytes raise EOFException.
	 */
	private static short readLittleEndianShort(DataInput input)
			throws IOException {
		byte[] bytes = new byte[2];
		input.readFully(bytes);
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
				.getShort(0);
	}

	// each string is stored XOR-ed with a per-call key
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) (strings[start + index] ^ key);
		}
		return new String(chars);
	}
}
