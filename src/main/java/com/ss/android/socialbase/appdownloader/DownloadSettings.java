/*
 * Returns integer results of ResourceIdUtils lookups, one per static getter; this class in the
 * appdownloader package is separate from the downloader.settings class of the same name. Each
 * getter decodes one or two fixed slices of the shared table, each with its own key, and passes
 * the string or strings to a lookup. It returns the lookup's int unchanged. The getters keep no
 * state and decode again on every call. Together their slices tile the range 0 to 558 without
 * overlap, so a new getter needs entries appended past 558.
 */
package com.ss.android.socialbase.appdownloader;

public class DownloadSettings {
   /**
    * Every getter reads a disjoint slice; changing or reordering entries shifts every string
    * decoded after that point.
    */
   private static short[] encoded;

   static {
      encoded = new short[]{(short)6068, (short)6053, (short)6053, (short)6065, (short)6074, (short)6050, (short)6075, (short)6073, (short)6074, (short)6068, (short)6065, (short)6064, (short)6055, (short)6026, (short)6075, (short)6074, (short)6049, (short)6076, (short)6067, (short)6076, (short)6070, (short)6068, (short)6049, (short)6076, (short)6074, (short)6075, (short)6026, (short)6073, (short)6068, (short)6060, (short)6074, (short)6048, (short)6049, (short)8804, (short)8821, (short)8821, (short)8801, (short)8810, (short)8818, (short)8811, (short)8809, (short)8810, (short)8804, (short)8801, (short)8800, (short)8823, (short)8794, (short)8811, (short)8810, (short)8817, (short)8812, (short)8803, (short)8812, (short)8806, (short)8804, (short)8817, (short)8812, (short)8810, (short)8811, (short)8794, (short)8817, (short)8812, (short)8817, (short)8809, (short)8800, (short)8794, (short)8806, (short)8810, (short)8809, (short)8810, (short)8823, (short)8292, (short)8309, (short)8296, (short)8292, (short)8275, (short)8319, (short)8316, (short)8319, (short)8290, (short)7840, (short)7855, (short)7845, (short)7859, (short)7854, (short)7848, (short)7845, (short)4476, (short)4461, (short)4464, (short)4476, (short)4443, (short)4449, (short)4466, (short)4461, (short)3174, (short)3177, (short)3171, (short)3189, (short)3176, (short)3182, (short)3171, (short)7302, (short)7319, (short)7319, (short)7299, (short)7304, (short)7312, (short)7305, (short)7307, (short)7304, (short)7302, (short)7299, (short)7298, (short)7317, (short)7352, (short)7316, (short)7315, (short)7326, (short)7307, (short)7298, (short)7352, (short)7305, (short)7304, (short)7315, (short)7310, (short)7297, (short)7310, (short)7300, (short)7302, (short)7315, (short)7310, (short)7304, (short)7305, (short)7352, (short)7315, (short)7310, (short)7315, (short)7307, (short)7298, (short)6334, (short)6319, (short)6319, (short)6331, (short)6320, (short)6312, (short)6321, (short)6323, (short)6320, (short)6334, (short)6331, (short)6330, (short)6317, (short)6272, (short)6317, (short)6320, (short)6320, (short)6315, (short)7927, (short)7910, (short)7910, (short)7922, (short)7929, (short)7905, (short)7928, (short)7930, (short)7929, (short)7927, (short)7922, (short)7923, (short)7908, (short)7881, (short)7922, (short)7929, (short)7905, (short)7928, (short)7930, (short)7929, (short)7927, (short)7922, (short)7881, (short)7910, (short)7908, (short)7929, (short)7921, (short)7908, (short)7923, (short)7909, (short)7909, (short)2425, (short)2408, (short)2408, (short)2428, (short)2423, (short)2415, (short)2422, (short)2420, (short)2423, (short)2425, (short)2428, (short)2429, (short)2410, (short)2375, (short)2428, (short)2423, (short)2415, (short)2422, (short)2420, (short)2423, (short)2425, (short)2428, (short)2375, (short)2411, (short)2413, (short)2427, (short)2427, (short)2429, (short)2411, (short)2411, (short)1582, (short)1599, (short)1599, (short)1579, (short)1568, (short)1592, (short)1569, (short)1571, (short)1568, (short)1582, (short)1579, (short)1578, (short)1597, (short)1552, (short)1579, (short)1568, (short)1592, (short)1569, (short)1571, (short)1568, (short)1582, (short)1579, (short)1552, (short)1595, (short)1578, (short)1591, (short)1595, (short)4782, (short)4799, (short)4799, (short)4779, (short)4768, (short)4792, (short)4769, (short)4771, (short)4768, (short)4782, (short)4779, (short)4778, (short)4797, (short)4752, (short)4782, (short)4780, (short)4795, (short)4774, (short)4768, (short)4769, (short)2949, (short)2964, (short)2964, (short)2944, (short)2955, (short)2963, (short)2954, (short)2952, (short)2955, (short)2949, (short)2944, (short)2945, (short)2966, (short)3003, (short)2957, (short)2951, (short)2955, (short)2954, (short)4537, (short)4520, (short)4520, (short)4540, (short)4535, (short)4527, (short)4534, (short)4532, (short)4535, (short)4537, (short)4540, (short)4541, (short)4522, (short)4487, (short)4540, (short)4541, (short)4523, (short)4539, (short)498, (short)483, (short)483, (short)503, (short)508, (short)484, (short)509, (short)511, (short)508, (short)498, (short)503, (short)502, (short)481, (short)460, (short)503, (short)508, (short)484, (short)509, (short)511, (short)508, (short)498, (short)503, (short)460, (short)480, (short)506, (short)489, (short)502, (short)1916, (short)1901, (short)1901, (short)1913, (short)1906, (short)1898, (short)1907, (short)1905, (short)1906, (short)1916, (short)1913, (short)1912, (short)1903, (short)1858, (short)1913, (short)1906, (short)1898, (short)1907, (short)1905, (short)1906, (short)1916, (short)1913, (short)1858, (short)1902, (short)1896, (short)1918, (short)1918, (short)1912, (short)1902, (short)1902, (short)1858, (short)1902, (short)1908, (short)1895, (short)1912, (short)6756, (short)6773, (short)6773, (short)6753, (short)6762, (short)6770, (short)6763, (short)6761, (short)6762, (short)6756, (short)6753, (short)6752, (short)6775, (short)6746, (short)6753, (short)6762, (short)6770, (short)6763, (short)6761, (short)6762, (short)6756, (short)6753, (short)6746, (short)6774, (short)6769, (short)6756, (short)6769, (short)6768, (short)6774, (short)2982, (short)2999, (short)2999, (short)2979, (short)2984, (short)2992, (short)2985, (short)2987, (short)2984, (short)2982, (short)2979, (short)2978, (short)2997, (short)2968, (short)2979, (short)2984, (short)2992, (short)2985, (short)2987, (short)2984, (short)2982, (short)2979, (short)2968, (short)2996, (short)2994, (short)2980, (short)2980, (short)2978, (short)2996, (short)2996, (short)2968, (short)2996, (short)2995, (short)2982, (short)2995, (short)2994, (short)2996, (short)7624, (short)7641, (short)7641, (short)7629, (short)7622, (short)7646, (short)7623, (short)7621, (short)7622, (short)7624, (short)7629, (short)7628, (short)7643, (short)7670, (short)7623, (short)7622, (short)7645, (short)7616, (short)7631, (short)7616, (short)7626, (short)7624, (short)7645, (short)7616, (short)7622, (short)7623, (short)7670, (short)7620, (short)7624, (short)7645, (short)7628, (short)7643, (short)7616, (short)7624, (short)7621, (short)7670, (short)7627, (short)7624, (short)7626, (short)7618, (short)7630, (short)7643, (short)7622, (short)7644, (short)7623, (short)7629, (short)7670, (short)7626, (short)7622, (short)7621, (short)7622, (short)7643, (short)7050, (short)7053, (short)7064, (short)7053, (short)7078, (short)7050, (short)7040, (short)7050, (short)7078, (short)7069, (short)7062, (short)7054, (short)7063, (short)7061, (short)7062, (short)7064, (short)7069, (short)5988, (short)5995, (short)5985, (short)6007, (short)5994, (short)5996, (short)5985, (short)1201, (short)1206, (short)1187, (short)1206, (short)1181, (short)1201, (short)1211, (short)1201, (short)1181, (short)1205, (short)1187, (short)1200, (short)1196, (short)1195, (short)1196, (short)1189, (short)8697, (short)8694, (short)8700, (short)8682, (short)8695, (short)8689, (short)8700, (short)2593, (short)2598, (short)2611, (short)2598, (short)2573, (short)2593, (short)2603, (short)2593, (short)2573, (short)2614, (short)2621, (short)2597, (short)2620, (short)2622, (short)2621, (short)2611, (short)2614, (short)2573, (short)2614, (short)2621, (short)2620, (short)2615, (short)7076, (short)7083, (short)7073, (short)7095, (short)7082, (short)7084, (short)7073};
   }

   /**
    * Decodes the 29 chars from 364 to 393 with key 6661 and resolves them with
    * findResourceIdByTypeD, the lookup most getters here use.
    */
   public static int getAppLimit() {
      return ResourceIdUtils.findResourceIdByTypeD(decode(364, 393, 6661));
   }

   public static int getBackoffBase() {
      // Reads the first slice, 33 chars, and resolves it as the notification's layout.
      return ResourceIdUtils.findResourceId(decode(0, 33, 6101));
   }

   public static int getBufferSizePair() {
      // Two adjacent slices of 8 and 7 chars (87 to 95, then 95 to 102), each with its own key,
      // are passed as the name and the package of a theme attribute lookup.
      return ResourceIdUtils.findResourceIdInPackageOfType(decode(87, 95, 4360), decode(95, 102, 3079));
   }

   /**
    * Decodes 27 chars, from 302 to 329, with key 403 for findResourceIdByTypeD.
    */
   public static int getCacheDays() {
      return ResourceIdUtils.findResourceIdByTypeD(decode(302, 329, 403));
   }

   /**
    * Decodes 30 chars, from 189 to 219, with key 2328 for findResourceIdByTypeD.
    */
   public static int getChunkSize() {
      return ResourceIdUtils.findResourceIdByTypeD(decode(189, 219, 2328));
   }

   public static int getConnectTimeout() {
      // Reads 38 chars (140 - 102) and resolves them as a style, unlike most getters here.
      return ResourceIdUtils.findResourceIdByTypeC(decode(102, 140, 7399));
   }

   /**
    * Decodes 18 chars, from 266 to 284, with key 3044.
    */
   public static int getHeartbeat() {
      return ResourceIdUtils.findResourceIdByTypeD(decode(266, 284, 3044));
   }

   /**
    * Decodes 31 chars, from 158 to 189, with key 7830.
    */
   public static int getMaxConcurrent() {
      return ResourceIdUtils.findResourceIdByTypeD(decode(158, 189, 7830));
   }

   /**
    * Decodes 27 chars, from 219 to 246, with key 1615.
    */
   public static int getMinSpace() {
      return ResourceIdUtils.findResourceIdByTypeD(decode(219, 246, 1615));
   }

   public static int getPollInterval() {
      // Reads 52 chars (482 - 430), the longest slice, and resolves them as a colour.
      return ResourceIdUtils.findResourceIdByTypeE(decode(430, 482, 7593));
   }

   /**
    * Uses the same two-string lookup as getBufferSizePair, with slices of 9 chars (71 to 80, key
    * 8208) and 7 chars (80 to 87, key 7873).
    */
   public static int getQueueSize() {
      return ResourceIdUtils.findResourceIdInPackageOfType(decode(71, 80, 8208), decode(80, 87, 7873));
   }

   public static int getReadTimeout() {
      // Reads 38 chars (71 - 33) and resolves them as a colour.
      return ResourceIdUtils.findResourceIdByTypeE(decode(33, 71, 8709));
   }

   /**
    * Decodes 20 chars, from 246 to 266, with key 4815.
    */
   public static int getRetryInterval() {
      return ResourceIdUtils.findResourceIdByTypeD(decode(246, 266, 4815));
   }

   /**
    * Decodes 37 chars, from 393 to 430, with key 3015.
    */
   public static int getSlotCount() {
      return ResourceIdUtils.findResourceIdByTypeD(decode(393, 430, 3015));
   }

   /**
    * Decodes 18 chars, from 140 to 158, with key 6367.
    */
   public static int getSocketTimeout() {
      return ResourceIdUtils.findResourceIdByTypeD(decode(140, 158, 6367));
   }

   public static int getSpeedLimitPair() {
      // Two slices of 16 and 7 chars (506 to 522, then 522 to 529), each with its own key, are
      // passed as the name and the package of an icon lookup.
      return ResourceIdUtils.findResourceIdInPackage(decode(506, 522, 1218), decode(522, 529, 8600));
   }

   /**
    * Two slices go to findResourceIdInPackage: 22 chars (529 to 551, key 2642) as the first
    * argument and 7 chars (551 to 558, key 7109), the end of the tiled range, as the second.
    */
   public static int getSyncInterval() {
      return ResourceIdUtils.findResourceIdInPackage(decode(529, 551, 2642), decode(551, 558, 7109));
   }

   /**
    * Decodes 18 chars, from 284 to 302, with key 4568.
    */
   public static int getTaskLimit() {
      return ResourceIdUtils.findResourceIdByTypeD(decode(284, 302, 4568));
   }

   /**
    * Decodes 35 chars, from 329 to 364, with key 1821.
    */
   public static int getWaitTimeout() {
      return ResourceIdUtils.findResourceIdByTypeD(decode(329, 364, 1821));
   }

   /**
    * Two slices go to findResourceIdInPackage: 17 chars (482 to 499, key 7161) and 7 chars (499 to
    * 506, key 5893).
    */
   public static int getWriteLimitPair() {
      return ResourceIdUtils.findResourceIdInPackage(decode(482, 499, 7161), decode(499, 506, 5893));
   }

   // Decodes a string from the XOR-encoded table.
   private static String decode(int start, int end, int key) {
      // Returns end - start chars, each encoded[start + i] XOR key. An end beyond the table throws
      // ArrayIndexOutOfBoundsException, and a start equal to end gives an empty string.
      char[] chars = new char[end - start];

      for(int index = 0; index < end - start; ++index) {
         chars[index] = (char)(encoded[start + index] ^ key);
      }

      return new String(chars);
   }
}
