package com.bytedance.embedapplog;

/**
 * Supplies identifiers that the host app may read and the tracker may not, such as the MAC address.
 */
public interface ISensitiveInfoProvider {
    String getMac();
}
