/*
 * Runs one HTTP request off the main thread and reports the outcome only through an HttpCallback.
 * doInBackground rewrites the url through pointAtAddressSetting and writes params as a JSON object
 * or a URL-encoded form, depending on jsonMode. On status 200 it reads the body into a JSONObject
 * and hands it to the JsonRequest parser, whose Response2 goes to onSuccess. Failures become
 * StatusInfo values: type 0 for exceptions, 1 for parse errors and 2 for any other outcome.
 * setJsonMode has to be called before the task is executed for it to take effect.
 */
package com.vivo.unionsdk.net;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.vivo.unionsdk.ConfigKeys;
import com.vivo.unionsdk.utils.IntentUtils;
import com.vivo.unionsdk.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class HttpTask extends AsyncTask {
    // XOR-masked string table, read through decode()
    private static short[] ENCODED = {-24969, -24984, -24972, -24973, -18487, -18459, -18460, -18434, -18449, -18460, -18434,
            -18521, -18466, -18445, -18438, -18449, -26448, -26463, -26463, -26435, -26440, -26446, -26448, -26459,
            -26440, -26434, -26433, -26370, -26437, -26462, -26434, -26433, -26390, -26383, -26460, -26459, -26441,
            -26372, -26391, -18681, -18682, -18668, -18593, -18614, -23814, -23813, -23831, -23934, -23913, -21425,
            -21432, -24867, -24842, -24857, -24860, -24836, -24863, -24840, -24889, -24846, -24864, -24840, -22283,
            -22300, -22281, -22282, -22304, -22363, -22304, -22275, -22298, -22304, -22283, -22287, -22292, -22294,
            -22293, -25913, -25876, -25859, -25858, -25882, -25861, -25886, -25891, -25880, -25862, -25886, -23876,
            -23885, -23888, -23892, -23878, -23809, -23878, -23897, -23876, -23878, -23889, -23893, -23882, -23888,
            -23887, -23632, -23653, -23670, -23671, -23663, -23668, -23659, -23638, -23649, -23667, -23659, -23338,
            -23359, -23339, -23420, -23359, -23332, -23353, -23359, -23340, -23344, -23347, -23349, -23350, -25873,
            -25916, -25899, -25898, -25906, -25901, -25910, -25867, -25920, -25902, -25910, -20873, -20872, -20869,
            -20889, -20879, -20940, -20879, -20884, -20873, -20879, -20892, -20896, -20867, -20869, -20870, -19661,
            -19688, -19703, -19702, -19694, -19697, -19690, -19671, -19684, -19698, -19690, -19145, -19144, -19141,
            -19161, -19151, -19084, -19151, -19156, -19145, -19151, -19164, -19168, -19139, -19141, -19142};

    private HashMap params;
    private String url;
    private HttpCallback listener;
    private JsonRequest parser;
    /**
     * When true, the request carries an extra header and a JSON body; when false, the body is
     * form-encoded.
     */
    private boolean jsonMode = false;

    @Override
    protected Object doInBackground(Object[] objects) {
        // Both are declared outside the try so the finally block can close and disconnect whatever
        // was opened before a failure.
        HttpURLConnection connection = null;
        InputStream inputStream = null;
        try {
            connection = (HttpURLConnection) new URL(pointAtAddressSetting(url)).openConnection();
            connection.setRequestMethod(decode(0, 4, -25049));
            // Connecting and reading the response are each bounded at five seconds.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoInput(true);
            if (jsonMode) {
                connection.setRequestProperty(decode(4, 16, -18550), decode(16, 39, -26415));
            }
            if (params != null) {

                // toPair derives an array from params; when it has at least two entries, the first
                // two become an extra key and value. Both must be non-empty, and they are put into
                // the caller's own map before the body is written.
                String[] paires = IntentUtils.toPair(params);
                String k = null;
                String v = null;
                if (paires.length > 1) {
                    k = paires[0];
                    v = paires[1];
                }
                if (!TextUtils.isEmpty(k) && !TextUtils.isEmpty(v)) {
                    params.put(k, v);
                }
                connection.setDoOutput(true);
                // A body is written only when params is non-null; without params no output stream
                // is opened.
                PrintWriter writer = new PrintWriter(connection.getOutputStream());
                if (jsonMode) {
                    writer.write(new JSONObject(params).toString());
                } else {
                    writer.write(encodeParams(params, decode(39, 44, -18574)));
                }
                writer.flush();
                writer.close();
            }
            // A null parser is handled like a non-200 status, so onFailure gets a type 2
            // StatusInfo even if the server answered 200.
            if (connection.getResponseCode() == 200 && parser != null) {
                inputStream = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, decode(44, 49, -23889)));
                StringBuffer stringBuffer = new StringBuffer();
                String line;
                while ((line = reader.readLine()) != null) {
                    stringBuffer.append(line);
                    // A separator from the table follows every line, including the last one,
                    // before the text is parsed as JSON.
                    stringBuffer.append(decode(49, 51, -21438));
                }
                JSONObject json;
                // onSuccess runs inside this try, so an exception thrown by the listener is also
                // reported as a type 1 failure.
                try {
                    json = new JSONObject(stringBuffer.toString());
                    Response2 response = parser.parse(json);
                    if (listener != null) {
                        // Callbacks run on the pool thread that executes doInBackground, not on
                        // the main thread.
                        listener.onSuccess(response);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailure(new StatusInfo(1));
                    }
                    LogUtils.error(decode(51, 62, -24941), decode(62, 77, -22395), e);
                }
            } else {
                if (listener != null) {
                    listener.onFailure(new StatusInfo(2));
                }
            }
        } catch (Exception e) {
            if (listener != null) {
                listener.onFailure(new StatusInfo(0));
            }
            LogUtils.error(decode(103, 114, -23554), decode(114, 127, -23388), e);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LogUtils.error(decode(77, 88, -25975), decode(88, 103, -23841), e);
                // A close failure calls onFailure with null, which can follow a success or failure
                // already reported above.
                if (listener != null) {
                    listener.onFailure(null);
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The AsyncTask result is always null; callers get data only through the listener.
        return null;
    }

    /**
     * Joins every entry as key=value& with both parts URL-encoded. A null value gives an empty
     * value, and the trailing ampersand is kept, so a single entry a to 1 yields a=1&. Entry order
     * follows the map's iteration order, keys and values must be strings, and an unsupported
     * charset returns null.
     */
    private String encodeParams(Map params, String paramsEncoding) {
        StringBuilder encodedParams = new StringBuilder();
        try {
            Iterator iterator = params.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = (Map.Entry) iterator.next();
                encodedParams.append(URLEncoder.encode(entry.getKey(), paramsEncoding));
                encodedParams.append('=');
                String value = entry.getValue();
                encodedParams.append(value == null ? "" : URLEncoder.encode(value, paramsEncoding));
                encodedParams.append('&');
            }

            return encodedParams.toString();
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }

    public HttpTask(HashMap params, String url, HttpCallback listener, JsonRequest parser) {
        this.params = params;
        this.url = url;
        this.listener = listener;
        this.parser = parser;
    }

    public void setJsonMode(boolean jsonMode) {
        this.jsonMode = jsonMode;
    }

    /**
     * The store's servers are held encoded; when the address setting address.unionsdk
     * (scheme://host:port) is set, it replaces the scheme and host of the url, path and query stay.
     */
    private static String pointAtAddressSetting(String url) {
        // Reads the setting from JVM system properties on every request, so a change applies to
        // tasks started afterwards.
        String address = System.getProperty(ConfigKeys.ADDRESS_SETTING);
        Uri uri = Uri.parse(url);
        // A missing or empty setting, or a url without a scheme, leaves the url untouched.
        if (TextUtils.isEmpty(address) || uri.getScheme() == null) {
            return url;
        }
        Uri base = Uri.parse(address);
        return uri.buildUpon().scheme(base.getScheme()).encodedAuthority(base.getEncodedAuthority()).build().toString();
    }

    /** Decodes the characters ENCODED[start..end) with the given XOR key. */
    private static String decode(int start, int end, int key) {
        // Each short is XORed with the key and narrowed to a char, giving one char per index from
        // start up to end minus one.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
