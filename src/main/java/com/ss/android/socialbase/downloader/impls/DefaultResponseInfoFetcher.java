package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.entity.HeaderPair;
import com.ss.android.socialbase.downloader.network.ResponseInfo;
import com.ss.android.socialbase.downloader.network.ResponseInfoFetcher;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a download's HEAD request with OkHttp when the host plugs in no fetcher.
 */
public class DefaultResponseInfoFetcher implements ResponseInfoFetcher {

    @Override
    public ResponseInfo fetchResponseInfo(String url, List<HeaderPair> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).head();
        if (headers != null) {
            for (HeaderPair header : headers) {
                if (header != null && header.getName() != null && header.getValue() != null) {
                    builder.addHeader(header.getName(), header.getValue());
                }
            }
        }
        final Call call = DownloadComponents.getOkHttpClient().newCall(builder.build());
        final Response response = call.execute();
        response.close();
        return new ResponseInfo() {
            @Override
            public int getResponseCode() {
                return response.code();
            }

            @Override
            public String getResponseHeaderField(String name) {
                return response.header(name);
            }

            @Override
            public void cancel() {
                call.cancel();
            }
        };
    }
}
