/*
 * Keeps a cache folder to a file count. trimFiles uses isWithinLimit to leave small listings alone
 * and canKeepFile to stop once enough files are gone. Both checks compare only the running count,
 * never bytes.
 */
package com.bytedance.sdk.openadsdk.cache;

import com.bytedance.sdk.openadsdk.utils.Logger;

import java.io.File;
import java.util.List;

/**
 * Cache cleaner limited by file count: when there are more than maxCount files,
 * files are deleted in list order until at most keepCount remain.
 */
public class CountCacheCleaner extends AbstractCacheCleaner {
    /**
     * Field initializers run before the constructor body, which always overwrites both fields or
     * throws, so these defaults never take effect.
     */
    private int maxCount = 15;
    private int keepCount = 3;
    private static short[] encodedChars = {233, 197, 220, 132, 199, 203, 209, 202, 208,
            132, 201, 209, 215, 208, 132, 198, 193, 132, 212, 203, 215, 205, 208, 205, 210,
            193, 132, 202, 209, 201, 198, 193, 214, 133, 751, 724, 719, 730, 727, 760, 724,
            718, 725, 719, 759, 713, 718, 767, 722, 712, 720, 765, 722, 727, 734, 9870, 9900,
            9902, 9893, 9896, 9965, 9899, 9892, 9889, 9896, 9965, 2322, 2395, 2369, 2322,
            2390, 2391, 2398, 2391, 2374, 2391, 2390, 2322, 2384, 2391, 2385, 2387, 2375,
            2369, 2391, 2322, 2395, 2374, 2322, 2391, 2378, 2385, 2391, 2391, 2390, 2369, 2322,
            2385, 2387, 2385, 2394, 2391, 2322, 2398, 2395, 2399, 2395, 2374, 3005, 2950, 2973,
            2952, 2949, 2986, 2950, 2972, 2951, 2973, 2981, 2971, 2972, 2989, 2944, 2970, 2946,
            2991, 2944, 2949, 2956, 4912, 4871, 4871, 4890, 4871, 4949, 4881, 4880, 4889, 4880,
            4865, 4892, 4891, 4882, 4949, 4883, 4892, 4889, 4880, 4949, 7054, 7112, 7105, 7132,
            7054, 7130, 7132, 7111, 7107, 7107, 7111, 7104, 7113, 7054, 7117, 7119, 7117, 7110,
            7115};

    /**
     * For example, with maxCount 15, keepCount 3 and 16 files: 16 exceeds 15, so trimming starts,
     * and 13 successful deletions bring the count to 3 and stop the loop.
     */
    @Override
    protected void trimFiles(List<File> list) {
        long size = totalSize(list);
        int count = list.size();
        if (isWithinLimit(size, count)) {
            return;
        }

        for (File f : list) {
            long len = f.length();
            // The length is read before the delete because a deleted file reports 0.
            if (f.delete()) {
                size -= len;
                count--;
                Logger.log(decode(34, 55, 699),
                        decode(55, 66, 9933) + f + decode(66, 108, 2354));
            } else {
                Logger.log(decode(108, 129, 3049),
                        decode(129, 149, 4981) + f + decode(149, 168, 7086));
            }


            // This is also checked after a failed delete; the count drops only on success, so
            // failures push deletion further down the list, and the loop can end above keepCount.
            if (canKeepFile(f, size, count)) {
                return;
            }
        }
    }

    /**
     * keepCount is not checked. At 0 the loop stops only once every file is gone; below 0 it tries
     * every file. At maxCount or above it stops after one deletion.
     */
    public CountCacheCleaner(int maxCount, int keepCount) {
        if (maxCount <= 0) {
            throw new IllegalArgumentException(decode(0, 34, 164));
        }
        this.maxCount = maxCount;
        this.keepCount = keepCount;
    }

    /**
     * Bytes are ignored; only the number of files counts.
     */
    @Override
    protected boolean isWithinLimit(long totalSize, int count) {
        return count <= maxCount;
    }

    /**
     * The file and byte total are ignored; the running count alone decides.
     */
    @Override
    protected boolean canKeepFile(File file, long totalSize, int count) {
        return count <= keepCount;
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
