/*
 * Immutable snapshot built only through the nested Builder. It holds two-element width, height,
 * offset and padding arrays; scalar mode, flags, orientation, density, time range, count bounds,
 * spacing and version; and a SparseArray of SlotItem entries. toJson flattens the pairs and
 * scalars into one JSONObject, and nests the version and the item list in a child object. Every
 * field name is rebuilt from the static char table by decodeString.
 */
package com.bytedance.sdk.openadsdk.core.data;

import android.util.SparseArray;

import com.bytedance.sdk.openadsdk.core.click.AdBaseComponent.SlotItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlotConfig {
    private final long endTime;
    private final int paddings[];
    private final int heights[];
    private final int widths[];
    private final int maxCount;
    private final int minCount;
    private final long startTime;
    private final int spacing;
    private final int orientation;
    private final int density;
    private final int flags;
    private final int mode;
    /**
     * The only non-final field, though nothing here reassigns it after construction. It is the
     * caller's own SparseArray rather than a copy, so later changes to it show up in toJson.
     */
    private SparseArray<SlotItem> items;
    private final int version;
    private final int[] offsets;
    /**
     * Holds twenty-four field-name slices laid end to end from 0 up to 141. Each slice is decoded
     * with its own XOR key at the point where toJson writes that field.
     */
    private static short[] encryptedChars = {236, 233, 210, 245, 1271, 1266, 1225, 1263, 6340, 6362, 6359, 6343, 6363, 6154, 6151, 6155, 6149, 6154, 6166, 7553, 7574, 7575, 7575, 7564, 7565, 7612, 7579, 7107, 7124, 7125, 7125, 7118, 7119, 7166, 7128, 2005, 1986, 1987, 1987, 2008, 2009, 2024, 1984, 2014, 2003, 1987, 2015, 6387, 6372, 6373, 6373, 6398, 6399, 6350, 6393, 6388, 6392, 6390, 6393, 6373, 2619, 2610, 2607, 2622, 2616, 3337, 3350, 5471, 5447, 5454, 5468, 5450, 6653, 6650, 1067, 1081, 1070, 395, 396, 388, 397, 2896, 2907, 2883, 2906, 2923, 2892, 1604, 1615, 1623, 1614, 1663, 1625, 2764, 2761, 2790, 2753, 4589, 4584, 4551, 4577, 2191, 2180, 2204, 2181, 2228, 2207, 2178, 2182, 2190, 7458, 7463, 7432, 7459, 7486, 7482, 7474, 6346, 6353, 6353, 6354, 6378, 6343, 6350, 6363, 5326, 5327, 5340, 5315, 5321, 5327, 5347, 5326, 5609, 5621, 5615, 5608, 5625, 5631, 3856, 3842};

    /**
     * A pair is emitted only when its array is non-null and has exactly two elements. For example,
     * widths {320, 50} adds two entries, while a null or three-element array adds none and does
     * not throw. putOpt returns the same object, so reassigning json keeps the same instance.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            if (this.widths != null && this.widths.length == 2) {
                json = json.putOpt(decodeString(0, 4, 141), this.widths[0]).putOpt(decodeString(4, 8, 1174), this.widths[1]);
            }
            if (this.heights != null && this.heights.length == 2) {
                json = json.putOpt(decodeString(8, 13, 6323), this.heights[0]).putOpt(decodeString(13, 19, 6242), this.heights[1]);
            }
            if (this.offsets != null && this.offsets.length == 2) {
                json = json.putOpt(decodeString(19, 27, 7651), this.offsets[0]).putOpt(decodeString(27, 35, 7073), this.offsets[1]);
            }
            if (this.paddings != null && this.paddings.length == 2) {
                json = json.putOpt(decodeString(35, 47, 1975), this.paddings[0]).putOpt(decodeString(47, 60, 6289), this.paddings[1]);
            }
            JSONObject itemsJson = new JSONObject();
            JSONArray itemArray = new JSONArray();
            if (this.items != null) {
                // Items are read by position with valueAt, so output follows the SparseArray's
                // ascending key order and the int keys themselves are dropped. Null entries are
                // skipped rather than written as empty objects.
                for (int index = 0; index < this.items.size(); ++index) {
                    SlotItem slotItem = this.items.valueAt(index);
                    if (slotItem != null) {
                        JSONObject itemJson = new JSONObject();
                        // putOpt ignores null values, so any null item field would leave its name
                        // out instead of throwing.
                        itemJson.putOpt(decodeString(60, 65, 2653), slotItem.level)
                                .putOpt(decodeString(65, 67, 3428), slotItem.rate)
                                .putOpt(decodeString(67, 72, 5423), slotItem.type)
                                .putOpt(decodeString(72, 74, 6537), slotItem.time);
                        itemArray.put(itemJson);
                    }
                }
            }

            // Version and the item array are written even when items is null; the array is then
            // simply empty.
            itemsJson.putOpt(decodeString(74, 77, 1101), this.version).putOpt(decodeString(77, 81, 482), itemArray);

            // Scalars are written with no condition, so unset builder values appear as 0. The
            // child object is added last, under its own name.
            json.putOpt(decodeString(81, 87, 2868), this.mode)
                    .putOpt(decodeString(87, 93, 1568), this.flags)
                    .putOpt(decodeString(93, 97, 2745), this.orientation)
                    .putOpt(decodeString(97, 101, 4504), this.density)
                    .putOpt(decodeString(101, 110, 2283), this.startTime)
                    .putOpt(decodeString(110, 117, 7511), this.endTime)
                    .putOpt(decodeString(117, 125, 6334), this.maxCount)
                    .putOpt(decodeString(125, 133, 5290), this.minCount)
                    .putOpt(decodeString(133, 139, 5530), this.spacing)
                    .putOpt(decodeString(139, 141, 3958), itemsJson);
        } catch (Exception e) {
        }
        // Any exception is discarded, so the result can be partial: entries put before the failure
        // stay, and later ones are missing.
        return json;
    }

    // XORs the table slice [start, end) with key to rebuild a string
    private static String decodeString(int start, int end, int key) {
        // Requires 0 <= start <= end <= table length. A slice past the end throws, and toJson's
        // catch then swallows the error.
        int size = end - start;
        char[] decodedChars = new char[size];
        for (int index = 0; index < end - start; index++) {
            decodedChars[index] = (char) (encryptedChars[start + index] ^ key);
        }
        return new String(decodedChars);
    }

    /**
     * Copies references, not contents, for the four arrays and the SparseArray. Mutating an array
     * after passing it to the builder therefore changes every config built from it.
     */
    private SlotConfig(Builder builder) {
        this.widths = builder.widths;
        this.heights = builder.heights;
        this.paddings = builder.paddings;
        this.offsets = builder.offsets;
        this.mode = builder.mode;
        this.flags = builder.flags;
        this.orientation = builder.orientation;
        this.density = builder.density;
        this.startTime = builder.startTime;
        this.endTime = builder.endTime;
        this.maxCount = builder.maxCount;
        this.minCount = builder.minCount;
        this.spacing = builder.spacing;
        this.version = builder.version;
        this.items = builder.items;
    }

    /**
     * Setters return this and may be called in any order, or not at all. Array setters accept any
     * length, but toJson uses only arrays of exactly two elements.
     */
    public static class Builder {
        private long endTime;
        private int density;
        private int orientation;
        private long startTime;
        private int spacing;
        private int[] paddings;
        private int mode;
        private int minCount;
        private int maxCount;
        private int flags;
        private int[] heights;
        private int[] widths;
        private SparseArray<SlotItem> items;
        private int version;
        private int[] offsets;

        public Builder setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setMinCount(int minCount) {
            this.minCount = minCount;
            return this;
        }

        public Builder setFlags(int flags) {
            this.flags = flags;
            return this;
        }

        public Builder setHeights(int[] heights) {
            this.heights = heights;
            return this;
        }

        public Builder setVersion(int version) {
            this.version = version;
            return this;
        }

        public Builder setPaddings(int[] paddings) {
            this.paddings = paddings;
            return this;
        }

        public SlotConfig build() {
            return new SlotConfig(this);
        }

        public Builder setWidths(int[] widths) {
            this.widths = widths;
            return this;
        }

        public Builder setDensity(int density) {
            this.density = density;
            return this;
        }

        /**
         * Keeps the caller's SparseArray itself. null is allowed and yields an empty item list in
         * toJson.
         */
        public Builder setItems(SparseArray<SlotItem> items) {
            this.items = items;
            return this;
        }

        public Builder setOffsets(int[] offsets) {
            this.offsets = offsets;
            return this;
        }

        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }

        public Builder setSpacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Builder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public Builder setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }
    }
}
