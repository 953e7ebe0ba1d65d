package com.lanlatia.core.zip.model;

import android.text.TextUtils;

/**
 * A channel stored as an id-value pair of the APK signing block.
 */
public class ZipRecord extends ReadOutcome {
    /** Offset of the pair in the file; 0 when the block holds no pair with the id. */
    public long offset;
    public long recordOffset;
    public String value;

    @Override
    public boolean isSuccess() {
        return error == null && offset > 0 && !TextUtils.isEmpty(value);
    }

    @Override
    public String getChannel() {
        return value;
    }
}
