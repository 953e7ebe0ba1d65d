/*
 * Turns an HTTP-style request read from a stream into a ProxyConfig: a request line, then header
 * lines up to the first empty line. From these it builds a ProxyEndpoint. The endpoint takes a
 * host, path, mode and list of source URLs from the query part of the request URL, plus an
 * optional numeric range from one header, and rejects malformed input with ConfigException.
 * buildUrl works the other way, assembling a URL from a host, a path and numbered source URLs, and
 * drops URLs until the result fits the length limit.
 */
package com.bytedance.sdk.openadsdk.proxy;

import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.cache4.ProxyUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ProxyConfig {

    private static short[] encoded = {1330, 1317, 1329, 1333, 1317, 1331, 1332, 1376, 1324, 1321, 1326, 1317, 1376,
            1321, 1331, 1376, 1326, 1333, 1324, 1324, 1196, 1205, 3590, 184, 1954, 890, 8828, 4532, 3652, 19947, 19932,
            19912, 19916, 19932, 19914, 19917, 19906, 19915, 19932, 19912, 19916, 19932, 19914, 19917, 19957, 19920,
            19927, 19932, 19844, 22247, 22251, 22179, 22190, 22186, 22191, 22190, 22201, 22200, 22262, 30225, 30237,
            30296, 30277, 30281, 30287, 30300, 30208};

    // Drops trailing urls until the built url fits into 3072 chars; null if even a single url is too long.
    static String buildUrl(String mainHost, String path, List<String> urls) {
        StringBuilder sb = new StringBuilder(512);
        // url starts null so the first pass builds with every url and only later passes drop the
        // last one.
        String url = null;
        do {
            if (null != url) {
                if (urls.size() == 1) {
                    return null;
                }
                // Changes the caller's list, and removed entries stay removed after return. For
                // example, three urls that build to 4000 chars lose the third; if the rebuild is
                // 2900 chars, that url is returned and the list now holds two.
                urls.remove(urls.size() - 1);
            }
            url = appendUrl(sb, mainHost, path, urls);
        } while (url.length() > 3 * 1024);
        return url;
    }

    /**
     * Clears and reuses the one builder on every attempt, so the returned string always matches
     * the list as it stands now. Host, path and each url pass through Uri.encode before being
     * joined with fixed separators, and each url follows its zero-based index.
     */
    private static String appendUrl(StringBuilder sb, String mainHost, String path, List<String> urls) {
        sb.delete(0, sb.length());
        sb.append(decode(20, 22, 1246));
        sb.append(decode(22, 23, 3643));
        sb.append(Uri.encode(mainHost));
        sb.append(decode(23, 24, 158));
        sb.append(decode(24, 25, 1993));
        sb.append(decode(25, 26, 839));
        sb.append(Uri.encode(path));
        int count = urls.size();
        for (int i = 0; i < count; i++) {
            sb.append(decode(26, 27, 8794));
            sb.append(decode(27, 28, 4545));
            sb.append(i);
            sb.append(decode(28, 29, 3705));
            sb.append(Uri.encode(urls.get(i)));
        }
        return sb.toString();
    }

    /**
     * The request line is never null here, because parse throws before building a ProxyConfig
     * without one.
     */
    public final RequestLine requestLine;
    /**
     * Headers are kept in input order and may be empty when only a request line was sent.
     */
    public final List<HttpHeader> headers;
    public final ProxyEndpoint endpoint;

    public ProxyConfig(RequestLine requestLine, List<HttpHeader> headers, ProxyEndpoint endpoint) {
        this.requestLine = requestLine;
        this.headers = headers;
        this.endpoint = endpoint;
    }

    @Override
    public String toString() {
        return decode(29, 49, 19897) + requestLine +
                decode(49, 59, 22219) + headers +
                decode(59, 67, 30269) + endpoint +
                '}';
    }

    public static ProxyConfig parse(InputStream inputStream) throws ConfigException, IOException {
        // The reader is not closed here, so the caller keeps ownership of the stream.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, ProxyUtils.defaultCharset));
        List<HttpHeader> headers = new ArrayList<>();
        String line;
        RequestLine requestLine = null;
        // Stops at end of stream, where readLine returns null, or at the first empty line;
        // TextUtils.isEmpty treats both as empty. A line of only spaces is not empty: it trims to
        // "" and then fails in RequestLine.parse or HttpHeader.parse because no separator is
        // found.
        while (!TextUtils.isEmpty(line = reader.readLine())) {
            line = line.trim();
            // The first non-empty line is always the request line and every later one is a header,
            // so header lines before it cannot be told apart.
            if (requestLine == null) {
                requestLine = RequestLine.parse(line);
                continue;
            }
            headers.add(HttpHeader.parse(line));
        }
        // Reached when the stream is empty or begins with an empty line.
        if (requestLine == null) {
            throw new ConfigException(decode(0, 20, 1344));
        }
        // Building the endpoint can still throw ConfigException for a bad query or range header,
        // so a successful parse means every part passed validation.
        return new ProxyConfig(requestLine, headers, ProxyEndpoint.create(requestLine, headers));
    }

    // XOR-decodes the slice [start, end) of the encoded table with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Immutable holder of the three parts of a request line, built only by parse.
     */
    static final class RequestLine {

        private static short[] encoded = {5701, 5714, 5702, 5698, 5714, 5700, 5699, 5655, 5723, 5726, 5721, 5714,
                5655, 5713, 5720, 5701, 5722, 5718, 5699, 5655, 5714, 5701, 5701, 5720, 5701, 5659, 5655, 5723, 5726,
                5721, 5714, 5645, 5655, 293, 306, 294, 290, 306, 292, 291, 375, 315, 318, 313, 306, 375, 305, 312, 293,
                314, 310, 291, 375, 306, 293, 293, 312, 293, 379, 375, 315, 318, 313, 306, 365, 375, 4419, 4436, 4416,
                4420, 4436, 4418, 4421, 4369, 4445, 4440, 4447, 4436, 4369, 4439, 4446, 4419, 4444, 4432, 4421, 4369,
                4436, 4419, 4419, 4446, 4419, 4381, 4369, 4445, 4440, 4447, 4436, 4363, 4369, 20713, 20702, 20682,
                20686, 20702, 20680, 20687, 20727, 20690, 20693, 20702, 20672, 20694, 20702, 20687, 20691, 20692,
                20703, 20614, 20636, 17918, 17906, 17826, 17843, 17830, 17850, 17903, 17909, 17970, 17982, 18024,
                18043, 18028, 18029, 18039, 18033, 18032, 17955, 17977};

        /**
         * Splits on the first and last space, so the middle part may contain spaces: "GET /a b
         * HTTP/1.1" gives method "GET", url "/a b" and version "HTTP/1.1". A line with one space
         * has the same first and last index and is rejected. "GET  HTTP/1.1" with two spaces
         * passes the index checks but has an empty url and fails the emptiness check.
         */
        static RequestLine parse(String line) throws ConfigException {
            int firstSpaceIndex = line.indexOf(' ');
            if (firstSpaceIndex == -1) {
                throw new ConfigException(decode(66, 99, 4401) + line);
            }
            int lastSpaceIndex = line.lastIndexOf(' ');
            if (lastSpaceIndex <= firstSpaceIndex) {
                throw new ConfigException(decode(33, 66, 343) + line);
            }
            String theMethod = line.substring(0, firstSpaceIndex).trim();
            String theUrl = line.substring(firstSpaceIndex + 1, lastSpaceIndex).trim();
            String theVersion = line.substring(lastSpaceIndex + 1).trim();
            if (theMethod.length() == 0 || theUrl.length() == 0 || theVersion.length() == 0) {
                throw new ConfigException(decode(0, 33, 5687) + line);
            }
            return new RequestLine(theMethod, theUrl, theVersion);
        }

        final String method;
        final String url;
        final String version;

        private RequestLine(String method, String url, String version) {
            this.method = method;
            this.url = url;
            this.version = version;
        }

        @Override
        public String toString() {
            return decode(99, 119, 20667) + method + '\'' +
                    decode(119, 127, 17874) + url + '\'' +
                    decode(127, 138, 17950) + version + '\'' +
                    '}';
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

    public static final class HttpHeader {

        private static short[] encoded = {1207, 1648, 1639, 1651, 1655, 1639, 1649, 1654, 1570, 1642, 1639, 1635,
                1638, 1639, 1648, 1570, 1636, 1645, 1648, 1647, 1635, 1654, 1570, 1639, 1648, 1648, 1645, 1648, 1582,
                1570, 1642, 1639, 1635, 1638, 1639, 1648, 1592, 1570, 4067, 4084, 4064, 4068, 4084, 4066, 4069, 4017,
                4089, 4084, 4080, 4085, 4084, 4067, 4017, 4087, 4094, 4067, 4092, 4080, 4069, 4017, 4084, 4067, 4067,
                4094, 4067, 4029, 4017, 4089, 4084, 4080, 4085, 4084, 4067, 4011, 4017, 28781, 28736, 28740, 28737,
                28736, 28759, 28766, 28747, 28740, 28744, 28736, 28696, 28674, 28882, 28894, 28808, 28831, 28818,
                28811, 28827, 28867, 28889};

        /**
         * Splits at the first match of the separator string only, so later matches stay inside the
         * value. Key and value are trimmed and must both be non-empty, so a header with nothing
         * after the separator is rejected.
         */
        static HttpHeader parse(String header) throws ConfigException {
            int firstColonIndex = header.indexOf(decode(0, 1, 1165));
            if (firstColonIndex == -1) {
                throw new ConfigException(decode(38, 75, 3985) + header);
            }
            String theKey = header.substring(0, firstColonIndex).trim();
            String theValue = header.substring(firstColonIndex + 1).trim();
            if (theKey.length() == 0 || theValue.length() == 0) {
                throw new ConfigException(decode(1, 38, 1538) + header);
            }
            return new HttpHeader(theKey, theValue);
        }

        /**
         * Key keeps its original case; ProxyEndpoint.create compares it ignoring case.
         */
        public final String key;
        public final String value;

        public HttpHeader(String key, String value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public String toString() {
            return decode(75, 88, 28709) + key + '\'' +
                    decode(88, 97, 28926) + value + '\'' +
                    '}';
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

    /**
     * Request details taken from the query of the request URL and from the range header, built
     * only through create.
     */
    static final class ProxyEndpoint {

        private static short[] encoded = {8172, 9738, 9425, 1665, 1688, 3155, 4267, 483, 6792, 6843, 6836, 6845, 6847,
                8664, 2600, 2611, 2622, 2607, 2617, 8679, 1383, 6176, 6163, 6172, 6165, 6167, 6226, 6164, 6173, 6144,
                6175, 6163, 6150, 6226, 6167, 6144, 6144, 6173, 6144, 6238, 6226, 6176, 6163, 6172, 6165, 6167, 6216,
                6226, 3391, 3340, 3331, 3338, 3336, 3405, 3339, 3330, 3359, 3328, 3340, 3353, 3405, 3336, 3359, 3359,
                3330, 3359, 3393, 3405, 3391, 3340, 3331, 3338, 3336, 3415, 3405, 1876, 1895, 1896, 1889, 1891, 1830,
                1888, 1897, 1908, 1899, 1895, 1906, 1830, 1891, 1908, 1908, 1897, 1908, 1834, 1830, 1876, 1895, 1896,
                1889, 1891, 1852, 1830, 8016, 8035, 8044, 8037, 8039, 7970, 8036, 8045, 8048, 8047, 8035, 8054, 7970,
                8039, 8048, 8048, 8045, 8048, 7982, 7970, 8016, 8035, 8044, 8037, 8039, 7992, 7970, 3697, 3650, 3661,
                3652, 3654, 3587, 3653, 3660, 3665, 3662, 3650, 3671, 3587, 3654, 3665, 3665, 3660, 3665, 3599, 3587,
                3697, 3650, 3661, 3652, 3654, 3609, 3587, 4326, 4309, 4314, 4307, 4305, 4244, 4306, 4315, 4294, 4313,
                4309, 4288, 4244, 4305, 4294, 4294, 4315, 4294, 4248, 4244, 4326, 4309, 4314, 4307, 4305, 4238, 4244,
                7290, 7291, 7220, 7265, 7270, 7288, 7220, 7282, 7291, 7265, 7290, 7280, 7214, 7220, 7268, 7285, 7264,
                7292, 7214, 7220, 9162, 9177, 9167, 9203, 9181, 9153, 9112, 9175, 9162, 9112, 9171, 9181, 9153, 9112,
                9169, 9163, 9112, 9181, 9173, 9160, 9164, 9153, 9108, 9112, 9160, 9177, 9164, 9168, 9090, 9112, 3470,
                3487, 3466, 3478, 3550, 3480, 3473, 3468, 3475, 3487, 3466, 3550, 3483, 3468, 3468, 3473, 3468, 3538,
                3550, 3470, 3487, 3466, 3478, 3524, 3550, 30340, 30393, 30389, 30387, 30368, 30394, 30375, 30381,
                30368, 30374, 30460, 16447, 16435, 16481, 16498, 16484, 16472, 16502, 16490, 16430, 16436, 23949,
                23937, 24010, 24004, 24024, 23964, 23942, 23448, 23444, 23506, 23494, 23515, 23513, 23433, 24027,
                24023, 23939, 23960, 24010, 23949, 23937, 24020, 24019, 24013, 24018, 23964};

        /**
         * Treats everything after the first match of a separator in the request URL as a query,
         * splits it into parts, and reads each part as a name and a value. Host and path are
         * required, at least one source URL is required, and at most the range header is
         * validated. Any rule that fails throws ConfigException with the offending text appended.
         */
        static ProxyEndpoint create(RequestLine requestLine, List<HttpHeader> headers) throws ConfigException {
            int index = requestLine.url.indexOf(decode(0, 1, 8147));
            if (index == -1) {
                throw new ConfigException(decode(233, 258, 3582) + requestLine.url);
            }
            int mode = 0;
            List<String> urls = new ArrayList<>();
            String[] parts = requestLine.url.substring(index + 1).split(decode(1, 2, 9772));
            String hostBasePath = null;
            String path = null;
            for (String part : parts) {
                String[] values = part.split(decode(2, 3, 9452));
                // Parts that do not split into exactly two pieces are ignored. Because
                // String.split drops trailing empty strings, a part with an empty value gives one
                // piece and is skipped as well.
                if (values.length == 2) {
                    // Host and path use the last matching part. Source URLs are matched by name
                    // prefix, so every match is appended in query order. Mode becomes 1 only when
                    // its value parses to exactly 1, and once set, a later part cannot reset it to
                    // 0.
                    if (decode(3, 5, 1779).equals(values[0])) {
                        hostBasePath = Uri.decode(values[1]);
                    } else if (decode(5, 6, 3128).equals(values[0])) {
                        path = Uri.decode(values[1]);
                    } else if (values[0].startsWith(decode(6, 7, 4318))) {
                        urls.add(Uri.decode(values[1]));
                    } else if (decode(7, 8, 389).equals(values[0]) && ProxyUtils.parseIntOrZero(values[1]) == 1) {
                        mode = 1;
                    }
                }
            }
            // Checked after decoding, so a value that decodes to an empty string counts as
            // missing.
            if (TextUtils.isEmpty(hostBasePath) || TextUtils.isEmpty(path)) {
                throw new ConfigException(decode(203, 233, 9144) + requestLine.url);
            }
            // The zeros stay in place when no matching header exists or the header leaves one side
            // empty. For example, a spec of 100 with an empty upper side gives minValue 100 and
            // maxValue 0, and the order check is skipped.
            int minValue = 0;
            int maxValue = 0;
            String range = null;
            if (null != headers) {
                for (HttpHeader header : headers) {
                    // Compares the header name ignoring case, skips null entries and other
                    // headers, and validates every matching header it finds.
                    if (null == header || !decode(8, 13, 6874).equalsIgnoreCase(header.key)) {
                        continue;
                    }
                    // Text before the first separator must equal the fixed unit name, ignoring
                    // case after trimming; text after it is the range spec.
                    int colonIndex = header.value.indexOf(decode(13, 14, 8677));
                    if (colonIndex == -1) {
                        throw new ConfigException(decode(156, 183, 4276) + header.value);
                    }
                    String from = header.value.substring(0, colonIndex).trim();
                    if (!decode(14, 19, 2634).equalsIgnoreCase(from)) {
                        throw new ConfigException(decode(129, 156, 3619) + header.value);
                    }
                    String rangeSpec = header.value.substring(colonIndex + 1);
                    // A spec that contains this fixed string is rejected before any number is
                    // read.
                    if (rangeSpec.contains(decode(19, 20, 8651))) {
                        throw new ConfigException(decode(102, 129, 7938) + header.value);
                    }
                    // Only the first match divides the spec; both sides are trimmed, and either
                    // side may be empty.
                    int minusIndex = rangeSpec.indexOf(decode(20, 21, 1354));
                    if (minusIndex == -1) {
                        throw new ConfigException(decode(75, 102, 1798) + header.value);
                    }
                    String min = rangeSpec.substring(0, minusIndex).trim();
                    String max = rangeSpec.substring(minusIndex + 1).trim();
                    // Each side must fit in an int. Text that is not a number or overflows, such
                    // as 3000000000, throws NumberFormatException and is rethrown as
                    // ConfigException. The ConfigException from the order check is a different
                    // type and passes through this catch.
                    try {
                        if (min.length() > 0) {
                            minValue = Integer.parseInt(min);
                        }
                        if (max.length() > 0) {
                            maxValue = Integer.parseInt(max);
                            // A lower bound of 5 with an upper bound of 3 is rejected; equal
                            // bounds pass.
                            if (minValue > maxValue) {
                                throw new ConfigException(decode(21, 48, 6258) + header.value);
                            }
                        }
                    } catch (NumberFormatException ne) {
                        throw new ConfigException(decode(48, 75, 3437) + header.value);
                    }
                    // With several matching headers, each later one overwrites only the sides it
                    // gives, and header keeps the raw value of the last.
                    range = header.value;
                }
            }
            // Checked after the headers, so a bad range header is reported before a missing source
            // URL.
            if (urls.isEmpty()) {
                throw new ConfigException(decode(183, 203, 7188) + requestLine.url);
            }
            return new ProxyEndpoint(mode, hostBasePath, path, minValue, maxValue, range, urls);
        }

        /**
         * mode is always 0 or 1.
         */
        final int mode;
        final String host;
        final String path;
        final int minValue;
        final int maxValue;
        /**
         * Raw value of the last accepted range header, or null when there was none.
         */
        final String header;
        /**
         * Source URLs in the order they appeared in the query, Uri-decoded.
         */
        final List<String> urls;

        private ProxyEndpoint(int mode, String host, String path, int minValue, int maxValue, String header, List<String> urls) {
            this.mode = mode;
            this.host = host;
            this.path = path;
            this.minValue = minValue;
            this.maxValue = maxValue;
            this.header = header;
            this.urls = urls;
        }

        /**
         * Lists every field except header.
         */
        @Override
        public String toString() {
            return decode(258, 269, 30401) + mode +
                    decode(269, 279, 16403) + host + '\'' +
                    decode(279, 286, 23969) + path + '\'' +
                    decode(286, 293, 23476) + minValue +
                    decode(293, 298, 24055) + maxValue +
                    decode(298, 305, 23969) + urls +
                    '}';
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

    /**
     * Checked exception for input that does not parse. Its message is fixed text followed by the
     * offending line, header value or URL.
     */
    static final class ConfigException extends Exception {

        ConfigException(String message) {
            super(message);
        }
    }
}
