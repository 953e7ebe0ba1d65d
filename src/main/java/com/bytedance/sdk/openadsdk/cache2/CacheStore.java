package com.bytedance.sdk.openadsdk.cache2;

import android.content.Context;

import java.util.List;

/**
 * The SQLite table behind an event queue, plus two of the queue's settings kept with it.
 */
public interface CacheStore<T> {
    Context getContext();

    void insert(T record);

    List<T> getAll();

    void delete(List<T> records);

    /** Deletes the records and then records the upload's stats. */
    void processBatch(List<T> records, int count, long startTime);

    void recordStats(int count, long startTime);

    void setIntSetting(int value);

    int getIntSetting();

    void setBooleanSetting(boolean value);

    boolean getBooleanSetting();
}
