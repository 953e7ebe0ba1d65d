package com.bytedance.sdk.openadsdk.cache;

import java.io.File;

/**
 * A limit on a cache folder: told that a file was written, it marks the file as used and trims the
 * folder in the background.
 */
public interface CacheStrategy {
    void scheduleDelete(File file);
}
