/*
 * Replaces the process-wide default ProxySelector with one that sends connections to one host and
 * port directly and passes every other URI to the selector that was the default at install time.
 * The host is compared ignoring case and the port must match exactly. A URI with no explicit port,
 * where getPort returns -1, therefore still goes to the previous selector. Failure reports are
 * always forwarded unchanged.
 */
package com.bytedance.sdk.openadsdk.proxy;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

class HostProxySelector extends ProxySelector {

    private static short[] encoded = {14292, 14291, 14280, 14241, 14306, 14304, 14319, 14246, 14325, 14241, 14307,
            14308, 14241, 14319, 14324, 14317, 14317};

    private static final List<Proxy> noProxy = Collections.singletonList(Proxy.NO_PROXY);

    private final ProxySelector defaultSelector;

    private final String host;
    private final int port;

    private HostProxySelector(String host, int port) {
        // Captured at construction so select and connectFailed can fall back to it; calling
        // install twice wraps the earlier HostProxySelector inside the new one.
        this.defaultSelector = ProxySelector.getDefault();
        this.host = host;
        this.port = port;
    }

    // Connections to the configured host and port bypass any proxy.
    @Override
    public List<Proxy> select(URI uri) {
        if (null == uri) {
            // A null URI throws IllegalArgumentException and never reaches the previous selector.
            throw new IllegalArgumentException(decode(0, 17, 14209));
        }
        return (host.equalsIgnoreCase(uri.getHost()) && port == uri.getPort())
                ? noProxy
                : defaultSelector.select(uri);
    }

    @Override
    public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
        defaultSelector.connectFailed(uri, sa, ioe);
    }

    /**
     * Takes effect for every later connection in the process that looks up
     * ProxySelector.getDefault.
     */
    static void install(String host, int port) {
        ProxySelector.setDefault(new HostProxySelector(host, port));
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }
}
