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
		try (JarFile localJarFile = new JarFile(apkFile)) {

			JarEntry rEntry = localJarFile.getJarEntry(decode(30, 50, 7249));
			JarEntry zEntry = null;
			Enumeration localEnumeration = localJarFile.entries();
			while (localEnumeration.hasMoreElements()) {
				JarEntry entry = null;
				entry = (JarEntry) localEnumeration.nextElement();
				if (entry.getName().endsWith(decode(50, 53, 7835))) {
					zEntry = localJarFile.getJarEntry(entry.getName());
					break;
				}

			}
			return (rEntry != null) && (zEntry != null);
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		return false;
	}

	/**
	 * Reads a payload stored at the very end of the file as [payload][2-byte little-endian
	 * length][MAGIC]. Errors are stored on the result, not thrown.
	 */
	public static ZipResult readZipComment(File file, String paramString) {
		ZipResult localZipOutcome = new ZipResult();
		localZipOutcome.key = paramString;
		RandomAccessFile raf = null;
		try {
			EndRecordInfo localPair1 = readEndRecord(file);
			if (localPair1 != null) {
				// This is 20 bytes past the second value of the end-record pair, the same offset
				// from which the comment length is read below.
				localZipOutcome.offset = (20L + (Long) localPair1.getSecond());
				ByteBuffer endRecord = (ByteBuffer) localPair1.getFirst();
				((Buffer) endRecord).position(20);
				short commentLength = endRecord.getShort();
				raf = new RandomAccessFile(file, decode(0, 1, 4210));
				long length = raf.length();
				byte[] arrayOfByte1 = new byte[ChannelConstants.MAGIC.length];
				raf.seek(length - arrayOfByte1.length);
				raf.readFully(arrayOfByte1);
				if (matchesEndSignature(arrayOfByte1)) {
					// The length field sits directly before the magic bytes.
					raf.seek(-2L + (length - arrayOfByte1.length));
					short i = readLittleEndianShort(raf);
					// A zero length, or one read as negative (a raw value above 32767), leaves
					// payload null.
					if (i > 0) {
						// For example, with a file length of 1000, an 8-byte MAGIC and a length of
						// 10, the length field is at 990 and the payload at 980.
						raf.seek(-2L + (length - arrayOfByte1.length) - i);
						byte[] buffer = new byte[i];
						raf.readFully(buffer);
						localZipOutcome.payload = new String(buffer, decode(1, 6, 6873));
						// For example, a comment length of 40, a 10-character payload and an
						// 8-byte MAGIC give 40 - 10 - 2 - 8 = 20.
						localZipOutcome.remainingLength = (short) (commentLength
								- localZipOutcome.payload.length() - 2 - ChannelConstants.MAGIC.length);
					}
				}
			}

			// With no end record or no matching magic, only key (and offset, if the end record was
			// read) is set.
			return localZipOutcome;
		} catch (IOException e) {
			e.printStackTrace();
			localZipOutcome.error = e;
			return localZipOutcome;
		} catch (ZipFormatException e) {
			e.printStackTrace();
			localZipOutcome.error = e;
			return localZipOutcome;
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

	public static boolean matchesEndSignature(byte[] paramArrayOfByte) {
		if (paramArrayOfByte.length != ChannelConstants.MAGIC.length) {
			return false;
		}
		for (int i = 0; i < ChannelConstants.MAGIC.length; i++)
			if (paramArrayOfByte[i] != ChannelConstants.MAGIC[i])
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

		RandomAccessFile localRandomAccessFile = null;
		EndRecordInfo localPair;
		try {
			localRandomAccessFile = new RandomAccessFile(
					apkFile, decode(6, 7, 8613));

			localPair = ZipEndRecords.findEndRecord(localRandomAccessFile);
			if (ZipChecker.isMalformed(localRandomAccessFile,
					(Long) localPair.getSecond())) {
				//校验不通过则判定为apk格式错误
				throw new ZipFormatException(decode(7, 30, 9037));
			}
		} catch (Throwable e) {
			if (localRandomAccessFile != null) {
				try {
					localRandomAccessFile.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			// Closes the file first, then rethrows the same exception unchanged.
			throw e;
		}

		//关闭资源
		try {
			localRandomAccessFile.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return localPair;
	}

	/**
	 * Reads exactly two bytes, low byte first. Fewer than two remaining bytes raise EOFException.
	 */
	private static short readLittleEndianShort(DataInput paramContext)
			throws IOException {
		byte[] arrayOfByte = new byte[2];
		paramContext.readFully(arrayOfByte);
		return ByteBuffer.wrap(arrayOfByte).order(ByteOrder.LITTLE_ENDIAN)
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
