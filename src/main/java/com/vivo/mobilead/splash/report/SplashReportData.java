/*
 * Collects values about one splash ad into a concurrent map and, after a delay scheduled when
 * initExtras is first called, reports them as one JSON string through ReportUtil. toJson lays the
 * map out as one top-level value and three sections, the second of which holds two nested objects.
 * Each field name comes from stripKeyPrefix applied to a decoded key, and each value is read from
 * the map under another decoded key. After the report runs, the entry is removed from SplashCache
 * and the map is dropped, so later putExtra calls are ignored.
 */
package com.vivo.mobilead.splash.report;

import com.vivo.ad.model.ADItemData;
import com.vivo.mobilead.util.ReportUtil;
import com.vivo.mobilead.util.WorkerThread;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashReportData {

  private static short[] encoded = {8488, 2720, 2727, 2720, 2749, 2803, 2720, 2727, 2720, 2749, 579, 580, 579, 606, 528,
          579, 580, 579, 606, 3627, 3628, 3627, 3638, 3704, 3633, 3638, 3619, 3621, 3623, 3699, 7464, 7471, 7464,
          7477, 7547, 7474, 7477, 7456, 7462, 7460, 7536, 2570, 2573, 2570, 2583, 2649, 2576, 2583, 2562, 2564, 2566,
          2641, 3358, 3353, 3358, 3331, 3405, 3332, 3331, 3350, 3344, 3346, 3397, 9472, 9475, 9485, 9480, 9558, 9472,
          9475, 9485, 9480, 762, 761, 759, 754, 684, 762, 761, 759, 754, 435, 432, 446, 443, 485, 428, 427, 446, 440,
          442, 494, 2283, 2280, 2278, 2275, 2237, 2292, 2291, 2278, 2272, 2274, 2230, 9170, 9169, 9183, 9178, 9092,
          9165, 9162, 9183, 9177, 9179, 9100, 2971, 2968, 2966, 2963, 3021, 2948, 2947, 2966, 2960, 2962, 3013, 599,
          596, 602, 607, 513, 584, 591, 602, 604, 606, 520, 49, 50, 60, 57, 103, 46, 41, 60, 58, 56, 110, 8924, 8927,
          8913, 8916, 8842, 8899, 8916, 8923, 8956, 8927, 8913, 8916, 1407, 1404, 1394, 1399, 1321, 1399, 1394, 1383,
          1394, 1375, 1404, 1394, 1399, 5354, 5373, 5362, 5365, 5366, 5368, 5373, 5283, 5354, 5357, 5368, 5374, 5372,
          5288, 4108, 4123, 4116, 4115, 4112, 4126, 4123, 4165, 4108, 4107, 4126, 4120, 4122, 4174, 6401, 6422, 6425,
          6430, 6429, 6419, 6422, 6472, 6401, 6406, 6419, 6421, 6423, 6464, 2481, 2470, 2473, 2478, 2477, 2467, 2470,
          2552, 2481, 2486, 2467, 2469, 2471, 2544, 5264, 5269, 5248, 5269, 5272, 5275, 5269, 5264, 5326, 5255, 5248,
          5269, 5267, 5265, 5317, 4588, 4585, 4604, 4585, 4580, 4583, 4585, 4588, 4530, 4603, 4604, 4585, 4591, 4589,
          4537, 2712, 2717, 2696, 2717, 2704, 2707, 2717, 2712, 2758, 2703, 2696, 2717, 2715, 2713, 2766, 6702, 6699,
          6718, 6699, 6694, 6693, 6699, 6702, 6768, 6713, 6718, 6699, 6701, 6703, 6776, 9635, 9638, 9651, 9638, 9643,
          9640, 9638, 9635, 9725, 9652, 9651, 9638, 9632, 9634, 9716, 936, 941, 952, 941, 928, 931, 941, 936, 1014,
          959, 952, 941, 939, 937, 1023, 3838, 3835, 3822, 3835, 3830, 3829, 3835, 3838, 3744, 3817, 3822, 3835, 3837,
          3839, 3758, 6559, 6554, 6543, 6554, 6551, 6548, 6554, 6559, 6593, 6536, 6543, 6554, 6556, 6558, 6607, 6033,
          6036, 6017, 6036, 6041, 6042, 6036, 6033, 6095, 6022, 6017, 6036, 6034, 6032, 6080, 6696, 6701, 6712, 6701,
          6688, 6691, 6701, 6696, 6774, 6719, 6712, 6701, 6699, 6697, 6777, 4837, 4832, 4853, 4832, 4845, 4846, 4832,
          4837, 4795, 4850, 4853, 4832, 4838, 4836, 4791, 4838, 4835, 4854, 4835, 4846, 4845, 4835, 4838, 4792, 4849,
          4854, 4835, 4837, 4839, 4788, 9216, 9221, 9232, 9221, 9224, 9227, 9221, 9216, 9310, 9239, 9232, 9221, 9219,
          9217, 9299, 4142, 4139, 4158, 4139, 4134, 4133, 4139, 4142, 4208, 4153, 4158, 4139, 4141, 4143, 4221, 5607,
          5628, 5627, 5603, 5550, 5607, 5628, 5627, 5603, 9524, 9519, 9512, 9520, 9597, 9524, 9519, 9512, 9520, 7700,
          7695, 7688, 7696, 7773, 7701, 7682, 7700, 7698, 7691, 7699, 8809, 8818, 8821, 8813, 8736, 8808, 8831, 8809,
          8815, 8822, 8814, 3628, 3639, 3632, 3624, 3685, 3628, 3627, 3646, 3640, 3642, 3694, 9577, 9586, 9589, 9581,
          9504, 9577, 9582, 9595, 9597, 9599, 9515, 4549, 4574, 4569, 4545, 4492, 4549, 4546, 4567, 4561, 4563, 4484,
          8246, 8237, 8234, 8242, 8319, 8246, 8241, 8228, 8226, 8224, 8311, 5206, 5197, 5194, 5202, 5151, 5206, 5201,
          5188, 5186, 5184, 5142, 7598, 7605, 7602, 7594, 7655, 7598, 7593, 7612, 7610, 7608, 7662, 1866, 1873, 1878,
          1870, 1795, 1866, 1869, 1880, 1886, 1884, 1802, 1894, 1800, 3644, 3623, 3616, 3640, 3701, 3644, 3643, 3630,
          3624, 3626, 3708, 3600, 3710, 5680, 5675, 5676, 5684, 5753, 5680, 5687, 5666, 5668, 5670, 5744, 5660, 5745,
          7109, 7134, 7129, 7105, 7052, 7109, 7106, 7127, 7121, 7123, 7045, 7145, 7044, 1889, 1914, 1917, 1893, 1832,
          1889, 1894, 1907, 1909, 1911, 1830, 9008, 9003, 9004, 9012, 9081, 9008, 9015, 8994, 8996, 8998, 9079};

  /**
   * Null until initExtras runs and null again after ReportTask finishes, so every builder and
   * toJson checks it first. ConcurrentHashMap rejects null keys and values, so putExtra with a
   * null value throws.
   */
  private ConcurrentHashMap<String, Object> extras;
  /**
   * Set by SplashCache.put; ReportTask uses it to remove this entry from that cache.
   */
  public String cacheKey;
  /**
   * adItem and adType are read when ReportTask runs, not when it is scheduled, so setting them at
   * any point before the delay ends still reaches the report.
   */
  public ADItemData adItem;
  public int adType;


  /**
   * Inner, not static, so it reads and clears the fields of the SplashReportData that scheduled
   * it. It has its own one-element encoded array and an instance decode, separate from the outer
   * static ones.
   */
  public class ReportTask implements Runnable {

    private short[] encoded = {-23645};

    @Override
    public void run() {
      // The JSON is built when the task runs, so values added during the delay are included; if
      // extras was already dropped or a JSON error occurs, toJson yields an empty string, which is
      // still passed on.
      ReportUtil.reportSplashAdLink(decode(0, 1, -23664), toJson(), adType, adItem);
      SplashCache.getInstance().remove(cacheKey);
      // Clearing and nulling the map afterwards turns later putExtra calls into no-ops and makes a
      // second toJson on this object return an empty string.
      if (extras != null) {
        extras.clear();
        extras = null;
      }
    }

    private String decode(int start, int end, int key) {
      char[] chars = new char[end - start];
      for (int index = 0; index < end - start; index++) {
        chars[index] = (char) (encoded[start + index] ^ key);
      }
      return new String(chars);
    }
  }

  private JSONObject buildFirstSection() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    if (extras == null) {
      return jsonObject;
    }
    // JSONObject.put with a null value removes the name, so a value never put into extras leaves
    // its field out of the section instead of writing null.
    jsonObject.put(stripKeyPrefix(decode(1, 10, 2761)), extras.get(decode(10, 19, 554)));
    jsonObject.put(stripKeyPrefix(decode(19, 30, 3650)), extras.get(decode(30, 41, 7489)));
    jsonObject.put(stripKeyPrefix(decode(41, 52, 2659)), extras.get(decode(52, 63, 3447)));
    return jsonObject;
  }

  private JSONObject buildSecondSection() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    if (extras == null) {
      return jsonObject;
    }
    jsonObject.put(stripKeyPrefix(decode(63, 72, 9580)), extras.get(decode(72, 81, 662)));
    jsonObject.put(stripKeyPrefix(decode(81, 92, 479)), extras.get(decode(92, 103, 2183)));
    jsonObject.put(stripKeyPrefix(decode(103, 114, 9150)), extras.get(decode(114, 125, 3063)));
    jsonObject.put(stripKeyPrefix(decode(125, 136, 571)), extras.get(decode(136, 147, 93)));
    // The last two fields are nested objects built by the child methods; they are always added,
    // even when empty, because a JSONObject is never null.
    jsonObject.put(stripKeyPrefix(decode(147, 159, 8880)), buildSecondSectionFirstChild());
    jsonObject.put(stripKeyPrefix(decode(159, 172, 1299)), buildSecondSectionSecondChild());
    return jsonObject;
  }

  private JSONObject buildSecondSectionFirstChild() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    if (extras == null) {
      return jsonObject;
    }
    jsonObject.put(stripKeyPrefix(decode(172, 186, 5273)), extras.get(decode(186, 200, 4223)));
    jsonObject.put(stripKeyPrefix(decode(200, 214, 6514)), extras.get(decode(214, 228, 2498)));
    return jsonObject;
  }

  private JSONObject buildSecondSectionSecondChild() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    if (extras == null) {
      return jsonObject;
    }
    jsonObject.put(stripKeyPrefix(decode(228, 243, 5364)), extras.get(decode(243, 258, 4488)));
    jsonObject.put(stripKeyPrefix(decode(258, 273, 2812)), extras.get(decode(273, 288, 6730)));
    jsonObject.put(stripKeyPrefix(decode(288, 303, 9671)), extras.get(decode(303, 318, 972)));
    jsonObject.put(stripKeyPrefix(decode(318, 333, 3738)), extras.get(decode(333, 348, 6651)));
    jsonObject.put(stripKeyPrefix(decode(348, 363, 6133)), extras.get(decode(363, 378, 6732)));
    jsonObject.put(stripKeyPrefix(decode(378, 393, 4737)), extras.get(decode(393, 408, 4738)));
    jsonObject.put(stripKeyPrefix(decode(408, 423, 9316)), extras.get(decode(423, 438, 4170)));
    return jsonObject;
  }

  private JSONObject buildThirdSection() throws JSONException {
    JSONObject jsonObject = new JSONObject();
    if (extras == null) {
      return jsonObject;
    }
    // As in the other sections, a field is written only if extras holds a value for its lookup key
    // at the moment toJson runs.
    jsonObject.put(stripKeyPrefix(decode(438, 447, 5524)), extras.get(decode(447, 456, 9543)));
    jsonObject.put(stripKeyPrefix(decode(456, 467, 7783)), extras.get(decode(467, 478, 8730)));
    jsonObject.put(stripKeyPrefix(decode(478, 489, 3679)), extras.get(decode(489, 500, 9498)));
    jsonObject.put(stripKeyPrefix(decode(500, 511, 4534)), extras.get(decode(511, 522, 8261)));
    jsonObject.put(stripKeyPrefix(decode(522, 533, 5157)), extras.get(decode(533, 544, 7645)));
    jsonObject.put(stripKeyPrefix(decode(544, 557, 1849)), extras.get(decode(557, 570, 3663)));
    jsonObject.put(stripKeyPrefix(decode(570, 583, 5699)), extras.get(decode(583, 596, 7094)));
    jsonObject.put(stripKeyPrefix(decode(596, 607, 1810)), extras.get(decode(607, 618, 9027)));
    return jsonObject;
  }

  private String stripKeyPrefix(String originalKey) {
    String prefixSplit = decode(0, 1, 8466);
    // String.split treats the separator as a regular expression and drops trailing empty pieces. A
    // key that splits into pieces p0, p1 and p2 returns p1. A key that starts with the separator
    // returns the text after it. A key without the separator gives a one-element array and is
    // returned unchanged.
    String[] splitArray = originalKey.split(prefixSplit);
    if (splitArray != null && splitArray.length > 1) {
      return splitArray[1];
    }
    return originalKey;
  }

  public void setAdItem(ADItemData adItem) {
    this.adItem = adItem;
  }

  /**
   * Only the first call creates the map and schedules the one report through WorkerThread with a
   * delay argument of 10000. Later calls change nothing until the task has nulled the map; a call
   * after that would start a new map and a new report.
   */
  public void initExtras() {
    if (extras == null) {
      extras = new ConcurrentHashMap<>();
      WorkerThread.runOnWorkerThread(new ReportTask(), 10000L);
    }
  }

  public void putExtra(String key, Object value) {
    // Reading the field into a local keeps the null check and the put on the same map even if
    // ReportTask nulls the field in between; a value put into that cleared map is simply lost.
    ConcurrentHashMap<String, Object> map = extras;
    if (map != null) {
      map.put(key, value);
    }
  }

  public String toJson() {
    JSONObject json = new JSONObject();
    if (extras == null) {
      return "";
    }
    try {
      // The top-level value is copied straight from extras under the same SplashKeys name.
      json.put(SplashKeys.TOP_LEVEL, extras.get(SplashKeys.TOP_LEVEL));
      json.put(SplashKeys.FIRST_SECTION, buildFirstSection());
      json.put(SplashKeys.SECOND_SECTION, buildSecondSection());
      json.put(SplashKeys.THIRD_SECTION, buildThirdSection());
    } catch (JSONException e) {
      return "";
    }
    return json.toString();
  }

  public void setCacheKey(String cacheKey) {
    this.cacheKey = cacheKey;
  }

  public void setAdType(int adType) {
    this.adType = adType;
  }

  // 异或解码 encoded 中 [start, end) 段的字符
  private static String decode(int start, int end, int key) {
    // Same XOR scheme as in ReportTask but over the static encoded array; every range passed here
    // must stay within its bounds.
    char[] chars = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      chars[index] = (char) (encoded[start + index] ^ key);
    }
    return new String(chars);
  }
}
