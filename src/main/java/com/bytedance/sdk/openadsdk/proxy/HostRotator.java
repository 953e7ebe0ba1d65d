/*
 * Hands out hosts from a list one at a time over a limited number of rounds, so a caller can retry
 * a request on each host in turn. HostEntry.markFailed and markSlow record hosts in static sets
 * that all rotators share. Only rotators built afterwards use those sets to put such hosts last.
 * Callers should check hasMore before each next, because next throws once the round limit is
 * reached.
 */
package com.bytedance.sdk.openadsdk.proxy;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.Set;

public class HostRotator {

    private static short[] encoded = {229, 226, 252, 227, 176, 243, 241, 254, 183, 228, 176, 242, 245, 176, 245, 253,
            224, 228, 233};

    /**
     * Shared by all instances and only ever added to in this class, so a mark lasts for the life
     * of the process.
     */
    private static final Set<String> failedHosts = new HashSet<>();
    private static final Set<String> slowHosts = new HashSet<>();

    /**
     * Fixed at construction; the order never changes after the constructor.
     */
    private final ArrayList<HostEntry> entries;
    private final int size;
    private final int maxRounds;

    private int index = -1;
    private int round;

    HostRotator(String host) {
        entries = new ArrayList<>(1);
        entries.add(new HostEntry(host));
        size = 1;
        // A single host given directly always gets one round, whatever ProxyManager.cacheLimit
        // holds.
        maxRounds = 1;
    }

    // Orders hosts so that unmarked ones come first, then slow ones, then failed ones.
    HostRotator(List<String> hosts) {
        if (hosts.isEmpty()) {
            throw new IllegalArgumentException(decode(0, 19, 144));
        }
        size = hosts.size();
        entries = new ArrayList<>(size);
        ArrayList<HostEntry> slows = null;
        ArrayList<HostEntry> fails = null;
        for (String host : hosts) {
            HostEntry entry = new HostEntry(host);
            // A host in both sets counts as failed, because the failed set is checked first.
            // Within each group, hosts keep their input order.
            if (failedHosts.contains(host)) {
                if (null == fails) {
                    fails = new ArrayList<>();
                }
                fails.add(entry);
            } else if (slowHosts.contains(host)) {
                if (null == slows) {
                    slows = new ArrayList<>();
                }
                slows.add(entry);
            } else {
                entries.add(entry);
            }
        }
        if (null != slows) {
            entries.addAll(slows);
        }
        if (null != fails) {
            entries.addAll(fails);
        }
        // A positive ProxyManager.cacheLimit sets the round count directly. Otherwise two or more
        // hosts get one round and a one-host list gets two; for example, ["a"] with no limit
        // allows two rounds.
        Integer theFinalCacheLimit = ProxyManager.cacheLimit;
        maxRounds = (null != theFinalCacheLimit && theFinalCacheLimit > 0)
                ? theFinalCacheLimit : (size >= 2 ? 1 : 2);
    }

    boolean hasMore() {
        return round < maxRounds;
    }

    /**
     * Returns the entry after the last one handed out. When the new position reaches the last
     * slot, index resets to -1 and round goes up, so hasMore counts rounds rather than single
     * hosts.
     */
    HostEntry next() {
        if (!hasMore()) {
            throw new NoSuchElementException();
        }
        int thisIndex;
        if ((thisIndex = index + 1) >= size - 1) {
            index = -1;
            round ++;
        } else {
            index = thisIndex;
        }
        HostEntry hostEntry = entries.get(thisIndex);
        hostEntry.rank = round * size + index;
        return hostEntry;
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public class HostEntry {

        final String host;
        int rank;

        HostEntry(String host) {
            this.host = host;
        }

        /**
         * Affects only HostRotators built after this call, since each rotator fixes its order in
         * the constructor.
         */
        void markFailed() {
            failedHosts.add(host);
        }

        void markSlow() {
            slowHosts.add(host);
        }

        @Override
        public String toString() {
            return host;
        }
    }
}
