/*
 * Keeps a cache folder under a byte budget. trimFiles sums the listing and logs the total in MiB.
 * If the total is not below maxSize, it deletes files front to back until the total is under half
 * of maxSize, logging each step. File count plays no part in either check. Looking up a cached
 * file by name is switched off here by returning null.
 */
package com.bytedance.sdk.openadsdk.cache;

import com.bytedance.sdk.openadsdk.utils.Logger;

import java.io.File;
import java.util.List;

/**
 * Cache cleaner limited by total size: when the files reach maxSize, files are deleted
 * in list order until the total drops below half of maxSize.
 */
public class SizeCacheCleaner extends AbstractCacheCleaner {
    /**
     * 80 * 1024 * 1024 = 83,886,080 bytes, which fits in an int before widening to long;
     * subclasses may change it, and the trim target is half of it.
     */
    protected long maxSize = 80 * 1024 * 1024;

    private static short[] encodedChars = {562, 521, 530, 519, 522, 565, 527, 540, 515, 554,
            532, 531, 546, 527, 533, 525, 563, 533, 519, 513, 515, 16918, 20232, 25174, 17949,
            30914, 21427, 27585, 32126, 7478, 7468, 7487, 7456, -7585, 7515, 7508, 4228, 4287,
            4260, 4273, 4284, 4227, 4281, 4266, 4277, 4252, 4258, 4261, 4244, 4281, 4259, 4283,
            4229, 4259, 4273, 4279, 4277, 21651, 29823, -26835, 18622, -29446, 32255, 21608,
            -6766, 21651, 30969, -27950, 18622, -29446, 32339, 21954, 6838, 6890, 6892, 6891,
            6907, 6839, 5646, 5685, 5678, 5691, 5686, 5641, 5683, 5664, 5695, 5654, 5672, 5679,
            5662, 5683, 5673, 5681, 5647, 5673, 5691, 5693, 5695, 26295, -31259, 23158, -25038,
            28471, 18080, -2214, 22358, 20893, 27185, -32742, 23158, -25038, 27803, 18186, 2174,
            2096, 2103, 2106, 2085, 2099, 2175, 3237, 3230, 3205, 3216, 3229, 3234, 3224, 3211,
            3220, 3261, 3203, 3204, 3253, 3224, 3202, 3226, 3236, 3202, 3216, 3222, 3220, 32404,
            -25146, 16981, -31215, 30484, 24195, 20341, 18878, 16981, -31215, 30194, 24195,
            4187, 4187, 4187, 4187, 4187, 4187, 4187, 4187, 4187, 4187, 4187, 4187, 4187, 4187,
            4187, 4187, 4187, 4187, 4187, 4187, 4187, 4187, 8436, 8399, 8404, 8385, 8396, 8435,
            8393, 8410, 8389, 8428, 8402, 8405, 8420, 8393, 8403, 8395, 8437, 8403, 8385,
            8391, 8389, 21686, -28430, 1718, 18582, 18620, 1718, 1749, 1783, 1781, 1790, 1779,
            1718, 1776, 1791, 1786, 1779, 1718, 22981, 21723, 26285, 24497, 23193, 1762, 1785,
            1762, 1783, 1786, 1733, 1791, 1772, 1779, -1652, 3990, 3993, 3211, 3248, 3243,
            3262, 3251, 3212, 3254, 3237, 3258, 3219, 3245, 3242, 3227, 3254, 3244, 3252,
            3210, 3244, 3262, 3256, 3258, 4217, 4174, 4174, 4179, 4174, 4124, 4184, 4185,
            4176, 4185, 4168, 4181, 4178, 4187, 4124, 4186, 4181, 4176, 4185, 4124, 4823,
            4753, 4760, 4741, 4823, 4739, 4741, 4766, 4762, 4762, 4766, 4761, 4752, 4823,
            4756, 4758, 4756, 4767, 4754, 7269, 7262, 7237, 7248, 7261, 7266, 7256, 7243, 7252,
            7293, 7235, 7236, 7285, 7256, 7234, 7258, 7268, 7234, 7248, 7254, 7252, 31383,
            30601, 17919, 31971, 31179, 9648, 9643, 9648, 9637, 9640, 9623, 9645, 9662, 9633,
            -9506, 4233, 4230, -4152, 30660, 18915, 16632, 19356, 16492, 24270, -31084, 4265,
            4261, 4284, 4247, 4269, 4286, 4257, 4345, 3510, 3513, -3337, 21160, 24502, 26748,
            17165, 31615, 28096, 21724, 20980, 3471, 3476, 3471, 3482, 3479, 3496, 3474, 3457,
            3486, 20489, 20980, 17269, 30386, 17269, 3478, 3482, 3459, 3496, 3474, 3457, 3486,
            17403, 24241, -3337, 23975, 26265, 24539, -25697, 26934, 17063, -3359, 3478, 3474,
            3477, 3496, 3471, 3476, 3467, 3519, 3486, 3479, 3486, 3471, 3486, 3512, 3476, 3477,
            3487, 3474, 3471, 3474, 3476, 3477, 3526};

    /**
     * The MiB figures in the logs use integer division, so a total of 1.9 MiB is logged as 1.
     */
    @Override
    public void trimFiles(List<File> list) {
        long size = totalSize(list);
        Logger.log(decode(0, 21, 614),
                decode(21, 34, 7493)
                        + size / 1024 / 1024 + decode(34, 36, 7446));
        int count = list.size();
        // The limit is decided once, before the loop; when the total is within it, every iteration
        // skips and nothing is deleted.
        boolean limit = isWithinLimit(size, count);
        if (limit) {
            Logger.log(decode(36, 57, 4304), decode(57, 78, 6814) + limit);
        } else {
            Logger.log(decode(78, 99, 5722), decode(99, 121, 2134) + limit);
        }

        for (File f : list) {
            if (limit) {
                continue;
            }
            Logger.log(decode(121, 142, 3313), decode(142, 176, 4213));
            // The length is read before the delete because a deleted file reports 0.
            long len = f.length();
            // If the delete fails, the totals stay the same, so that file's bytes still count
            // toward the limit.
            if (f.delete()) {
                count--;
                size -= len;
                Logger.log(decode(176, 197, 8352),
                        decode(197, 229, 1686) + size / 1024 / 1024 + decode(229, 231, 4059));
            } else {
                Logger.error(decode(231, 252, 3295),
                        decode(252, 272, 4156) + f + decode(272, 291, 4855));
            }

            // For example, with 90 MiB made of 10 MiB files and maxSize 80 MiB: 90 is not below
            // 80, so trimming starts. Six deletions bring the total to 30 MiB, the first value
            // below 40, and the loop breaks.
            boolean canKeep = canKeepFile(f, size, count);
            if (canKeep) {
                Logger.log(decode(291, 312, 7217),
                        decode(312, 327, 9668) + size / 1024 / 1024 + decode(327, 345, 4292) +
                                maxSize / 1024 / 1024 + decode(345, 410, 3579) + canKeep);
                break;
            }
        }
    }

    /**
     * The comparison is strict, so a total of exactly 80 MiB triggers trimming; the count is
     * ignored.
     */
    @Override
    protected boolean isWithinLimit(long totalSize, int count) {
        return totalSize < maxSize;
    }

    /**
     * Half of maxSize by integer division; the file and count are ignored.
     */
    @Override
    protected boolean canKeepFile(File file, long totalSize, int count) {
        return totalSize < maxSize / 2;
    }

    /**
     * Callers of this cleaner always get null, whatever is in the folder.
     */
    @Override
    public File getCachedFile(String md5, File cacheFolder) {
        return null;
    }

    /**
     * XORs each entry in [from, end) with the key into a char, giving end - from chars.
     */
    private static String decode(int from, int end, int keyIntValue) {
        char[] result = new char[end - from];

        for (int index = 0; index < end - from; index++) {
            result[index] = (char) (encodedChars[from + index] ^ keyIntValue);
        }

        return new String(result);
    }
}
