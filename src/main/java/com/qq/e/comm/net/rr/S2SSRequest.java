package com.qq.e.comm.net.rr;

import com.qq.e.comm.SdkUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * A POST to the SDK's own servers (init and error reports): the body goes gzipped, and the
 * answer comes gzipped. The address setting address.qq, when set, replaces the scheme and host
 * of the server's address; its path and query stay.
 */
public class S2SSRequest extends Request {
    public S2SSRequest(String url, byte[] body) {
        super(pointAtAddressSetting(url), Method.POST, SdkUtils.gzip(body));
    }

    @Override
    public Response initResponse(HttpURLConnection conn) {
        return new Response(conn) {
            @Override
            public String getStringContent() throws IOException {
                byte[] body = SdkUtils.gunzip(getBytesContent());
                if (body == null) {
                    throw new IOException("answer is not gzipped");
                }
                return new String(body, StandardCharsets.UTF_8);
            }
        };
    }

    private static String pointAtAddressSetting(String url) {
        String address = System.getProperty("address.qq");
        if (address == null || address.isEmpty()) {
            return url;
        }
        URI hidden = URI.create(url);
        URI setting = URI.create(address);
        String rest = hidden.getRawPath() == null ? "" : hidden.getRawPath();
        if (hidden.getRawQuery() != null) {
            rest += "?" + hidden.getRawQuery();
        }
        return setting.getScheme() + "://" + setting.getRawAuthority() + rest;
    }
}
