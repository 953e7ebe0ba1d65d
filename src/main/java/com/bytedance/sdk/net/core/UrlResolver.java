package com.bytedance.sdk.net.core;

/**
 * Maps a host name to the address to connect to; null or empty keeps the host.
 */
public interface UrlResolver {
    String resolve(String host);
}
