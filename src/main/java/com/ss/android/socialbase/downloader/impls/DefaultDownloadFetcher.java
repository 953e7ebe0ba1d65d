package com.ss.android.socialbase.downloader.impls;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;
import com.ss.android.socialbase.downloader.entity.HeaderPair;
import com.ss.android.socialbase.downloader.network.DownloadConnection;
import com.ss.android.socialbase.downloader.network.DownloadFetcher;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Opens a download's GET request with OkHttp when the host plugs in no fetcher.
 */
public class DefaultDownloadFetcher implements DownloadFetcher {

    @Override
    public DownloadConnection openConnection(int downloadId, String url, List<HeaderPair> headers) throws IOException {
        Request.Builder builder = new Request.Builder().url(url).get();
        if (headers != null) {
            for (HeaderPair header : headers) {
                if (header != null && header.getName() != null && header.getValue() != null) {
                    builder.addHeader(header.getName(), header.getValue());
                }
            }
        }
        final Call call = DownloadComponents.getOkHttpClient().newCall(builder.build());
        final Response response = call.execute();
        final ResponseBody body = response.body();
        return new DownloadConnection() {
            @Override
            public InputStream getInputStream() {
                return body == null ? null : body.byteStream();
            }

            @Override
            public void end() {
                response.close();
            }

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
                response.close();
            }
        };
    }
}
