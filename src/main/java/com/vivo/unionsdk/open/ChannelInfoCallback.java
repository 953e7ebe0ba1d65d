package com.vivo.unionsdk.open;

/**
 * Receives the app's channel ("" when none could be read).
 */
public interface ChannelInfoCallback {
    void onReadResult(String channel);
}
