package com.lanlatia.core.zip.model;

import android.text.TextUtils;

/**
 * A channel stored at the end of the file, after the ZIP comment's start, before the marker.
 */
public class ZipResult extends ReadOutcome {
    public long offset;
    public String payload;
    public short remainingLength;

    @Override
    public boolean isSuccess() {
        return error == null && !TextUtils.isEmpty(payload);
    }

    @Override
    public String getChannel() {
        return payload;
    }
}
