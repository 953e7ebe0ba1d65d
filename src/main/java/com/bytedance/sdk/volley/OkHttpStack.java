/*
 * Sends one RequestInfo through an OkHttp client and turns the reply into an HttpResponse.
 * performRequest derives a per-request client from the shared one, then gets a builder from
 * createRequestBuilder, which may swap the host for an address from FeatureSwitch.dnsResolver. It
 * records the resolved IP on the request, applies the user agent and headers, and lets
 * setRequestMethod pick the verb from the request's integer method code. After the call, a body is
 * either handed to the caller inside ConnectionInputStream or closed at once when hasResponseBody
 * says there is none. The client field is set once by either constructor and never replaced.
 */
package com.bytedance.sdk.volley;

import android.text.TextUtils;

import com.bytedance.sdk.core.FeatureSwitch;
import com.bytedance.sdk.volley.api.HttpStack;
import com.bytedance.sdk.net.util.TlsSocketFactory;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Version;
import okhttp3.internal.http.StatusLine;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * {@link HttpStack} backed by the bundled HTTP client.
 */
public class OkHttpStack implements HttpStack {
    /**
     * Character table read only through decode. Each call site names a half-open index range into
     * it plus an XOR key, so those ranges must stay in step with this array's layout.
     */
    private static short[] encoded = {4554, 4593, 4596, 4593, 4592, 4584, 4593, 4543, 4594, 4602, 4587, 4599, 4592, 4603,
            4543, 4587, 4582, 4591, 4602, 4529, 4134, 4128, 4147, 4145, 4151, 4361, 4374, 4370, 4367, 4361, 4360, 4373,
            9014, 8977, 8973, 8970, 44, 2440, 2478, 2488, 2479, 2544, 2460, 2490, 2488, 2483, 2473, 8282, 8316, 8298,
            8317, 8226, 8270, 8296, 8298, 8289, 8315, 7662, 7618, 7640, 7617, 7625, 7565, 7619, 7618, 7641, 7565, 7647,
            7624, 7641, 7647, 7620, 7624, 7643, 7624, 7565, 7647, 7624, 7646, 7645, 7618, 7619, 7646, 7624, 7565, 7630,
            7618, 7625, 7624, 7565, 7627, 7647, 7618, 7616, 7565, 7653, 7641, 7641, 7645, 7672, 7647, 7617, 7662, 7618,
            7619, 7619, 7624, 7630, 7641, 7620, 7618, 7619, 7555, 1651, 1636, 1648, 1652, 1636, 1650, 1653, 1569, 1649,
            1632, 1651, 1632, 1644, 1650, 1569, 1644, 1632, 1656, 1635, 1636, 1569, 1647, 1652, 1645, 1645};

    /**
     * Ties the byte stream to its ResponseBody so that closing the stream also closes the body;
     * performRequest relies on this to pass ownership of a streamed body to the caller.
     */
    static class ConnectionInputStream extends FilterInputStream {
        private final ResponseBody responseBody;

        ConnectionInputStream(ResponseBody body) {
            // Because super must run first, the stream comes from the static helper before the
            // field is assigned.
            super(getBodyStream(body));
            this.responseBody = body;
        }

        @Override
        public void close() throws IOException {
            super.close();
            // Errors from closing the body are swallowed, so only a failure of the stream close
            // itself reaches the caller.
            try {
                this.responseBody.close();
            } catch (Throwable unused) {
            }
        }
    }

    /**
     * Parses the request URL and resolves its host with InetAddress, a blocking lookup on the
     * calling thread; any failure, such as a bad URL or unknown host, leaves the empty string.
     */
    private String getIpAddress(RequestInfo<?> request) {
        String ip = "";
        if (request != null && request.getUrl() != null) {
            try {
                ip = InetAddress.getByName(new URL(request.getUrl()).getHost()).getHostAddress();
            } catch (Exception ignored) {
            }
        }
        return ip;
    }

    private void setIpAddress(RequestInfo<?> request) {
        if (request != null) {
            // Uses request.getUrl(), so the recorded address is for the original host even when
            // createRequestBuilder later swaps in a resolved one.
            request.setIpAddrStr(getIpAddress(request));
        }
    }

    /**
     * Builds a string of length i2 - i whose k-th char is encoded[i + k] XOR i3; for example
     * decode(0, 20, key) yields 20 characters.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * Codes 0 to 4 map to GET, POST, PUT, DELETE and HEAD, 7 to PATCH, and 5 and 6 to decoded verb
     * names sent without a body; any other code throws.
     */
    private static void setRequestMethod(Request.Builder builder, RequestInfo<?> request) {
        switch (request.getMethod()) {
            // Code -1 posts getPostBody() only when it is non-null; otherwise the builder keeps
            // OkHttp's default GET.
            case -1:
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getBodyContentType()), postBody));
                    return;
                }
                return;
            case 0:
                builder.get();
                return;
            case 1:
                builder.post(createRequestBody(request));
                return;
            case 2:
                builder.put(createRequestBody(request));
                return;
            case 3:
                builder.delete();
                return;
            case 4:
                builder.head();
                return;
            case 5:
                builder.method(decode(25, 32, 4422), (RequestBody) null);
                return;
            case 6:
                builder.method(decode(20, 25, 4210), (RequestBody) null);
                return;
            case 7:
                builder.patch(createRequestBody(request));
                return;
            default:
                // Unknown method codes end the request before any network work is done.
                throw new IllegalStateException(decode(0, 20, 4511));
        }
    }

    /**
     * HEAD (code 4), 1xx, 204 and 304 carry no body; for example method 0 with 200 gives true,
     * with 304 false.
     */
    private static boolean hasResponseBody(int method, int code) {
        return (method == 4 || (100 <= code && code < 200) || code == 204 || code == 304) ? false : true;
    }

    private static InputStream getBodyStream(ResponseBody body) {
        if (body == null) {
            return null;
        }
        return body.byteStream();
    }

    private final OkHttpClient client;

    public OkHttpStack() {
        // These 10-second timeouts are replaced per request by performRequest with the request's
        // own timeout.
        this.client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).readTimeout(10000, TimeUnit.MILLISECONDS).writeTimeout(10000, TimeUnit.MILLISECONDS).build();
    }

    /**
     * Returns null for a null request or URL, which performRequest turns into
     * IllegalArgumentException; an unparsable URL throws MalformedURLException instead.
     */
    private Request.Builder createRequestBuilder(RequestInfo<?> request) throws MalformedURLException {
        if (request == null || request.getUrl() == null) {
            return null;
        }
        Request.Builder builder = new Request.Builder();
        URL url = new URL(request.getUrl());
        String host = url.getHost();

        String dnsResolve = null;
        if (FeatureSwitch.dnsResolver != null) {
            dnsResolve = FeatureSwitch.dnsResolver.resolve(host);
        }
        boolean replaced = false;
        if (!TextUtils.isEmpty(dnsResolve)) {
            try {
                // Connect to the resolved address and keep the original host name as a header
                builder.url(new URL(url.toString().replaceFirst(host, dnsResolve))).header(decode(32, 36, 9086), host);
                // If the rewritten URL fails to parse, the catch leaves replaced false and the
                // original URL is used below.
                replaced = true;
            } catch (Exception unused) {
            }
        }
        if (!replaced) {
            builder.url(url);
        }
        return builder;
    }

    /**
     * Keeps header order and repeated names, skips entries with a null name, and gives an empty
     * list for null Headers.
     */
    private static List<Header> convertHeaders(Headers headers) {
        if (headers == null) {
            return new ArrayList();
        }
        ArrayList arrayList = new ArrayList(headers.size());
        int count = headers.size();
        for (int i = 0; i < count; i++) {
            String name = headers.name(i);
            String value = headers.value(i);
            if (name != null) {
                arrayList.add(new Header(name, value));
            }
        }
        return arrayList;
    }

    /**
     * The request's own body wins; without one, POST (code 1) still gets an empty body while every
     * other method gets null.
     */
    private static RequestBody createRequestBody(RequestInfo request) {
        byte[] body = request.getBody();
        if (body != null) {
            return RequestBody.create(MediaType.parse(request.getBodyContentType()), body);
        }
        if (request.getMethod() != 1) {
            return null;
        }
        return RequestBody.create(MediaType.parse(request.getBodyContentType()), "".getBytes());
    }

    public OkHttpStack(SSLSocketFactory sSLSocketFactory, X509TrustManager x509TrustManager, HostnameVerifier verifier) {
        // Each null argument falls back: OkHostnameVerifier, a new TlsSocketFactory, and the
        // platform default trust manager.
        this.client = new OkHttpClient.Builder().connectTimeout(10000, TimeUnit.MILLISECONDS).readTimeout(10000, TimeUnit.MILLISECONDS).writeTimeout(10000, TimeUnit.MILLISECONDS).hostnameVerifier(verifier != null ? verifier : OkHostnameVerifier.INSTANCE).sslSocketFactory(sSLSocketFactory != null ? sSLSocketFactory : new TlsSocketFactory(), x509TrustManager != null ? x509TrustManager : defaultTrustManager()).build();
    }

    /**
     * Initialising the factory with a null KeyStore selects the platform's default trust store;
     * the first X509TrustManager found is returned, and setup errors become IllegalStateException.
     */
    private static X509TrustManager defaultTrustManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("No X509TrustManager available");
    }

    @Override
    public HttpResponse performRequest(RequestInfo<?> request, Map<String, String> additionalHeaders) throws IOException {
        int timeoutMs = request.getTimeoutMs();
        OkHttpClient.Builder clientBuilder = this.client.newBuilder();
        long timeout = (long) timeoutMs;
        // newBuilder shares the base client's connection pool and dispatcher while overriding all
        // three timeouts and enabling redirects for this call only.
        OkHttpClient requestClient = clientBuilder.connectTimeout(timeout, TimeUnit.MILLISECONDS).readTimeout(timeout, TimeUnit.MILLISECONDS).writeTimeout(timeout, TimeUnit.MILLISECONDS).followRedirects(true).followSslRedirects(true).build();
        Request.Builder builder = createRequestBuilder(request);
        if (builder == null) {
            throw new IllegalArgumentException(decode(113, 138, 1537));
        }

        // Done before the call, so the IP is recorded even when the request later fails.
        setIpAddress(request);

        if (!TextUtils.isEmpty(request.getUserAgent())) {
            // The request's user agent is extended with a decoded separator and Version.userAgent() before
            // being set on the builder.
            String userAgent = request.getUserAgent() + decode(36, 37, 12) + Version.userAgent();
            // removeHeader then header leaves exactly one value under the chosen name.
            builder.removeHeader(decode(37, 47, 2525)).header(decode(47, 57, 8207), userAgent);
        }

        Map<String, String> heads = request.getHeaders();
        if (heads != null) {
            // Request headers go through header() and additional headers through addHeader(), in
            // that order. Changing either the method or the order can change which value is sent
            // for a repeated name.
            for (String name : heads.keySet()) {
                builder.header(name, heads.get(name));
            }
        }
        if (additionalHeaders != null) {
            for (String name : additionalHeaders.keySet()) {
                builder.addHeader(name, additionalHeaders.get(name));
            }
        }
        // The method is applied after all headers, since some branches attach a body built from
        // the request's content type.
        setRequestMethod(builder, request);
        // execute blocks until response headers arrive; network IOExceptions propagate to the
        // caller.
        Response response = requestClient.newCall(builder.build()).execute();
        StatusLine statusLine = StatusLine.get(response);
        ResponseBody body = response.body();
        // Records whether ownership of body passed to the returned HttpResponse, which decides the
        // finally block below.
        boolean streaming = false;
        try {
            int code = statusLine.code;
            // A code of -1 means no usable status, reported as an IOException.
            if (code == -1) {
                throw new IOException(decode(57, 113, 7597));
            }
            if (hasResponseBody(request.getMethod(), code)) {
                streaming = true;
                // contentLength() is -1 when the length is unknown, and the cast keeps that value.
                return new HttpResponse(code, convertHeaders(response.headers()), (int) body.contentLength(), new ConnectionInputStream(body));
            }
            return new HttpResponse(code, convertHeaders(response.headers()));
        } finally {
            // A streamed body is closed by the caller through the returned stream
            if (!streaming) {
                body.close();
            }
        }
    }
}
