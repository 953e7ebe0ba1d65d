package com.vivo.unionsdk.open;

/**
 * Receives whether the community is available, with its two texts.
 */
public interface VivoCommunityCallback {
    void onCommunityResult(boolean enabled, String first, String second);
}
