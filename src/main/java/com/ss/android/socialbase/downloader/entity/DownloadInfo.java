/*
 * Models one byte range of a download, either a root range or a child chunk produced by split, and
 * converts it to and from SQLite rows, ContentValues and Parcels. A record counts as root while
 * its status is -1. A child gets its parent through the Builder, and setParentInfo then copies the
 * parent's chunk index into the child's status. split divides the root's remaining bytes into
 * children and attaches them, after which the root's getCurrentBytes, getPendingBytes and
 * isCompleted are computed from those children. snapshotBytes is a progress baseline set by
 * updateSnapshot and read by getRemainingBytes and isCompleted.
 */
package com.ss.android.socialbase.downloader.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.socialbase.downloader.listener.ProgressListener;
import com.ss.android.socialbase.downloader.log.DownloadLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadInfo implements Parcelable {
    private static short[]strings={8436,8386,8399,125,118,107,112,117,87,112,122,123,102,8196,8195,8214,8197,8195,8248,8209,8209,8196,8210,8195,510,488,495,466,507,507,494,504,489,9334,9341,9335,9308,9333,9333,9312,9334,9319,1894,1889,1917,1914,1869,1894,1915,1888,1893,1863,1888,1898,1899,1910,7442,7449,7428,7455,7450,7474,7454,7455,7429,7444,7455,7429,7485,7444,7455,3583,3529,3524,454,461,464,459,462,492,459,449,448,477,344,351,330,345,351,356,333,333,344,334,351,1532,1514,1517,1488,1529,1529,1516,1530,1515,2522,2513,2523,2544,2521,2521,2508,2522,2507,6528,6539,6550,6541,6536,6560,6540,6541,6551,6534,6541,6551,6575,6534,6541,8855,8848,8844,8843,8892,8855,8842,8849,8852,8886,8849,8859,8858,8839,8322,8341,8324,8337,8345,8350,8380,8341,8350,8394,618,558,547,572,547,558,559,521,546,575,548,545,524,549,568,536,559,575,569,559,618,553,546,575,548,545,537,547,560,559,624,7204,7271,7281,7286,7286,7265,7274,7280,7204,7276,7275,7287,7280,7204,7264,7275,7283,7274,7272,7275,7269,7264,7239,7276,7281,7274,7279,7204,7277,7274,7264,7265,7292,7230,5479,5482,5493,5482,5479,5478,5411,5488,5494,5473,5411,5472,5483,5494,5485,5480,5411,5433,5411,1856,1811,1812,1793,1810,1812,1839,1798,1798,1811,1797,1812,1882,9623,9684,9666,9669,9720,9681,9681,9668,9682,9667,9613,7864,7933,7926,7932,7895,7934,7934,7915,7933,7916,7842,3744,3811,3823,3822,3828,3813,3822,3828,3788,3813,3822,3770,8257,8278,8262,8256,8278,8304,8283,8262,8285,8280,8304,8284,8285,8263,8278,8285,8263,8319,8278,8285,8201,4872,4899,4923,4898,4896,4899,4909,4904,4879,4900,4921,4898,4903,7988,7992,7993,7971,7986,7993,7971,7963,7986,7993,7984,7971,7999,8045,6635,6568,6590,6585,6532,6573,6573,6584,6574,6591,6641,1949,2002,2001,2009,2034,2011,2011,1998,2008,1993,1927,8137,8091,8076,8093,8072,8064,8071,8101,8076,8071,8147,45};
    /**
     * Tag for the debug lines logged by split.
     */
    private static String TAG = decode(364, 365, 79);

    private int downloadId;
    private long startOffset;
    private AtomicLong downloadedBytes;
    private long endOffset;
    private AtomicInteger status;
    private long totalBytes;
    private int chunkIndex;
    private boolean paused;
    private AtomicBoolean finished;
    private List<DownloadInfo> childInfos;
    private ProgressListener progressListener;
    private DownloadInfo parentInfo;
    /**
     * Progress baseline: getCurrentBytes at the last updateSnapshot, or the value handed to the
     * Builder for a child; getRemainingBytes subtracts progress made since this point.
     */
    private long snapshotBytes;
    /**
     * Running 1-based parameter position used only by bindToStatement, which resets it to 0 on
     * every call.
     */
    private int bindIndex;
    private boolean reused;

    /**
     * Uses getCurrentBytes, so a root with children takes its baseline from the child-derived
     * position rather than from its own counter.
     */
    public void updateSnapshot() {
        snapshotBytes = getCurrentBytes();
    }

    /**
     * Resetting the snapshot here makes remaining bytes count from the moment a listener is
     * attached.
     */
    public void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
        updateSnapshot();
    }

    /**
     * The status field receives the parent's chunk index, and isRootTask tests status == -1, so a
     * parent whose chunk index is not -1 turns this record into a non-root; a null parent leaves
     * status as it was.
     */
    public void setParentInfo(DownloadInfo parentInfo) {
        this.parentInfo = parentInfo;
        if (this.parentInfo != null) {
            setStatus(this.parentInfo.getChunkIndex());
        }
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    /**
     * A non-root looks in its parent's list and a root looks in its own, so every member of one
     * split resolves to the same first chunk; returns null when there is no list or it is empty.
     */
    public DownloadInfo getFirstChild() {
        DownloadInfo final_info;
        if (!isRootTask()) {
            final_info = parentInfo;
        } else {
            final_info = this;
        }
        if (final_info != null && final_info.hasChildren()) {
            return final_info.getChildInfos().get(0);
        }
        return null;
    }

    /**
     * Clearing the listener here stops any further onSplit callbacks once the finished flag has
     * been written, whatever its value.
     */
    public void setFinished(boolean finished) {
        if (this.finished == null) {
            this.finished = new AtomicBoolean(finished);
        } else {
            this.finished.set(finished);
        }
        progressListener = null;
    }

    /**
     * True when there is no parent, or when every non-null sibling before this one is completed.
     * With siblings [A done, B not done, this], the loop reaches i = 1, sees index 2 > 1 with B
     * incomplete, and returns false. If this record is not in the parent's list, indexOf gives -1
     * and the method returns false.
     */
    public boolean isFirstPending() {
        if (parentInfo == null) {
            return true;
        }
        if (!parentInfo.hasChildren()) {
            return false;
        }
        for (int i = 0; i < parentInfo.getChildInfos().size(); i++) {
            DownloadInfo info = parentInfo.getChildInfos().get(i);
            if (info != null) {
                int index = parentInfo.getChildInfos().indexOf(this);
                if (index > i) {
                    if (info.isCompleted()) {
                        continue;
                    } else {
                        return false;
                    }
                } else if (index == i) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Binds seven values to positions 1 to 7: id, chunk index, start offset, current bytes, end
     * offset, total bytes and status. The statement's SQL must list its parameters in that order.
     * A null statement is ignored.
     */
    public void bindToStatement(SQLiteStatement statement) {
        if (statement == null) {
            return;
        }
        bindIndex = 0;
        // Drops values left from an earlier bind so that every parameter comes from this call.
        statement.clearBindings();
        statement.bindLong(++bindIndex, this.downloadId);
        statement.bindLong(++bindIndex, this.chunkIndex);
        statement.bindLong(++bindIndex, this.startOffset);
        statement.bindLong(++bindIndex, getCurrentBytes());
        statement.bindLong(++bindIndex, this.endOffset);
        statement.bindLong(++bindIndex, this.totalBytes);
        statement.bindLong(++bindIndex, getStatus());
    }

    /**
     * Returns null unless this is a root without children. Example: start 0, end 999, total 1000,
     * 100 bytes downloaded, snapshot 0, count 3 gives remaining 900 and avgSize 300. The chunks
     * are 0..399, 400..699 and 700..999, each sized 300, and the first is then resized to 1000 -
     * 600 = 400.
     */
    public List<DownloadInfo> split(int count, long totalLength) {
        if (!isRootTask() || hasChildren()) {
            return null;
        }
        List<DownloadInfo> subInfoList = new ArrayList<>();
        long downloadedBytes = getDownloadedBytes();
        long remainBytes = getRemainingBytes(true);
        // Integer division; any remainder is absorbed by the last chunk. A count of 0 throws
        // ArithmeticException.
        long avgSize = remainBytes / count;
        DownloadLogger.debugWithTag(TAG, decode(142, 152, 8432) + remainBytes + decode(152, 183, 586) + avgSize + decode(183, 217, 7172) + chunkIndex);

        for (int i = 0; i < count; i++) {
            DownloadInfo subInfo;
            long subStartOffset;
            long subEndOffset;
            long subTotalBytes;
            // The first chunk keeps the root's start offset, but its end is measured from the
            // current downloaded position. That way it covers the bytes already fetched plus one
            // average slice.
            if (i == 0) {
                subStartOffset = getStartOffset();
                subTotalBytes = avgSize;
                subEndOffset = downloadedBytes + subTotalBytes - 1;
            } else {
                // The last chunk ends at the root's end. When that end is not past the chunk's
                // start, as with an end offset of 0, its size is whatever remains after i average
                // slices.
                if (i == count - 1) {
                    subEndOffset = getEndOffset();
                    subStartOffset = downloadedBytes;
                    if (subEndOffset > subStartOffset) {
                        subTotalBytes = subEndOffset - subStartOffset + 1;
                    } else {
                        subTotalBytes = remainBytes - (i * avgSize);
                    }
                } else {
                    subStartOffset = downloadedBytes;
                    subTotalBytes = avgSize;
                    subEndOffset = subStartOffset + subTotalBytes - 1;
                }
            }

            // Children get chunk indices -1, -2, and so on, in list order; the first child's index
            // is replaced with the root's own index further down.
            subInfo = new Builder(this.downloadId)
                    .setChunkIndex(-i - 1)
                    .setStartOffset(subStartOffset)
                    .setDownloadedBytes(downloadedBytes)
                    .setSnapshotBytes(downloadedBytes)
                    .setEndOffset(subEndOffset)
                    .setTotalBytes(subTotalBytes)
                    .setParent(this)
                    .build();

            DownloadLogger.debugWithTag(TAG, decode(217, 236, 5379) + i + decode(236, 249, 1888) + subStartOffset + decode(249, 260, 9655) + downloadedBytes + decode(260, 271, 7832) + subEndOffset + decode(271, 283, 3712) + subTotalBytes);
            subInfoList.add(subInfo);

            // Moves the next chunk's start to just past this chunk's slice.
            downloadedBytes += avgSize;
        }
        // Sums the totals of every chunk except the first, that is, the bytes handed to the other
        // chunks.
        long lockedBytes = 0;
        for (int i = subInfoList.size() - 1; i > 0; i--) {
            DownloadInfo info = subInfoList.get(i);
            if (info != null) {
                lockedBytes += info.getTotalBytes();
            }
        }
        DownloadLogger.debugWithTag(TAG, decode(283, 304, 8243) + lockedBytes);
        DownloadInfo firstInfo = subInfoList.get(0);
        if (firstInfo != null) {
            // An end offset of 0 means the range runs open-ended, so the total is measured against
            // totalLength instead. The first chunk's total is this value minus the locked bytes,
            // which is 400 in the example above.
            long totalBytes = getEndOffset() == 0 ? (totalLength - getStartOffset()) : (getEndOffset() - getStartOffset() + 1);
            firstInfo.setTotalBytes(totalBytes - lockedBytes);
            firstInfo.setChunkIndex(chunkIndex);
            // Reports the first chunk's end and the root's total minus the locked bytes.
            if (progressListener != null) {
                progressListener.onSplit(firstInfo.getEndOffset(), getTotalBytes() - lockedBytes);
            }
        }
        // From here on, getCurrentBytes, getPendingBytes and getFirstChild for this root work from
        // the child list.
        setChildInfos(subInfoList);
        return subInfoList;
    }

    /**
     * Collects the fields for a new record; anything not set stays 0 or null, and build hands the
     * values to the private constructor.
     */
    public static class Builder {
        private DownloadInfo parent;
        private int downloadId;
        private long totalBytes;
        private long downloadedBytes;
        private long endOffset;
        private long startOffset;
        private long snapshotBytes;
        private int chunkIndex;

        public Builder(int downloadId) {
            this.downloadId = downloadId;
        }

        public Builder setStartOffset(long startOffset) {
            this.startOffset = startOffset;
            return this;
        }

        public Builder setSnapshotBytes(long snapshotBytes) {
            this.snapshotBytes = snapshotBytes;
            return this;
        }

        public Builder setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
            return this;
        }

        public Builder setEndOffset(long endOffset) {
            this.endOffset = endOffset;
            return this;
        }

        public Builder setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
            return this;
        }

        public Builder setChunkIndex(int chunkIndex) {
            this.chunkIndex = chunkIndex;
            return this;
        }

        public Builder setParent(DownloadInfo parent) {
            this.parent = parent;
            return this;
        }

        public DownloadInfo build() {
            return new DownloadInfo(this);
        }
    }

    /**
     * Status starts at -1, so the record is a root, until setParentInfo overwrites it from a
     * non-null parent. A null builder leaves the atomic fields null, which the getters treat as 0,
     * -1 and false.
     */
    private DownloadInfo(Builder builder) {
        if (builder == null) {
            return;
        }
        this.downloadId = builder.downloadId;
        this.startOffset = builder.startOffset;
        this.downloadedBytes = new AtomicLong(builder.downloadedBytes);
        this.endOffset = builder.endOffset;
        this.totalBytes = builder.totalBytes;
        this.chunkIndex = builder.chunkIndex;
        this.snapshotBytes = builder.snapshotBytes;
        this.status = new AtomicInteger(-1);
        setParentInfo(builder.parent);
        this.finished = new AtomicBoolean(false);
    }

    /**
     * Completed once progress from the baseline reaches totalBytes. The baseline is startOffset,
     * or snapshotBytes for a root whose snapshot lies past its start. Example: start 0, total 400,
     * current 400 gives 400 >= 400, so the range is complete.
     */
    public boolean isCompleted() {
        long minBytes = startOffset;
        if (isRootTask() && snapshotBytes > startOffset) {
            minBytes = snapshotBytes;
        }
        return ((getCurrentBytes() - minBytes) >= totalBytes);
    }

    /**
     * Id, chunk index, start and end are read without checking that their columns exist.
     * Downloaded bytes, status and total are optional: a missing column gives 0, -1 (root) and 0
     * respectively.
     */
    public DownloadInfo(Cursor cursor) {
        if (cursor == null) {
            return;
        }
        downloadId = cursor.getInt(cursor.getColumnIndex(decode(0, 3, 8363)));
        chunkIndex = cursor.getInt(cursor.getColumnIndex(decode(3, 13, 30)));
        startOffset = cursor.getLong(cursor.getColumnIndex(decode(13, 24, 8311)));
        final int downloadOffsetIndex = cursor.getColumnIndex(decode(24, 33, 413));
        if (downloadOffsetIndex != -1) {
            downloadedBytes = new AtomicLong(cursor.getLong(downloadOffsetIndex));
        } else {
            downloadedBytes = new AtomicLong(0);
        }
        endOffset = cursor.getLong(cursor.getColumnIndex(decode(33, 42, 9235)));
        final int statusIndex = cursor.getColumnIndex(decode(42, 56, 1806));
        if (statusIndex != -1) {
            status = new AtomicInteger(cursor.getInt(statusIndex));
        } else {
            status = new AtomicInteger(-1);
        }
        final int totalBytesIndex = cursor.getColumnIndex(decode(56, 71, 7537));
        if (totalBytesIndex != -1) {
            this.totalBytes = cursor.getLong(totalBytesIndex);
        }
        finished = new AtomicBoolean(false);
    }

    /**
     * Holds the same seven values as bindToStatement, with the downloaded column taking
     * getCurrentBytes rather than the raw counter.
     */
    public ContentValues toContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put(decode(71, 74, 3488), downloadId);
        contentValues.put(decode(74, 84, 421), chunkIndex);
        contentValues.put(decode(84, 95, 299), startOffset);
        contentValues.put(decode(95, 104, 1439), getCurrentBytes());
        contentValues.put(decode(104, 113, 2495), endOffset);
        contentValues.put(decode(113, 128, 6627), totalBytes);
        contentValues.put(decode(128, 142, 8959), getStatus());
        return contentValues;
    }

    /**
     * A status that was never set also reads as -1, so such a record counts as a root.
     */
    public boolean isRootTask() {
        return getStatus() == -1;
    }

    public boolean isFinished() {
        if (finished == null) {
            return false;
        }
        return finished.get();
    }

    public void setDownloadId(int id) {
        this.downloadId = id;
    }

    public void setChildInfos(List<DownloadInfo> childInfos) {
        this.childInfos = childInfos;
    }

    public void setChunkIndex(int chunkIndex) {
        this.chunkIndex = chunkIndex;
    }

    /**
     * Bytes fetched past the start offset. With children, it is instead the sum of each non-null
     * child's current bytes minus that child's own start.
     */
    public long getPendingBytes() {
        long subBytes = getCurrentBytes() - startOffset;
        if (hasChildren()) {
            subBytes = 0;
            for (int i = 0; i < childInfos.size(); i++) {
                DownloadInfo info = childInfos.get(i);
                if (info != null) {
                    subBytes += (info.getCurrentBytes() - info.getStartOffset());
                }
            }
        }
        return subBytes;
    }

    public boolean hasChildren() {
        return childInfos != null && childInfos.size() > 0;
    }

    /**
     * Remaining bytes are totalBytes minus the progress made since the snapshot. With check false
     * and no progress since the snapshot, they are measured from startOffset instead. Example:
     * total 1000, current 100, snapshot 0 gives 900. Negative results are clamped to 0.
     */
    public long getRemainingBytes(boolean check) {
        long current = getCurrentBytes();
        long totalBytes = this.totalBytes - (current - snapshotBytes);
        if (!check) {
            if (current == snapshotBytes) {
                totalBytes = this.totalBytes - (current - startOffset);
            }
        }
        DownloadLogger.debugWithTag(decode(304, 317, 4940), decode(317, 331, 8023) + this.totalBytes + decode(331, 342, 6603) + getCurrentBytes() + decode(342, 353, 1981) + snapshotBytes + decode(353, 364, 8169) + totalBytes);
        return totalBytes >= 0 ? totalBytes : 0;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public DownloadInfo getParentInfo() {
        return parentInfo;
    }

    /** A child chunk that a worker has taken over. */
    public boolean isReused() {
        return reused;
    }

    public void setReused(boolean reused) {
        this.reused = reused;
    }

    public int getDownloadId() {
        return downloadId;
    }

    /**
     * Raw counter only, ignoring any children; returns 0 when the counter was never created.
     */
    public long getDownloadedBytes() {
        if (downloadedBytes != null) {
            return downloadedBytes.get();
        }
        return 0;
    }

    public List<DownloadInfo> getChildInfos() {
        return childInfos;
    }

    public long getStartOffset() {
        return startOffset;
    }

    /**
     * For a root with children, returns the downloaded bytes of the first non-null child that is
     * not yet completed. If every child is completed, it returns the largest downloaded value
     * among them, or 0 when the list holds only nulls.
     */
    public long getCurrentBytes() {
        if (isRootTask() && hasChildren()) {
            long maxDownloadedBytes = 0;
            for (int i = 0; i < childInfos.size(); i++) {
                DownloadInfo info = childInfos.get(i);
                if (info != null) {
                    if (!info.isCompleted()) {
                        return info.getDownloadedBytes();
                    } else if (maxDownloadedBytes < info.getDownloadedBytes()) {
                        maxDownloadedBytes = info.getDownloadedBytes();
                    }
                }
            }
            return maxDownloadedBytes;
        }
        return getDownloadedBytes();
    }

    public int getChunkIndex() {
        return chunkIndex;
    }

    /**
     * Reports -1 when unset, which isRootTask reads as root.
     */
    public int getStatus() {
        if (status == null) {
            return -1;
        }
        return status.get();
    }

    /**
     * Creates the counter on first use so that records built with a null builder can still be
     * updated.
     */
    public void setDownloadedBytes(long downloadBytes) {
        if (downloadedBytes != null) {
            downloadedBytes.set(downloadBytes);
        } else {
            this.downloadedBytes = new AtomicLong(downloadBytes);
        }
    }

    public void setStatus(int status) {
        if (this.status == null) {
            this.status = new AtomicInteger(status);
        } else {
            this.status.set(status);
        }
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getEndOffset() {
        return endOffset;
    }

    /**
     * Returns the current bytes of the first non-null sibling listed after this one. Returns -1
     * when there is no parent or list, when this record is last, or when it is not in the list.
     */
    public long getNextSiblingOffset() {
        if (parentInfo != null && parentInfo.getChildInfos() != null) {
            int index = parentInfo.getChildInfos().indexOf(this);
            boolean targetIndex = false;
            for (int i = 0; i < parentInfo.getChildInfos().size(); i++) {
                DownloadInfo info = parentInfo.getChildInfos().get(i);
                if (info != null) {
                    if (targetIndex) {
                        return info.getCurrentBytes();
                    } else if (index == i) {
                        targetIndex = true;
                    }
                }
            }
        } else {
            return -1;
        }
        return -1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only these seven values, in an order that the Parcel constructor reads back the same
     * way. Parent, children, listener, snapshot, paused and finished are not carried.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.downloadId);
        dest.writeLong(this.startOffset);
        dest.writeLong(this.downloadedBytes != null ? this.downloadedBytes.get() : 0);
        dest.writeLong(this.endOffset);
        dest.writeLong(this.totalBytes);
        dest.writeInt(this.chunkIndex);
        dest.writeInt(this.status != null ? this.status.get() : -1);
    }

    /**
     * The finished flag is left null here; isFinished then reports false, and setFinished creates
     * the flag when it is first called.
     */
    protected DownloadInfo(Parcel in) {
        this.downloadId = in.readInt();
        this.startOffset = in.readLong();
        this.downloadedBytes = new AtomicLong(in.readLong());
        this.endOffset = in.readLong();
        this.totalBytes = in.readLong();
        this.chunkIndex = in.readInt();
        this.status = new AtomicInteger(in.readInt());
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        public DownloadInfo createFromParcel(Parcel source) {
            return new DownloadInfo(source);
        }

        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    // XOR-decodes strings[start, end) with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (strings[start + i] ^ key);
        }
        return new String(chars);
    }
}
