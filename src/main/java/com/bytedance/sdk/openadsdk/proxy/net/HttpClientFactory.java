package com.bytedance.sdk.openadsdk.proxy.net;

import com.bytedance.sdk.openadsdk.proxy.ProxyConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Makes the proxy's upstream clients, on okhttp. Bodies are asked for unencoded, so the lengths
 * and ranges the proxy reads are those of the bytes it passes on.
 */
public final class HttpClientFactory {
    private static final HttpClientFactory INSTANCE = new HttpClientFactory();

    private final OkHttpClient okHttp = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    private HttpClientFactory() {
    }

    public static HttpClientFactory getInstance() {
        return INSTANCE;
    }

    public HttpClient createClient() {
        return new HttpClient() {
            @Override
            public HttpResponse execute(HttpRequest request) throws IOException {
                Request.Builder builder = new Request.Builder().url(request.url);
                if (request.method == HttpRequest.HEAD) {
                    builder.head();
                }
                boolean encodingSet = false;
                if (request.headers != null) {
                    for (Map.Entry<String, String> e : request.headers.entrySet()) {
                        builder.header(e.getKey(), e.getValue());
                        encodingSet |= "Accept-Encoding".equalsIgnoreCase(e.getKey());
                    }
                }
                if (!encodingSet) {
                    builder.header("Accept-Encoding", "identity");
                }
                Response response = okHttp.newCall(builder.build()).execute();
                List<ProxyConfig.HttpHeader> headers = new ArrayList<>();
                for (int i = 0; i < response.headers().size(); i++) {
                    headers.add(new ProxyConfig.HttpHeader(response.headers().name(i), response.headers().value(i)));
                }
                return new HttpResponse(request, response.code(), response.protocol().toString(),
                        response.message(), headers,
                        response.body() == null ? null : response.body().byteStream());
            }
        };
    }
}
