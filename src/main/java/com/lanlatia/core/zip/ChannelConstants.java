package com.lanlatia.core.zip;

import com.vivo.apk.channel.LanlaTiaReader;

/**
 * The marker that ends a channel-tagged APK, the same one the APK channel reader checks.
 */
public final class ChannelConstants {
    public static final byte[] MAGIC = LanlaTiaReader.channelMagic;

    private ChannelConstants() {
    }
}
