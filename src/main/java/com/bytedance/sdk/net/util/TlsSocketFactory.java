/*
 * Wraps an SSLSocketFactory, taken from an SSLContext initialized with the platform's default X509
 * trust manager, and forces a fixed protocol list onto every socket it creates. The protocol list
 * is chosen once, at class load, from the API level. Each createSocket overload forwards to the
 * delegate and then calls enableTls, and the cipher-suite queries forward as well. If the context
 * fails to initialize, the delegate stays null and every method returns null instead of throwing.
 */
package com.bytedance.sdk.net.util;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TlsSocketFactory extends SSLSocketFactory {
    /**
     * Declared first because static initializers run in textual order and the static block below
     * calls decode. Placed after that block, this array would still be null when decode reads it.
     */
    private static short[] encoded = {2326, 2318, 2321, 2356, 2419, 3471, 3479, 3464, 3501, 3562, 3573, 3562, 5199, 5207, 5192, 5229, 5162, 5173, 5161, 1056, 1056, 1087, 1029, 1088, 306, 298, 309, 272, 343, 4271, 4279, 4264, 4237, 4298, 4309, 4298, 5267, 5259, 5268, 5297, 5366, 5353, 5365, 1449, 1449, 1462, 1420, 1481, 8, 16, 15, 42, 109, 8865, 8889, 8870, 7364, 7388, 7363, 7363, 7423, 7411, 7419, 7413, 7396, 7382, 7409, 7411, 7396, 7423, 7394, 7401, 1943, 1935, 1936, 1936, 1964, 1952, 1960, 1958, 1975, 1925, 1954, 1952, 1975, 1964, 1969, 1978, 2019, 1958, 1969, 1969, 1964, 1969, 2041, 2019};

    /**
     * The layered overload wraps an existing connected socket and passes autoClose through
     * unchanged.
     */
    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        Socket socket = null;
        if (delegate != null){
            socket = delegate.createSocket(s, host, port, autoClose);
            enableTls(socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
            throws IOException {
        Socket socket = null;
        if (delegate != null){
            socket = delegate.createSocket(host, port, localHost, localPort);
            enableTls(socket);
        }
        return socket;
    }

    /**
     * The unconnected socket gets its protocols set here, before any handshake can start.
     */
    @Override
    public Socket createSocket() throws IOException {
        Socket socket = null;
        if (delegate != null){
            socket = delegate.createSocket();
            enableTls(socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        Socket socket = null;
        if (delegate != null){
            socket = delegate.createSocket(address, port, localAddress, localPort);
            enableTls(socket);
        }
        return socket;
    }

    /**
     * Computed once at class load. It is null when no X509 manager is found, and in that case the
     * constructor lets SSLContext use its defaults.
     */
    public static final X509TrustManager trustManager = platformTrustManager();

    // Returns the platform's default certificate checks, or null when they are unavailable.
    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the system's default trust store.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static String[] tlsProtocols = null;

    // Protocols enabled on every created socket, chosen by API level.
    static {
        // The newest API levels get three protocol names, levels 16 through 25 get four, and older
        // levels get two.
        if (Build.VERSION.SDK_INT >= 26) {
            tlsProtocols = new String[]{decode(0, 5, 2370), decode(5, 12, 3547), decode(12, 19, 5147)};
        } else if (Build.VERSION.SDK_INT >= 16) {
            tlsProtocols = new String[]{decode(19, 24, 1139), decode(24, 29, 358), decode(29, 36, 4347), decode(36, 43, 5319)};
        } else {
            tlsProtocols = new String[]{decode(43, 48, 1530), decode(48, 53, 92)};
        }
    }

    /**
     * Sockets that are not SSLSockets are returned unchanged. setEnabledProtocols throws
     * IllegalArgumentException for a name the socket does not support, and that exception
     * propagates out of createSocket.
     */
    private static void enableTls(Socket socket) {
        if (socket instanceof SSLSocket) {
            ((SSLSocket) socket).setEnabledProtocols(tlsProtocols);
        }
    }

    private SSLSocketFactory delegate;

    public TlsSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance(decode(53, 56, 8949));
            // Null key managers mean no client certificate is presented. A null trust-manager
            // array makes the context fall back to its default trust managers.
            sslContext.init(null, trustManager != null ? new TrustManager[]{trustManager} : null, new SecureRandom());
            delegate = sslContext.getSocketFactory();
        } catch (Exception e) {
            // On failure the error is only logged, so delegate stays null and each method below
            // returns null.
            Log.e(decode(56, 72, 7312), decode(72, 96, 1987), e);
        }
    }

    @Override
    public String[] getDefaultCipherSuites() {
        String[] result = null;
        if (delegate != null){
            result = delegate.getDefaultCipherSuites();
        }
        return result;
    }

    @Override
    public String[] getSupportedCipherSuites() {
        String[] result = null;
        if (delegate != null){
            result = delegate.getSupportedCipherSuites();
        }
        return result;
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        Socket socket = null;
        if (delegate != null) {
            socket = delegate.createSocket(host, port);
            enableTls(socket);
        }
        return socket;
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        Socket socket = null;
        if (delegate != null) {
            socket = delegate.createSocket(host, port);
            enableTls(socket);
        }
        return socket;
    }
    // Decodes the characters of encoded[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] data = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            data[i] = (char)((int) encoded[(start + i)] ^ key);
        }
        return new String(data);
    }
}
