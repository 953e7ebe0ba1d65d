/*
 * Reads a channel string from an APK file in two ways. First it reads the file's tail, which must
 * end with the channelMagic bytes, preceded by a little-endian short length and that many channel
 * bytes. When that yields nothing, it locates the zip end-of-central-directory record, validates
 * the central directory bounds, and scans the ID-value pairs of the block that sits just before
 * the central directory for a fixed id. Errors along either path are printed and lead to an empty
 * channel rather than an exception. Log tags, messages, file modes and charset names are decoded
 * at run time from a short table.
 */
package com.vivo.apk.channel;

import android.app.Application;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import java.io.DataInput;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LanlaTiaReader {
   /**
    * Source table for decodeString; each string is a [start, end) slice XORed with its own key.
    */
   private static short[] encodedStrings = {6628, 6647, 6638, 6558, 6653, 6619, 6608, 6602, 6604, 6623, 6610, 6558, 6650, 6615,
           6604, 6619, 6621, 6602, 6609, 6604, 6599, 6558, 6615, 6605, 6558, 6608, 6609, 6602, 6558, 6615, 6611, 6611,
           6619, 6618, 6615, 6623, 6602, 6619, 6610, 6599, 6558, 6616, 6609, 6610, 6610, 6609, 6601, 6619, 6618, 6558,
           6620, 6599, 6558, 6651, 6608, 6618, 6558, 6609, 6616, 6558, 6653, 6619, 6608, 6602, 6604, 6623, 6610, 6558,
           6650, 6615, 6604, 6619, 6621, 6602, 6609, 6604, 6599, 6750, 6733, 6740, 6692, 6727, 6753, 6762, 6768, 6774,
           6757, 6760, 6692, 6720, 6765, 6774, 6753, 6759, 6768, 6763, 6774, 6781, 6692, 6763, 6754, 6754, 6775, 6753,
           6768, 6692, 6763, 6769, 6768, 6692, 6763, 6754, 6692, 6774, 6757, 6762, 6755, 6753, 6718, 6692, 1057, 1071,
           1109, 1094, 1119, 1071, 1098, 1121, 1131, 1071, 1120, 1129, 1071, 1100, 1130, 1121, 1147, 1149, 1134, 1123,
           1071, 1099, 1126, 1149, 1130, 1132, 1147, 1120, 1149, 1142, 1071, 1120, 1129, 1129, 1148, 1130, 1147, 1077,
           1071, 1095, 1126, 1149, 1065, 1128, 1127, 1065, 1096, 1113, 1090, 1065, 1135, 1120, 1125, 1132, 1075, 1065,
           1107, 1088, 1113, 1065, 1100, 1127, 1133, 1065, 1126, 1135, 1065, 1098, 1132, 1127, 1149, 1147, 1128, 1125,
           1065, 1101, 1120, 1147, 1132, 1130, 1149, 1126, 1147, 1136, 1065, 1147, 1132, 1130, 1126, 1147, 1133, 1065,
           1127, 1126, 1149, 1065, 1135, 1126, 1148, 1127, 1133, 7776, 1180, 1181, 1167, 1252, 1265, 6680, 6707, 6714,
           6709, 6709, 6718, 6711, 6665, 6718, 6714, 6719, 6718, 6697, 3387, 3351, 3345, 3359, 3349, 3387, 3351, 3330,
           3349, 3358, 3414, 3344, 3351, 3354, 3333, 3347, 1132, 1095, 1102, 1089, 1089, 1098, 1091, 1149, 1098, 1102,
           1099, 1098, 1117, 8894, 8884, 8888, 8895, 8955, 8882, 8872, 8955, 8885, 8878, 8887, 8887, 9382, 9357, 9348,
           9355, 9355, 9344, 9353, 9399, 9344, 9348, 9345, 9344, 9367, 6247, 6256, 6260, 6257, 6230, 6269, 6260, 6267,
           6267, 6256, 6265, 6197, 6259, 6266, 6247, 6197, 6243, 6260, 6265, 6240, 6256, 6197, 6184, 6197, 6200, 6183,
           6181, 6180, 6183, 6180, 6183, 6188, 6178, 6188, 6182, 6767, 6724, 6733, 6722, 6722, 6729, 6720, 6782, 6729,
           6733, 6728, 6729, 6750, 8396, 8411, 8415, 8410, 8445, 8406, 8415, 8400, 8400, 8411, 8402, 8350, 8411, 8400,
           8410, 8350, 8413, 8406, 8415, 8400, 8400, 8411, 8402, 8350, 8323, 8350, 3905, 2784, 2803, 2794, 2700, 2702,
           2714, 2811, 2794, 2801, 2714, 2772, 2773, 2766, 2714, 2761, 2767, 2762, 2762, 2773, 2760, 2766, 2783, 2782,
           1455, 1470, 1445, 1486, 1469, 1415, 1417, 1408, 1415, 1408, 1417, 1486, 1452, 1410, 1409, 1421, 1413, 1486,
           1437, 1415, 1428, 1419, 1437, 1486, 1415, 1408, 1486, 1414, 1419, 1423, 1418, 1419, 1436, 1486, 1423, 1408,
           1418, 1486, 1416, 1409, 1409, 1434, 1419, 1436, 1486, 1418, 1409, 1486, 1408, 1409, 1434, 1486, 1411, 1423,
           1434, 1421, 1414, 1492, 1486, 4454, 4400, 4405, 4454, 5660, 5645, 5654, 5757, 5646, 5684, 5690, 5683, 5684,
           5683, 5690, 5757, 5663, 5681, 5682, 5694, 5686, 5757, 5682, 5691, 5691, 5678, 5688, 5673, 5757, 5682, 5672,
           5673, 5757, 5682, 5691, 5757, 5679, 5692, 5683, 5690, 5688, 5735, 5757, 9220, 9237, 9230, 9317, 9238, 9260,
           9250, 9259, 9260, 9259, 9250, 9317, 9223, 9257, 9258, 9254, 9262, 9317, 9270, 9260, 9279, 9248, 9317, 9258,
           9264, 9265, 9317, 9258, 9251, 9317, 9271, 9252, 9259, 9250, 9248, 9343, 9317, 2121, 2152, 2087, 2118, 2135,
           2124, 2087, 2132, 2158, 2144, 2153, 2158, 2153, 2144, 2087, 2117, 2155, 2152, 2148, 2156, 2087, 2149, 2146,
           2145, 2152, 2165, 2146, 2087, 2141, 2126, 2135, 2087, 2116, 2146, 2153, 2163, 2165, 2150, 2155, 2087, 2115,
           2158, 2165, 2146, 2148, 2163, 2152, 2165, 2174, 8442, 8427, 8432, 8347, 8399, 8404, 8404, 8347, 8392, 8406,
           8410, 8407, 8407, 8347, 8413, 8404, 8393, 8347, 8442, 8427, 8432, 8347, 8424, 8402, 8412, 8405, 8402, 8405,
           8412, 8347, 8441, 8407, 8404, 8408, 8400, 8341, 8347, 8417, 8434, 8427, 8347, 8440, 8414, 8405, 8399, 8393,
           8410, 8407, 8347, 8447, 8402, 8393, 8414, 8408, 8399, 8404, 8393, 8386, 8347, 8404, 8413, 8413, 8392, 8414,
           8399, 8321, 8347, 58, 6908, 6895, 6902, 6800, 6802, 6790, 6887, 6902, 6893, 6790, 6856, 6857, 6866, 6790,
           6869, 6867, 6870, 6870, 6857, 6868, 6866, 6851, 6850};
   // Marker bytes expected at the very end of a channel-tagged APK.
   public static final byte[] channelMagic = new byte[]{(byte)118, (byte)105, (byte)118, (byte)111, (byte)104, (byte)111, (byte)110, (byte)103};

   /**
    * Returns null when the file is absent or not a regular file; a missing end record or a zip64
    * locator throws ZipFormatException. The file is always closed in finally, with close errors
    * only printed.
    */
   private static Pair<ByteBuffer, Long> readEocdPair(File apk) throws ZipEndRecord.ZipFormatException, IOException {
      if (apk != null && apk.exists() && apk.isFile()) {
         RandomAccessFile raf = null;

         Pair<ByteBuffer, Long> result;
         try {
            raf = new RandomAccessFile(apk, decodeString(647, 648, 72));
            Pair<ByteBuffer, Long> eocdPair = findEocdPair(raf);
            // The end record's file offset is passed in so the zip64 locator is looked for
            // relative to it.
            boolean isZip64 = ZipEndRecord.hasZip64Locator(raf, eocdPair.second);
            if (isZip64) {
               throw new ZipEndRecord.ZipFormatException(decodeString(648, 671, 6822));
            }

            result = eocdPair;
         } finally {
            if (raf != null) {
               try {
                  raf.close();
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }

         }

         return result;
      } else {
         return null;
      }
   }

   /**
    * Any exception from opening, parsing or scanning is printed and the method returns the empty
    * string it started with.
    */
   static String readChannelById(File apk, int id) {
      RandomAccessFile raf = null;
      String channel = "";

      try {
         raf = new RandomAccessFile(apk, decodeString(368, 369, 3891));
         Pair<ByteBuffer, Long> eocdPair = findEocdPair(raf);
         ByteBuffer eocd = eocdPair.first;
         long eocdOffset = eocdPair.second;
         boolean isZip64 = ZipEndRecord.hasZip64Locator(raf, eocdOffset);
         if (isZip64) {
            throw new ZipEndRecord.ZipFormatException(decodeString(369, 392, 2746));
         }

         // The validated central directory offset marks where the ID-value block ends.
         long centralDirOffset = validateCentralDirOffset(eocd, eocdOffset);
         channel = readIdPairValue(raf, centralDirOffset, id);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if (raf != null) {
            try {
               raf.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      }

      return channel;
   }

   /**
    * Reads the tail layout [channel bytes][2-byte little-endian length][marker]. For example, with
    * a 1000-byte file and an 8-byte marker the marker is read at 992, the length at 990, and a
    * length of 10 means the channel bytes are 980 to 989. The tail is read only after the end
    * record is found and confirmed not to be zip64.
    */
   static String readChannel(File apk) {
      String channel = "";
      RandomAccessFile raf = null;

      try {
         Pair<ByteBuffer, Long> eocdAndOffsetInFile = readEocdPair(apk);
         if (eocdAndOffsetInFile == null) {
            Log.e(decodeString(256, 269, 1071), decodeString(269, 281, 8923));
         } else {
            ByteBuffer eocd = eocdAndOffsetInFile.first;
            ((Buffer) eocd).position(20);
            raf = new RandomAccessFile(apk, decodeString(221, 222, 7698));
            long fileSize = raf.length();
            int magicLen = channelMagic.length;
            byte[] magicBuf = new byte[magicLen];
            long magicPos = fileSize - (long)magicLen;
            raf.seek(magicPos);
            raf.readFully(magicBuf);
            boolean matchChannelMagic = matchesMagic(magicBuf);
            if (!matchChannelMagic) {
               Log.e(decodeString(227, 240, 6747), decodeString(240, 256, 3446));
            } else {
               // The channel length is stored as a little-endian short just before the marker.
               long pos = magicPos - 2L;
               raf.seek(pos);
               short channelLen = readLittleEndianShort(raf);
               // A length of zero leaves the channel empty, as does a stored value above 32767,
               // which reads back negative.
               if (channelLen > 0) {
                  pos -= (long)channelLen;
                  raf.seek(pos);
                  byte[] channelBuf = new byte[channelLen];
                  raf.readFully(channelBuf);
                  channel = new String(channelBuf, decodeString(222, 227, 1225));
               }
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      } catch (ZipEndRecord.ZipFormatException e) {
         e.printStackTrace();
      } finally {
         if (raf != null) {
            try {
               raf.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      }

      // An empty result from the tail, including one caused by a caught error, falls back to the
      // ID-value lookup with a fixed id.
      if (TextUtils.isEmpty(channel)) {
         Log.i(decodeString(281, 294, 9445), decodeString(294, 329, 6165));
         channel = readChannelById(apk, -2012129793);
      }

      Log.i(decodeString(329, 342, 6700), decodeString(342, 368, 8382) + channel);
      return channel;
   }

   // Walks the ID-value pairs of the block preceding the central directory and returns the value for the given id.
   public static String readIdPairValue(RandomAccessFile rFile, long offset, int id) throws IOException {
      // Anything below 32 is rejected before any seek.
      if (offset < 32L) {
         throw new IllegalArgumentException(decodeString(580, 647, 8379) + offset);
      } else {
         ByteBuffer footer = ByteBuffer.allocate(24);
         footer.order(ByteOrder.LITTLE_ENDIAN);
         rFile.seek(offset - (long)footer.capacity());
         rFile.readFully(footer.array(), footer.arrayOffset(), footer.capacity());
         if (footer.getLong(8) == 2334950737559900225L && footer.getLong(16) == 3617552046287187010L) {
            long apkSigSize = footer.getLong(0);
            // The size must cover at least the 24-byte footer and at most 2147483639, so size plus
            // 8 still fits in an int.
            if (apkSigSize >= (long)footer.capacity() && apkSigSize <= 2147483639L) {
               int totalSize = (int)(apkSigSize + 8L);
               // For example, an offset of 5000 and a size of 200 give totalSize 208, so the block
               // starts at 4792 and the first pair starts at 4800.
               long apkSigOffset = offset - (long)totalSize;
               if (apkSigOffset < 0L) {
                  throw new IllegalArgumentException(decodeString(455, 494, 5725) + apkSigOffset);
               } else {
                  ByteBuffer header = ByteBuffer.allocate(12);
                  header.order(ByteOrder.LITTLE_ENDIAN);
                  rFile.seek(apkSigOffset);
                  rFile.readFully(header.array(), header.arrayOffset(), header.capacity());
                  long lengthLong = header.getLong(0);
                  if (lengthLong != apkSigSize) {
                     throw new IllegalArgumentException(decodeString(392, 451, 1518) + lengthLong + decodeString(451, 455, 4422) + apkSigSize);
                  } else {
                     long offsetLong = apkSigOffset + 8L;

                     // Reads 12 bytes per pair: the length and the id.
                     while (offsetLong <= offset) {
                        header.clear();
                        rFile.seek(offsetLong);
                        rFile.readFully(header.array(), header.arrayOffset(), header.capacity());
                        long length = header.getLong();
                        int readID = header.getInt();
                        if (readID != id) {
                           // The length excludes its own 8 bytes, so a pair with length 20 at 4800
                           // is followed by the next pair at 4828.
                           offsetLong += length + 8L;
                           continue;
                        }

                        // For id 1896449818 a matching pair ends the scan and the method returns
                        // an empty string instead of the value.
                        if (1896449818 != id) {
                           // The value is decoded with the platform default charset.
                           ByteBuffer valueBuf = ByteBuffer.allocate((int)(length - 4L));
                           header.order(ByteOrder.LITTLE_ENDIAN);
                           rFile.seek(offsetLong + 12L);
                           rFile.readFully(valueBuf.array(), valueBuf.arrayOffset(), valueBuf.capacity());
                           return new String(valueBuf.array());
                        }
                        break;
                     }

                     // Reached when no pair matches before the scan passes offset.
                     return "";
                  }
               }
            } else {
               throw new IllegalArgumentException(decodeString(494, 531, 9285) + apkSigSize);
            }
         } else {
            throw new IllegalArgumentException(decodeString(531, 580, 2055));
         }
      }
   }

   /**
    * Reads exactly two bytes, lowest first; bytes 0x0A then 0x00 give 10.
    */
   private static short readLittleEndianShort(DataInput in) throws IOException {
      byte[] buf = new byte[2];
      in.readFully(buf);
      ByteBuffer buffer = ByteBuffer.wrap(buf);
      buffer.order(ByteOrder.LITTLE_ENDIAN);
      return buffer.getShort(0);
   }

   /**
    * Reads the channel from the installed APK at the app's sourceDir.
    */
   public static String getChannel(Application app) {
      File apk = new File(app.getApplicationInfo().sourceDir);
      return readChannel(apk);
   }

   /**
    * The central directory must start before the end record and end exactly where it begins. For
    * example, offset 4000 with size 1000 and an end record at 5000 passes, while size 999 throws
    * IllegalArgumentException.
    */
   public static long validateCentralDirOffset(ByteBuffer eocd, long eocdOffset) {
      long centralDirOffset = ZipEndRecord.getCentralDirectoryOffset(eocd);
      if (centralDirOffset >= eocdOffset) {
         throw new IllegalArgumentException(decodeString(77, 120, 6660) + centralDirOffset + decodeString(120, 159, 1039) + eocdOffset);
      } else {
         long declaredCentralDirSize = ZipEndRecord.getCentralDirectorySize(eocd);
         if (declaredCentralDirSize + centralDirOffset != eocdOffset) {
            throw new IllegalArgumentException(decodeString(0, 77, 6590));
         } else {
            return centralDirOffset;
         }
      }
   }

   /**
    * Turns a null end record into ZipFormatException, so callers never receive null.
    */
   private static Pair<ByteBuffer, Long> findEocdPair(RandomAccessFile rFile) throws ZipEndRecord.ZipFormatException, IOException {
      Pair<ByteBuffer, Long> eocdPair = ZipEndRecord.findEndRecord(rFile);
      if (eocdPair == null) {
         throw new ZipEndRecord.ZipFormatException(decodeString(159, 221, 1033));
      } else {
         return eocdPair;
      }
   }

   /**
    * Byte-by-byte comparison; a buffer of a different length never matches.
    */
   private static boolean matchesMagic(byte[] magicBuf) {
      if (magicBuf.length != channelMagic.length) {
         return false;
      } else {
         for(int i = 0; i < channelMagic.length; ++i) {
            if (magicBuf[i] != channelMagic[i]) {
               return false;
            }
         }

         return true;
      }
   }

   /**
    * Each char is the table value XORed with the key and cut to 16 bits, e.g. value 6 with key 2
    * gives char 4.
    */
   private static String decodeString(int start, int end, int key) {
      char[] cArr = new char[end - start];
      for (int index = 0; index < end - start; index++) {
         int encodedChar = encodedStrings[start + index] ^ key;
         cArr[index] = (char) encodedChar;
      }
      return new String(cArr);
   }
}
