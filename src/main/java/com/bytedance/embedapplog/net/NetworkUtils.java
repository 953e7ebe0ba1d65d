/*
 * Sends HTTP requests through HttpURLConnection and turns the results into JSON for several
 * callers. sendRequest is the single transport: sendWithFallback, checkTimezoneRequest and the
 * three post helpers each build a URL, headers and body, pass them to it, then read a status or
 * payload field from the string it returns. Every string constant is held as XOR-coded shorts and
 * rebuilt by decryptString, many of them while the class initializes its static arrays. Shared
 * static state is the current UriConfig and the last time-sync snapshot written by
 * sendWithFallback.
 */
package com.bytedance.embedapplog.net;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.embedapplog.AppLog;
import com.bytedance.embedapplog.device.ConfigStore;
import com.bytedance.embedapplog.util.UriConfig;
import com.bytedance.embedapplog.util.Logger;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A collection of method that request to server.
 */
public class NetworkUtils {

  /**
   * Each caller picks a slice and a key from this array, so the start and end indexes at every
   * call site must match how the values are laid out here.
   */
  private static short[] encryptedStrings = {7087, 7085, 7100, 7984, 7983, 7987, 7988, 4078, 4070, 4075, 6362, 6347, 6347, 6372, 6349, 6366, 6345, 6344, 6354, 6356, 6357, 7035, 7035, 6992, 7019, 7022, 7035, 7022, 2182, 2183, 2196, 2187, 2177, 2183, 2237, 2187, 2182, 3017, 3009, 3020, 5872, 5859, 5876, 5877, 5871, 5865, 5864, 5849, 5861, 5865, 5858, 5859, 628, 631, 586, 630, 633, 636, 624, 635, 609, 5208, 5211, 5222, 5199, 5212, 5195, 5194, 5200, 5206, 5207, 10371, 10368, 10429, 10372, 10375, 10371, 10390, 10391, 10384, 10375, 8127, 8124, 8065, 8121, 8108, 8113, 8107, 8110, 5712, 5712, 5725, 2796, 2797, 2814, 2785, 2795, 2797, 2775, 2808, 2788, 2793, 2812, 2798, 2791, 2810, 2789, 543, 543, 564, 527, 522, 543, 522, 1749, 1748, 1735, 1752, 1746, 1748, 1774, 1729, 1757, 1744, 1733, 1751, 1758, 1731, 1756, 5626, 5590, 5591, 5581, 5596, 5591, 5581, 5524, 5613, 5568, 5577, 5596, 317, 300, 300, 304, 309, 319, 317, 296, 309, 307, 306, 371, 307, 319, 296, 313, 296, 369, 303, 296, 302, 313, 317, 305, 359, 296, 296, 369, 312, 317, 296, 317, 353, 317, 6040, 6068, 6069, 6063, 6078, 6069, 6063, 6134, 6031, 6050, 6059, 6078, 865, 880, 880, 876, 873, 867, 865, 884, 873, 879, 878, 815, 874, 883, 879, 878, 827, 800, 867, 872, 865, 882, 883, 869, 884, 829, 885, 884, 870, 813, 824, 820, 808, 808, 812, 771, 831, 819, 824, 825, 5418, 5418, 5382, 5432, 5417, 5417, 5382, 5429, 5430, 5438, 210, 222, 216, 214, 220, 224, 203, 222, 216, 5098, 5100, 5114, 5114, 5116, 5098, 5098, 8982, 8990, 8968, 8968, 8986, 8988, 8990, 2439, 2438, 2439, 950, 951, 949, 1076, 1058, 1077, 1073, 1058, 1077, 1048, 1075, 1070, 1066, 1058, 7914, 7932, 7915, 7919, 7932, 7915, 7878, 7917, 7920, 7924, 7932, 5537, 5538, 5550, 5548, 5537, 5522, 5561, 5540, 5536, 5544, 6910, 6896, 6909, 6911, 6903, 6896, 6901, 6895, 6888, 1795, 1860, 1518, 1451, 5566, 5538, 5538, 5542, 5612, 5622, 6374, 6394, 6394, 6398, 6318, 6374, 6379, 6383, 6378, 6379, 6396, 6397, 6318, 6373, 6379, 6391, 6324, 6876, 6794, 6813, 6800, 6793, 6809, 6854, 4614, 4634, 4634, 4638, 4686, 4618, 4623, 4634, 4623, 4686, 4610, 4619, 4608, 4617, 4634, 4614, 4692, 3714, 3744, 3744, 3750, 3763, 3767, 3822, 3718, 3757, 3744, 3756, 3751, 3754, 3757, 3748, 1807, 1810, 1793, 1816, 1668, 1689, 1674, 1683, 3925, 1765, 1785, 1785, 1789, 1746, 1774, 1762, 1769, 1768, 7244, 7248, 7248, 7252, 7291, 7239, 7243, 7232, 7233, 7895, 7915, 7915, 7919, 7900, 7920, 7931, 7930, 7845, 2207, 2179, 2179, 2183, 2263, 2181, 2194, 2180, 2183, 2200, 2201, 2180, 2194, 2253, 2263, 9473, 9473, 9514, 9500, 9499, 9491, 9498, 2982, 2954, 2955, 2961, 2944, 2955, 2961, 3016, 2993, 2972, 2965, 2944, 7538, 7523, 7523, 7551, 7546, 7536, 7538, 7527, 7546, 7548, 7549, 7484, 7548, 7536, 7527, 7542, 7527, 7486, 7520, 7527, 7521, 7542, 7538, 7550, 7464, 7527, 7527, 7486, 7543, 7538, 7527, 7538, 7470, 7538, 1480, 1508, 1509, 1535, 1518, 1509, 1535, 1446, 1503, 1522, 1531, 1518, 1229, 1244, 1244, 1216, 1221, 1231, 1229, 1240, 1221, 1219, 1218, 1155, 1222, 1247, 1219, 1218, 1175, 1164, 1231, 1220, 1229, 1246, 1247, 1225, 1240, 1169, 1241, 1240, 1226, 1153, 1172, 381, 6197, 4197, 4661, 4648, 4652, 4644, 4667, 4654, 4655, 4644, 9847, 9837, 9833, 9819, 9847, 9825, 9846, 9837, 9829, 9832, 9819, 9834, 9841, 9833, 9830, 9825, 9846, 1107, 1097, 1101, 1151, 1107, 1093, 1106, 1097, 1089, 1100, 1151, 1102, 1109, 1101, 1090, 1093, 1106, 1081, 1059, 1063, 1045, 1081, 1071, 1080, 1059, 1067, 1062, 1045, 1060, 1087, 1063, 1064, 1071, 1080, 26, 9505, 9531, 9535, 9485, 9505, 9527, 9504, 9531, 9523, 9534, 9485, 9532, 9511, 9535, 9520, 9527, 9504, 1240, 1246, 1224, 1224, 1230, 1240, 1240, 9016, 9008, 8998, 8998, 9012, 9010, 9008, 6157, 6157, 6177, 6175, 6158, 6158, 6177, 6162, 6161, 6169, 6117, 6121, 6127, 6113, 6123, 6103, 6140, 6121, 6127, 8838, 8842, 8843, 8835, 8844, 8834, 5308, 5306, 5292, 5292, 5290, 5308, 5308, 9265, 9273, 9263, 9263, 9277, 9275, 9273, 4885, 4880, 4869, 4880};

  /**
   * Indexed directly by the method argument of sendRequest, where 0 and 1 are the handled values.
   */
  private final static String[] httpMethods = { decryptString(0, 3, 7144), decryptString(3, 7, 8032)};

  /**
   * Names of the query parameters that encryptQuery copies back in plain form; all other
   * parameters only travel inside the encoded blob.
   */
  private final static String[] queryKeys = { decryptString(7, 10, 3983), decryptString(10, 21, 6331), decryptString(21, 28, 6927), decryptString(28, 37, 2274)};

  /**
   * Decoded once when the class loads; sendWithFallback takes its URL list as a parameter rather
   * than reading this array itself.
   */
  static final String[] urls = {
      decryptString(37, 40, 2984),
      decryptString(40, 52, 5766),
      decryptString(52, 61, 533),
      decryptString(61, 71, 5177),
      decryptString(71, 81, 10466),
      decryptString(81, 89, 8158),
      decryptString(89, 92, 5689),
      decryptString(92, 107, 2696),
  };

  public final static String[] backupUrls = {
      decryptString(107, 114, 619),
      decryptString(114, 129, 1713),
  };

  /**
   * Starts with region type 0 and is replaced wholesale by setUriConfig; getUriConfig returns
   * whichever instance was set last.
   */
  private static UriConfig uriConfig = UriConfig.creatUriConfig(0);

  /**
   * Written only by sendWithFallback after a 200 status with a positive server time, pairing that
   * time with local epoch seconds; it stays null until then.
   */
  public static JSONObject timeSyncData;

  /**
   * Returns a JSON string for every completed exchange: on a non-200 code, a new object holding
   * only that code; on 200, the parsed body with a status field set to 200. It returns null when
   * connecting, writing or reading the code throws, or when a 200 reply declares a length of 10240
   * bytes or more.
   */
  public static String sendRequest(int method, String url, HashMap<String, String> headers, byte[] bytes) {
    // Debug logging only; headers with an empty key or value are skipped here just as they are
    // when sent.
    if (Logger.debugEnabled) {
      Logger.debug(decryptString(311, 317, 5590) + url, null);
      if (headers != null) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
          if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
            Logger.debug(decryptString(317, 334, 6286) + entry.getKey() + decryptString(334, 341, 6908) + entry.getValue(), null);
          }
        }
      }
      if (bytes != null) {
        Logger.debug(decryptString(341, 358, 4718) + bytes.length, null);
      }
    }
    HttpURLConnection con = null;
    DataOutputStream os = null;
    BufferedReader reader = null;
    String retString = null;
    try {
      con = (HttpURLConnection) new URL(url).openConnection();
      // Method 0 turns output off and 1 turns it on; the same index then selects the verb from
      // httpMethods.
      if (method == 0) {
        con.setDoOutput(false);
      } else if (method == 1) {
        con.setDoOutput(true);
      } else {
        Logger.error(null);
      }

      con.setRequestMethod(httpMethods[method]);
      if (headers != null && !headers.isEmpty()) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
          if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
            con.addRequestProperty(entry.getKey(), entry.getValue());
          } else {
            Logger.error(null);
          }
        }
      }
      // Set after the caller's headers, so it replaces any value a caller gave under the same
      // header name.
      con.setRequestProperty(decryptString(358, 373, 3779), decryptString(373, 377, 1896));

      // The body is written only when non-empty, so a call with no body opens no output stream.
      // Closing it before getResponseCode finishes the upload; the second close in finally is then
      // harmless.
      if (bytes != null && bytes.length > 0) {
        os = new DataOutputStream(con.getOutputStream());
        os.write(bytes);
        os.flush();
        os.close();
      }

      int responseCode = con.getResponseCode();
      // Every code other than 200, including other 2xx codes, yields an object with just that
      // code; the stack trace is printed, not thrown.
      if (responseCode != HttpURLConnection.HTTP_OK) {
        JSONObject obj = new JSONObject();
        obj.put(decryptString(391, 400, 7204), responseCode);
        retString = obj.toString();
        new RuntimeException(decryptString(400, 409, 7839) + responseCode).printStackTrace();
      } else {
        // getContentLength returns -1 when the length is unknown, so such replies pass this check;
        // only a declared length of 10240 or more is refused, leaving retString null.
        if (con.getContentLength() < 1024 * 10) {
          InputStream in = con.getInputStream();
          String contentEncoding = con.getContentEncoding();
          // The encoding is compared ignoring case; a null Content-Encoding falls through to the
          // plain reader.
          if (decryptString(377, 381, 1763).equalsIgnoreCase(contentEncoding)) {
            GZIPInputStream gzipInputStream = new GZIPInputStream(in);
            reader = new BufferedReader(new InputStreamReader(gzipInputStream));
          } else {
            reader = new BufferedReader(new InputStreamReader(in));
          }
          // available() is only a capacity hint and the loop reads to end of stream. readLine
          // drops each line break, and the one-character separator is appended after every line
          // instead.
          StringBuilder sb = new StringBuilder(in.available());
          String line;
          while ((line = reader.readLine()) != null) {
            sb.append(line).append(decryptString(381, 382, 3935));
          }
          retString = sb.toString();
          // a body that is not JSON is returned as it was read
          JSONObject obj = new JSONObject(retString);
          // Reached only when the body parsed as a JSON object; the status field is then added, or
          // overwritten, with 200.
          obj.put(decryptString(382, 391, 1677), 200);
          retString = obj.toString();
        } else {
          Logger.error(null);
        }
      }
    } catch (Throwable e) {
      // Catches everything, so callers never see an exception; they get null or the raw body,
      // depending on how far the try block got.
      Logger.error(e);
    } finally {
      // Cleanup runs on every path; close failures are ignored and the connection is disconnected
      // whenever it was opened.
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          // ignored
        }
      }
      if (reader != null) {
        try {
          reader.close();
        } catch (IOException e1) {
          // ignored
        }
      }
      if (con != null) {
        con.disconnect();
      }
    }
    if (Logger.debugEnabled) {
      Logger.debug(decryptString(409, 424, 2295) + retString, null);
    }
    return retString;
  }

  /**
   * Posts the same body to each URL in order and stops at the first non-empty result; because
   * sendRequest returns a JSON string for any HTTP code, a non-200 reply also ends the loop.
   * Returns 0 when no URL answered or the answer did not parse, otherwise the parsed status, which
   * two further checks may replace.
   */
  public static int sendWithFallback(String[] urls, byte[] body, ConfigStore store) {
    HashMap<String, String> headers = new HashMap<>(2);
    // One header is added, its value chosen by the global encrypt-and-compress flag; the body is
    // passed on exactly as given.
    if (AppLog.getEncryptAndCompress()) {
      headers.put(decryptString(129, 141, 5561), decryptString(141, 175, 348));
    } else {
      headers.put(decryptString(175, 187, 6107), decryptString(187, 218, 768));
    }
    String res = null;
    for (String url : urls) {
      res = sendRequest(1, url, headers, body);
      if (!TextUtils.isEmpty(res)) {
        break;
      }
    }
    int statusCode = 0;
    JSONObject json = null;
    try {
      if (!TextUtils.isEmpty(res)) {
        json = new JSONObject(res);
        // optInt gives 0 when the field is missing, so such a reply is treated like no reply.
        statusCode = json.optInt(decryptString(218, 227, 860));
        // A 200 status still requires two further fields to match expected constants; the first
        // mismatch replaces the status with a number parsed from a coded constant, and the time
        // sync and id reset below run only if the status is still 200.
        if (statusCode == HttpURLConnection.HTTP_OK) {
          if (!decryptString(227, 237, 5465).equals(json.optString(decryptString(237, 246, 191)))) {
            statusCode = Integer.valueOf(decryptString(263, 266, 903));
          } else if (!decryptString(246, 253, 5017).equals(json.optString(decryptString(253, 260, 9083)))) {
            statusCode = Integer.valueOf(decryptString(260, 263, 2486));
          }
        }
      }
    } catch (JSONException e) {
      Logger.error(e);
    }
    // json is non-null here, because a 200 status can only come from a parsed response.
    if (statusCode == HttpURLConnection.HTTP_OK) {
      try {
        // A missing or non-positive server time leaves the previous timeSyncData in place. Local
        // time is stored in whole seconds, for example 123456789 ms becomes 123456.
        long serverTime = json.optLong(decryptString(266, 277, 1095));
        if (serverTime > 0) {
          JSONObject timeObj = new JSONObject();
          timeObj.put(decryptString(277, 288, 7833), serverTime);
          long curTiem = (System.currentTimeMillis() / 1000);
          timeObj.put(decryptString(288, 298, 5581), curTiem);
          timeSyncData = timeObj;
        }
      } catch (Exception e) {
        Logger.error(e);
      }

      // Empty or null entries in either array are dropped and duplicates collapse in the sets. A
      // missing array gives an empty set, and onIdsChanged is still called whenever the reset
      // object exists.
      final JSONObject reset = json.optJSONObject(decryptString(298, 307, 6812));
      if (reset != null) {
        JSONArray array = reset.optJSONArray(decryptString(307, 309, 1909));
        int length = array != null ? array.length() : 0;
        HashSet<String> add = new HashSet<>(length);
        for (int i = 0; i < length; i++) {
          String tmp = array.optString(i, null);
          if (!TextUtils.isEmpty(tmp)) {
            add.add(tmp);
          }
        }
        array = reset.optJSONArray(decryptString(309, 311, 1432));
        length = array != null ? array.length() : 0;
        HashSet<String> del = new HashSet<>(length);
        for (int i = 0; i < length; i++) {
          String tmp = array.optString(i, null);
          if (!TextUtils.isEmpty(tmp)) {
            del.add(tmp);
          }
        }
        store.onIdsChanged(add, del);
      }
    }
    return statusCode;
  }

  /**
   * Keeps only the listed keys that have a non-empty value, dropping every other parameter; for
   * ?a=1&b=&c=3 with queries {a, b}, only a=1 remains. The kept order follows HashMap iteration,
   * not the original URL. A null or empty URL comes back unchanged.
   */
  public static String filterQueryParams(String urlString, String[] queries) {
    if (TextUtils.isEmpty(urlString)) {
      return urlString;
    }
    Uri uri = Uri.parse(urlString);
    Map<String, String> map = new HashMap<>(queries.length);
    for (String key : queries) {
      String value = uri.getQueryParameter(key);
      if (!TextUtils.isEmpty(value)) {
        map.put(key, value);
      }
    }
    Uri.Builder builder = uri.buildUpon();
    builder.clearQuery();
    for (String key : map.keySet()) {
      builder.appendQueryParameter(key, map.get(key));
    }
    return builder.build().toString();
  }

  public static void setUriConfig(int regionType) {
    uriConfig = UriConfig.creatUriConfig(regionType);
  }

  /**
   * Appends the device offset and, when present, the joined server cities, encodes the query,
   * sends a GET, and returns true only when the reply parses and one field equals an expected
   * constant.
   */
  public static boolean checkTimezoneRequest(String url, JSONObject serverResponse) {
    StringBuilder sb = new StringBuilder(url);
    TimeZone tz = TimeZone.getDefault();
    // The raw offset ignores daylight saving and may be fractional, e.g. 19800000 ms gives 5.5.
    // Values outside -12..12 are clamped, so +14 is sent as 12.0.
    float timeZoneNum = ((float) tz.getRawOffset()) * 1.0f / (60 * 60 * 1000);
    if(timeZoneNum < -12) {
      timeZoneNum = -12;
    }
    if(timeZoneNum > 12) {
      timeZoneNum = 12;
    }
    appendQueryParam(sb, decryptString(523, 531, 4673), timeZoneNum + "");

    JSONArray serverRegion = serverResponse.optJSONArray(decryptString(531, 548, 9732));
    if (serverRegion != null) {
      try {
        // The first element seeds the string and each later city follows a one-character
        // separator, so three entries give three names joined by two separators. An empty array
        // makes get(0) throw JSONException, which is caught, and the parameter is then left out.
        String serverCity = ((JSONObject) serverRegion.get(0)).optString(decryptString(548, 565, 1056));
        for(int i=1; i<serverRegion.length(); i++) {
          JSONObject object = (JSONObject) serverRegion.get(i);
          String tempCity = object.optString(decryptString(565, 582, 1098));
          serverCity = serverCity + decryptString(582, 583, 54) + tempCity;
        }
        appendQueryParam(sb, decryptString(583, 600, 9554), serverCity);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    // Encoding runs after both parameters are appended, so when the flag is on they travel inside
    // the encoded blob.
    String urlString = encryptQuery(sb.toString());
    JSONObject timezoneResponse = null;

    String response = sendRequest(0, urlString, null, null);
    if (response != null) {
      try {
        timezoneResponse = new JSONObject(response);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    // A null, non-JSON or mismatching reply returns false; optString defaults to empty, so a
    // missing field also fails.
    if (timezoneResponse == null || !decryptString(600, 607, 1195).equals(timezoneResponse.optString(decryptString(607, 614, 9045), ""))) {
      return false;
    }
    return true;
  }

  /**
   * Does nothing when the builder is null or the key or value is empty. It searches the whole
   * buffer for '?' to choose the first-parameter separator or the following one, then appends the
   * key, a separator and the URI-encoded value.
   */
  protected static void appendQueryParam(StringBuilder sb, String key, String value) {
    if (sb == null || TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
      return;
    }
    if (sb.toString().indexOf('?') < 0) {
      sb.append(decryptString(520, 521, 322));
    } else {
      sb.append(decryptString(521, 522, 6163));
    }
    sb.append(key);
    sb.append(decryptString(522, 523, 4184));
    sb.append(Uri.encode(value));
  }

  /**
   * Returns the URL unchanged when empty or when the flag is off. Otherwise the whole original
   * query, queryKeys parameters included, is read before clearing, passed through
   * AppLog.toEncryptByte and Base64-encoded with URL_SAFE, and appended after the plain copies of
   * the queryKeys values.
   */
  private static String encryptQuery(String url) {
    if (TextUtils.isEmpty(url)) {
      return url;
    }
    if (!AppLog.getEncryptAndCompress()) {
      return url;
    }
    Uri uri = Uri.parse(url);
    String query = uri.getQuery();
    List<Pair> list = new ArrayList<>();
    for (String k : queryKeys) {
      String v = uri.getQueryParameter(k);
      if (!TextUtils.isEmpty(v)) {
        list.add(new Pair(k, v));
      }
    }
    Uri.Builder builder = uri.buildUpon();
    builder.clearQuery();
    for (Pair pair : list) {
      builder.appendQueryParameter((String) pair.first, (String) pair.second);
    }

    byte[] bytes = Base64.encode(AppLog.toEncryptByte(query), Base64.URL_SAFE);
    builder.appendQueryParameter(decryptString(424, 431, 9589), new String(bytes));
    return builder.build().toString();
  }

  /**
   * Posts the JSON as bytes in the default charset with no extra headers. The nested object is
   * returned only when the reply parses and one field equals an expected constant; every other
   * outcome returns null.
   */
  public static JSONObject postForData(String urlString, JSONObject jsonObject) {
    byte[] bodyBytes = jsonObject.toString().getBytes();
    String response = sendRequest(1, urlString, null, bodyBytes);
    JSONObject responseJson = null;
    if (response != null) {
      try {
        responseJson = new JSONObject(response);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    boolean serverRet = responseJson != null && decryptString(639, 646, 5327).equals(responseJson.optString(decryptString(646, 653, 9308), ""));
    JSONObject data = null;
    if (serverRet) {
      data = responseJson.optJSONObject(decryptString(653, 657, 4977));
    }
    return data;
  }

  public static UriConfig getUriConfig() {
    return uriConfig;
  }

  /**
   * The body always goes through AppLog.toEncryptByte, while the URL query is encoded only if the
   * flag is on. The whole parsed reply is returned without checking any field, or null when
   * sendRequest fails or the reply is not a JSON object.
   */
  public static JSONObject postEncrypted(String url, JSONObject jsonObject) {
    HashMap<String, String> headers = new HashMap<>(2);
    if (AppLog.getEncryptAndCompress()) {
      headers.put(decryptString(431, 443, 3045), decryptString(443, 477, 7443));
    } else {
      headers.put(decryptString(477, 489, 1419), decryptString(489, 520, 1196));
    }
    String res = sendRequest(1, encryptQuery(url), headers, AppLog.toEncryptByte(jsonObject.toString()));
    JSONObject json = null;
    if (res != null) {
      try {
        json = new JSONObject(res);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    return json;
  }

  /**
   * Same flow as postForData, but the check and the extracted field use different coded constants,
   * so the two methods are not interchangeable.
   */
  public static JSONObject postJson(String urlString, JSONObject jsonObject) {
    byte[] bodyBytes = jsonObject.toString().getBytes();
    String response = sendRequest(1, urlString, null, bodyBytes);
    JSONObject responseJson = null;
    if (response != null) {
      try {
        responseJson = new JSONObject(response);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }
    boolean serverRet = responseJson != null && decryptString(614, 624, 6270).equals(responseJson.optString(decryptString(624, 633, 6024), ""));
    JSONObject data = null;
    if (serverRet) {
      data = responseJson.optJSONObject(decryptString(633, 639, 8933));
    }
    return data;
  }

  // XOR-decodes the slice [start, end) of encryptedStrings with the given key
  private static String decryptString(int start, int end, int key) {
    // end is exclusive, so a slice such as (520, 521) yields a single character; the cast to char
    // keeps the low 16 bits of each XOR result.
    char[] chars = new char[end - start];
    for (int i = 0; i < end - start; ++i) {
      chars[i] = (char) (encryptedStrings[start + i] ^ key);
    }
    return new String(chars);
  }
}
