package com.vivo.unionsdk.finger.client.permission;

import android.text.TextUtils;

/**
 * Checks on the fields of a stored token record (see RecordStore.saveRecord).
 */
class PermissionChecker {
    /** The token's expiry time (milliseconds since the epoch) is still ahead. */
    static boolean isValidTimestamp(String expireTime) {
        try {
            return Long.parseLong(expireTime) > System.currentTimeMillis();
        } catch (NumberFormatException e) {
            return false;
        }
    }

    static boolean isNonEmpty(String value) {
        return !TextUtils.isEmpty(value);
    }

    /** The record's closing field, which RecordStore.saveRecord always writes, is there. */
    static boolean isEnabled(String flag) {
        return isNonEmpty(flag);
    }
}
