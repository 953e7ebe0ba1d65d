/*
 * Holds the data of one ad, turns a small JSON object into it and writes most of its state back
 * out as a nested JSON object. parseJson reads only the status, title, video url and three
 * EventReport fields, while toJson writes flat values, nested image, feature, developer, privacy,
 * video, extra and settings objects, and arrays for images, urls and filter words. JSON key
 * strings are not literals: each one is rebuilt at run time by decode from a consecutive slice of
 * the single static table encodedChars, XORed with a per-call key. Video-related getters fall back
 * to fixed defaults when no VideoInfo is set, so toJson always writes its video object. Calling
 * setSettings also starts cache work and queues this ad for an offline request.
 */
package com.bytedance.sdk.openadsdk.core.data;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.core.cache.WebResourceCache;
import com.bytedance.sdk.openadsdk.core.widget.webview.cache.OfflineWebUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告信息类
 */
public class AdInfo {
    private String source;
    private boolean muted; // 是否静音
    private boolean autoPlay; // 是否自动播放
    private boolean enabled; // 是否启用
    private TextLabel privacyInfo; // 隐私标签
    /**
     * Written by toJson as a raw number; nothing in this class reads it otherwise.
     */
    private long timestamp;
    private int duration;
    private EventReport developerInfo;
    private TargetingInfo targetingInfo; // 定向标签
    /**
     * Stays null until setAdSlot; toJson embeds adSlot.toJsonObj() only when it is set.
     */
    private AdSlot adSlot = null;
    /**
     * Starts empty and never null in this class; addFilterWord appends without checks and
     * getFilterWords hands out this same list.
     */
    private List<FilterWord> filterWords = new ArrayList<>(); // 负反馈
    /**
     * Starts empty; isComplete needs at least one entry, or at least three when interactionType is
     * 4, and every entry must report isValid.
     */
    private List<ImageInfo> materials = new ArrayList<>(); // 广告素材信息
    private String appName; // 应用名字
    /**
     * A fresh AdInfo gets a one-character title built by decode from table entry 0, so title is
     * non-null until parseJson or setTitle replaces it; equals and hashCode read it directly.
     */
    private String title = decode(0, 1, 5876); // 广告标题
    private String desc; // 广告描述
    private ImageInfo cover; // 广告封面
    private String videoUrl; // 视频资源
    private String imageUrl; // 图片地址
    private String landingUrl; // 落地页
    private String vendor;
    private String summary;
    /**
     * Null until setUniqueKey; equals compares it with TextUtils.equals, so two null keys match.
     */
    private String uniqueKey; // 唯一标识
    /**
     * Combined with enabled: isAutoLoad is true only when enabled and type is 1.
     */
    private int type;
    private int category;
    /**
     * The value 4 raises the minimum number of materials in isComplete from one to three.
     */
    private int interactionType; // 交互类型
    private int clickType = 0; // 点击类型
    /**
     * parseJson sets this to 4 for any non-null input; otherwise it stays 0 until setStatus.
     */
    private int status;
    private int rank = 0; // 该广告的rank
    /**
     * Only the value 1 makes isLandscape true; the default 0 does not.
     */
    private int layout = 0; // 布局方向，1横屏
    private int version = 1; // 广告版本
    private int sequence = 0;
    /**
     * Only the value 1 makes isFullPage true.
     */
    private int pageType = 0; // 是否全屏幕，1全屏
    /**
     * Created up front, so toJson writes the six feature flags unless setStatistics replaced this
     * with null.
     */
    private FeatureFlags statistics = new FeatureFlags(); // 功能开关
    /**
     * When null, getCountdown gives 1, getSkipType 1, getSkipSeconds -1, and getShowType,
     * getDisplayMode and getCloseType 0, while isVerified is false.
     */
    private VideoInfo videoInfo; // 视频信息
    private ImageInfo backupCover; // 备用封面
    private boolean skippable; // 是否可以跳过
    /**
     * Keeps -200 until setSortOrder; toJson writes whatever value is current.
     */
    private int sortOrder = -200; // 广告排序
    private JSONObject extraJson;
    /**
     * toJson copies each entry into a new JSONObject under the entry's key, so keys must be
     * strings the JSON layer accepts.
     */
    private Map<String, Object> extras;
    /**
     * Assign through setSettings only if the cache side effects are wanted; the field itself is
     * read by getSettings and toJson.
     */
    private ExtraConfig settings; // 额外配置
    /**
     * Both url lists start empty and are only ever reached through their getters, which return the
     * lists themselves, so callers fill them by adding to the returned list.
     */
    private List<String> imageUrls = new ArrayList<>();
    private List<String> videoUrls = new ArrayList<>();
    /**
     * Neither this nor resourceInfo is written by toJson; both are only stored and returned.
     */
    private JsMethodInfo pageCacheInfo;
    private JsMethodInfo resourceInfo;
    private ImageInfo icon; // 应用图标
    private ImageInfo adLogo;
    private AppInfo appInfo;
    private String templateData;
    private int templateStyle;
    private boolean loadingPageEnabled;
    private boolean loadingReportEnabled;

    // ==================== Inner Class ====================

    public static class ExtraConfig {
        /**
         * toJson writes all seven of these strings into one nested object; a null value leaves its
         * key out.
         */
        private String developer; // 开发者
        private String name; // 名称
        private String version; // 版本
        private String desc; // 描述
        private String permissions; // 权限
        private String privacyUrl; // 隐私地址
        private String functionUrl; // 功能地址
        public String getDeveloper() {
            return developer;
        }

        public void setDeveloper(String developer) {
            this.developer = developer;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getPermissions() {
            return permissions;
        }

        public void setPermissions(String permissions) {
            this.permissions = permissions;
        }

        public String getPrivacyUrl() {
            return privacyUrl;
        }

        public void setPrivacyUrl(String privacyUrl) {
            this.privacyUrl = privacyUrl;
        }

        public String getFunctionUrl() {
            return functionUrl;
        }

        public void setFunctionUrl(String functionUrl) {
            this.functionUrl = functionUrl;
        }
    }

    /**
     * Returns null for a null word, a word whose isValid is false, or when anything inside throws,
     * and the callers then drop that word; valid words become an object with id, name and selected
     * flag, plus their sub-options.
     */
    private JSONObject filterWordToJson(FilterWord filterWord) {
        if (filterWord == null) {
            return null;
        }
        try {
            if (filterWord.isValid()) {
                JSONObject filterObject = new JSONObject();
                // Keys come from table slices 1–3, 3–7 and 7–18, each with its own XOR key.
                filterObject.put(decode(1, 3, 9733), filterWord.getId());
                filterObject.put(decode(3, 7, 6828), filterWord.getName());
                filterObject.put(decode(7, 18, 6899), filterWord.getIsSelected());
                // Sub-options are turned into JSON by the same method, so nesting of any depth is
                // handled.
                if (filterWord.hasSecondOptions()) {
                    JSONArray secondWords = new JSONArray();
                    List<FilterWord> second = filterWord.getOptions();
                    // Sub-options that serialise to null are skipped, as in the top-level list.
                    for (FilterWord secondWord : second) {
                        JSONObject secondObject = filterWordToJson(secondWord);
                        if (secondObject != null) {
                            secondWords.put(secondObject);
                        }
                    }
                    // The options array is attached only when at least one sub-option serialised,
                    // so a word whose sub-options are all invalid looks like a word without
                    // options.
                    if (secondWords.length() > 0) {
                        filterObject.put(decode(18, 25, 6054), secondWords);
                    }
                }
                return filterObject;
            }
        } catch (Throwable ignore) {
        }
        // Reached both for invalid words and after any caught failure.
        return null;
    }

    /**
     * Does nothing for null input; otherwise reads five string fields and leaves every other field
     * as it was.
     */
    public void parseJson(JSONObject data) {
        if (data==null){
            return;
        }
        // Set before any field is read, so any non-null object, even an empty one, marks the ad
        // with status 4.
        status = 4;
        // optString yields an empty string for a missing key, so after parsing, title and videoUrl
        // are "" rather than null, and the initial title is always replaced.
        title = data.optString(decode(856, 858, 4116));
        videoUrl = data.optString(decode(858, 864, 6411));
        // A new EventReport replaces any earlier one, so values set on the previous developerInfo
        // are dropped.
        developerInfo = new EventReport();
        developerInfo.setPageUrl(data.optString(decode(864, 872, 6225)));
        developerInfo.setAdType(data.optString(decode(872, 876, 6874)));
        developerInfo.setPlacement(data.optString(decode(876, 888, 1565)));
    }

    /**
     * Used only by toJson's video object; 0 when no VideoInfo is set.
     */
    private int getCloseType() {
        return videoInfo == null ? 0 : videoInfo.getCloseType();
    }

    /**
     * Shared by every decode call: slice 0–1 builds the initial title, 1–25 the filter word keys,
     * 25–856 the toJson keys and 856–888 the parseJson keys, back to back, so the start/end pairs
     * only hold while each value stays at its index.
     */
    private static short[] encodedChars = {5828, 9836, 9825, 6850, 6861, 6849, 6857, 6810, 6784, 6828, 6784, 6806, 6815, 6806, 6800, 6791, 6806, 6807, 6089, 6102, 6098, 6095, 6089, 6088, 6101, 4173, 4170, 4176, 4161, 4182, 4165, 4167, 4176, 4173, 4171, 4170, 4219, 4176, 4189, 4180, 4161, 6717, 6696, 6715, 6702, 6700, 6717, 6678, 6716, 6715, 6693, 7998, 7995, 7936, 7990, 7995, 11403, 11415, 11405, 11402, 11419, 11421, 7829, 7813, 7828, 7811, 7811, 7816, 7829, 7822, 7817, 7826, 7304, 7301, 7327, 7296, 7301, 7303, 7305, 7347, 7311, 7299, 7298, 7320, 7326, 7299, 7296, 6298, 6278, 6283, 6291, 6325, 6280, 6283, 6296, 6325, 6297, 6274, 6277, 6301, 6325, 6302, 6275, 6279, 6287, 5368, 5346, 5326, 5345, 5373, 5360, 5352, 5360, 5363, 5373, 5364, 5759, 5731, 5742, 5750, 5742, 5741, 5731, 5738, 5712, 5755, 5750, 5759, 5738, 2506, 2518, 2523, 2499, 2523, 2520, 2518, 2527, 2533, 2505, 2510, 2499, 2518, 2527, 7077, 7097, 7092, 7084, 7050, 7095, 7092, 7079, 7050, 7078, 7073, 7084, 7097, 7088, 3008, 3023, 3062, 3019, 3013, 3014, 3018, 3010, 3062, 3013, 3033, 4648, 4655, 4657, 8132, 8137, 8133, 8139, 8132, 8152, 12227, 12253, 12240, 12224, 12252, 11837, 11831, 11835, 11834, 6835, 6836, 6826, 7777, 7788, 7776, 7790, 7777, 7805, 2461, 2435, 2446, 2462, 2434, 2672, 2684, 2661, 2678, 2657, 2636, 2682, 2686, 2674, 2676, 2678, 10882, 10900, 10882, 10882, 10904, 10910, 10911, 10926, 10881, 10896, 10883, 10896, 10908, 10882, 7177, 7174, 7171, 7177, 7169, 7221, 7199, 7194, 7194, 7183, 7192, 7221, 7177, 7173, 7172, 7198, 7183, 7172, 7198, 7221, 7179, 7192, 7183, 7179, 10702, 10689, 10692, 10702, 10694, 10738, 10712, 10717, 10717, 10696, 10719, 10738, 10691, 10690, 10691, 10738, 10702, 10690, 10691, 10713, 10696, 10691, 10713, 10738, 10700, 10719, 10696, 10700, 4046, 4033, 4036, 4046, 4038, 4082, 4033, 4034, 4058, 4040, 4063, 4082, 4046, 4034, 4035, 4057, 4040, 4035, 4057, 4082, 4044, 4063, 4040, 4044, 809, 806, 803, 809, 801, 789, 806, 805, 829, 815, 824, 789, 804, 805, 804, 789, 809, 805, 804, 830, 815, 804, 830, 789, 811, 824, 815, 811, 3162, 3157, 3152, 3162, 3154, 3174, 3163, 3148, 3149, 3149, 3158, 3159, 3174, 3160, 3147, 3164, 3160, 1291, 1284, 1281, 1291, 1283, 1335, 1310, 1281, 1292, 1293, 1287, 1335, 1289, 1306, 1293, 1289, 6347, 6340, 6337, 6347, 6339, 6391, 6345, 6362, 6349, 6345, 3486, 3483, 3468, 3475, 3472, 3467, 5428, 5427, 5421, 3596, 3585, 3597, 3587, 3596, 3600, 10496, 10526, 10515, 10499, 10527, 5726, 5722, 5718, 5712, 5714, 5827, 5848, 5855, 5831, 5871, 5829, 5826, 5852, 11472, 11487, 11482, 11472, 11480, 11500, 11462, 11457, 11487, 1876, 1868, 1867, 1866, 1857, 1915, 1866, 1873, 1865, 10316, 10321, 10316, 10324, 10333, 7075, 7074, 7092, 7076, 7093, 7086, 7095, 7091, 7086, 7080, 7081, 6695, 6714, 6710, 3110, 3106, 3118, 3112, 3114, 3088, 3106, 3104, 3115, 3114, 8103, 8125, 8081, 8126, 8098, 8111, 8119, 8111, 8108, 8098, 8107, 1810, 1813, 1807, 1822, 1801, 1816, 1822, 1803, 1807, 1828, 1821, 1815, 1818, 1820, 89, 78, 79, 79, 84, 85, 100, 79, 94, 67, 79, 10733, 10728, 10707, 10720, 10723, 10731, 10723, 2334, 2305, 2316, 2317, 2311, 2359, 2313, 2316, 2313, 2328, 2332, 2313, 2332, 2305, 2311, 2310, 1110, 1109, 1109, 1108, 1135, 1094, 1113, 1108, 1109, 1119, 1135, 1119, 1088, 1109, 1118, 1092, 1097, 1088, 1109, 3749, 3764, 3764, 3739, 3754, 3749, 3753, 3745, 1765, 1780, 1782, 1790, 1780, 1778, 1776, 1738, 1787, 1780, 1784, 1776, 311, 316, 292, 317, 319, 316, 306, 311, 268, 294, 289, 319, 10865, 10849, 10861, 10864, 10855, 2903, 2907, 2905, 2905, 2897, 2906, 2880, 2923, 2906, 2881, 2905, 5693, 5689, 5669, 5679, 5671, 5651, 5677, 5692, 5692, 5651, 5689, 5694, 5664, 1421, 1436, 1436, 1459, 1439, 1413, 1430, 1417, 5156, 5173, 5173, 5868, 5869, 5869, 5880, 5860, 5857, 5862, 5859, 5847, 5885, 5882, 5860, 1209, 1214, 1203, 1203, 1213, 1214, 1212, 1204, 1152, 1194, 1197, 1203, 3464, 3471, 3458, 3458, 3468, 3471, 3469, 3461, 3505, 3482, 3479, 3486, 3467, 790, 791, 791, 770, 813, 798, 795, 796, 793, 10813, 10802, 10807, 10799, 10814, 10793, 10756, 10796, 10804, 10793, 10815, 10792, 7127, 7131, 7105, 7130, 7104, 7147, 7120, 7131, 7107, 7130, 5222, 5243, 5235, 5226, 5233, 5218, 5239, 5226, 5228, 5229, 5212, 5239, 5226, 5230, 5222, 7941, 7962, 7959, 7958, 7964, 3578, 3566, 3567, 3572, 3524, 3572, 3563, 3582, 3573, 445, 438, 430, 439, 437, 438, 440, 445, 390, 436, 438, 445, 444, 2057, 2063, 2058, 2058, 2069, 2056, 2062, 2085, 2071, 2063, 2070, 2062, 2067, 2058, 2070, 2079, 5124, 5135, 5143, 5134, 5132, 5135, 5121, 5124, 5183, 5140, 5145, 5136, 5125, 1438, 1418, 1419, 1424, 1440, 1436, 1424, 1425, 1419, 1421, 1424, 1427, 5603, 5612, 5589, 5625, 5631, 5625, 5626, 5615, 5604, 5614, 5589, 5614, 5605, 5629, 5604, 5606, 5605, 5611, 5614, 5207, 5212, 5188, 5213, 5215, 5212, 5202, 5207, 5228, 5200, 5212, 5213, 5205, 5668, 5676, 5677, 5664, 5672, 5654, 5676, 5681, 5693, 11801, 11796, 7391, 7382, 7303, 6471, 6464, 6494, 10790, 10787, 10806, 10787, 11627, 11622, 11625, 11625, 11600, 11627, 11630, 11643, 11630, 6084, 6103, 6080, 6081, 6107, 6109, 6108, 5911, 5898, 5917, 5906, 5918, 5914, 5904, 5932, 5904, 5889, 5910, 5906, 5895, 5914, 5893, 5910, 3698, 3702, 3690, 3673, 3695, 3688, 3680, 3689, 4045, 4033, 4050, 4043, 4037, 4052, 4095, 4053, 4050, 4044, 4221, 4208, 6520, 6500, 6526, 6521, 6504, 6510, 6177, 6202, 6198, 6158, 6207, 6192, 6204, 6196, 6836, 6843, 6839, 6847, 1657, 1650, 1642, 1651, 1649, 1650, 1660, 1657, 1602, 1640, 1647, 1649};

    /**
     * Builds a string of end - start chars, where each char is the table value at start + i XORed
     * with key and cut to 16 bits; for example decode(1, 3, 9733) reads entries 1 and 2 and gives
     * a two-char string, start == end gives an empty string, and ranges outside the table throw.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Builds a new JSONObject on every call and never returns null; key order follows the put
     * calls below.
     */
    public JSONObject toJson() {
        JSONObject data = new JSONObject();
        // One try covers the whole build, so the first exception stops all later puts and the
        // partly filled object is returned with no error reported.
        try {
            // Android's JSONObject.put with a null value removes the key, so null strings such as
            // appName or desc simply do not appear.
            data.put(decode(25, 41, 4132), getStatus());
            data.put(decode(41, 51, 6729), getAppName());
            data.put(decode(51, 56, 8031), getTitle());
            data.put(decode(56, 62, 11512), getVideoUrl());
            data.put(decode(62, 72, 7910), isSkippable());
            data.put(decode(72, 87, 7404), getPageType());
            data.put(decode(87, 105, 6378), getSortOrder());
            // isEnabled is written here and again further down under a second key.
            data.put(decode(105, 116, 5265), isEnabled());
            data.put(decode(116, 129, 5647), getType());
            data.put(decode(129, 143, 2490), getLandingUrl());
            data.put(decode(143, 157, 7125), getRank());
            data.put(decode(157, 168, 2985), getLayout());
            ImageInfo cover = getCover();
            // A cover is written only when it exists and has a non-empty url; the backup cover
            // below follows the same rule.
            if (cover!=null&& !TextUtils.isEmpty((cover.getUrl()))){
                JSONObject imageObject = new JSONObject();
                imageObject.put(decode(168, 171, 4701), cover.getUrl());
                imageObject.put(decode(171, 177, 8108), cover.getHeight());
                imageObject.put(decode(177, 182, 12212), cover.getWidth());
                data.put(decode(182, 186, 11860), imageObject);
            }

            ImageInfo backupCover = getBackupCover();
            if (backupCover!=null&& !TextUtils.isEmpty((backupCover.getUrl()))){
                JSONObject imageObject = new JSONObject();
                imageObject.put(decode(186, 189, 6854), backupCover.getUrl());
                imageObject.put(decode(189, 195, 7689), backupCover.getHeight());
                imageObject.put(decode(195, 200, 2538), backupCover.getWidth());
                data.put(decode(200, 211, 2579), imageObject);
            }
            JSONObject extraJson = getExtraJson();
            if (extraJson!=null){
                data.put(decode(211, 225, 10993), extraJson);
            }
            FeatureFlags feature = getStatistics();
            // Non-null unless setStatistics(null) was called, since the field starts with a
            // FeatureFlags instance.
            if (feature!=null){
                JSONObject featureObject = new JSONObject();
                featureObject.put(decode(225, 249, 7274), feature.showBanner);
                featureObject.put(decode(249, 277, 10669), feature.showVideo);
                featureObject.put(decode(277, 301, 4013), feature.showLogo);
                featureObject.put(decode(301, 329, 842), feature.showTitle);
                featureObject.put(decode(329, 346, 3129), feature.showDesc);
                featureObject.put(decode(346, 362, 1384), feature.showCta);
                data.put(decode(362, 372, 6312), featureObject);
            }
            AdSlot adSlot = getAdSlot();
            if (adSlot!=null){
                // The slot serialises itself; its object is nested under its own key.
                JSONObject slotObject = adSlot.toJsonObj();
                data.put(decode(372, 378, 3583), slotObject);
            }
            List<ImageInfo> materials = getMaterials();
            // Each material becomes a url/height/width object in list order; an empty list still
            // writes an empty array.
            if (materials!=null){
                JSONArray imageArray = new JSONArray();
                for (ImageInfo image: materials){
                    JSONObject imageObject = new JSONObject();
                    imageObject.put(decode(378, 381, 5441), image.getUrl());
                    imageObject.put(decode(381, 387, 3684), image.getHeight());
                    imageObject.put(decode(387, 392, 10615), image.getWidth());
                    imageArray.put(imageObject);
                }
                data.put(decode(392, 397, 5687), imageArray);
            }
            List<String> imageUrls = getImageUrls();
            // These url lists are only assigned at declaration, so both arrays are always written,
            // empty when nothing was added.
            if (imageUrls!=null){
                JSONArray urlArray = new JSONArray();
                for (String url: imageUrls){
                    urlArray.put(url);
                }
                data.put(decode(397, 405, 5808), urlArray);
            }
            List<String> videoUrls = getVideoUrls();
            if (videoUrls!=null){
                JSONArray urlArray = new JSONArray();
                for (String url: videoUrls){
                    urlArray.put(url);
                }
                data.put(decode(405, 414, 11443), urlArray);
            }
            data.put(decode(414, 423, 1828), getImageUrl());
            data.put(decode(423, 428, 10296), getSource());
            data.put(decode(428, 439, 7111), getVendor());
            data.put(decode(439, 442, 6722), getUniqueKey());
            data.put(decode(442, 452, 3151), getInteractionType());
            // Same value as the isEnabled put near the top, under a different key.
            data.put(decode(452, 463, 8142), isEnabled());
            data.put(decode(463, 477, 1915), getCategory());
            data.put(decode(477, 488, 59), getDesc());
            data.put(decode(488, 495, 10636), getVersion());
            data.put(decode(495, 511, 2408), getSequence());
            data.put(decode(511, 530, 1072), getClickType());

            EventReport developerInfo = getDeveloperInfo();
            if (developerInfo!=null){
                JSONObject developerObject = new JSONObject();
                developerObject.put(decode(530, 538, 3780), developerInfo.getAdType());
                developerObject.put(decode(538, 550, 1685), developerInfo.getPageUrl());
                developerObject.put(decode(550, 562, 339), developerInfo.getPlacement());
                developerObject.put(decode(562, 567, 10754), developerInfo.getClicks());
                developerObject.put(decode(567, 578, 2868), developerInfo.getImpressions());
                developerObject.put(decode(578, 591, 5708), developerInfo.getExtra());
                developerObject.put(decode(591, 599, 1516), developerInfo.getDuration());
                data.put(decode(599, 602, 5189), developerObject);
            }

            TextLabel privacyInfo = getPrivacyInfo();
            if (privacyInfo!=null){
                JSONObject privacyObject = new JSONObject();
                privacyObject.put(decode(602, 614, 5768), privacyInfo.getTitle());
                privacyObject.put(decode(614, 626, 1247), privacyInfo.getSubtitle());
                privacyObject.put(decode(626, 639, 3566), privacyInfo.getLevel());
                data.put(decode(639, 648, 882), privacyObject);
            }
            List<FilterWord> filterWords = getFilterWords();
            if (filterWords!=null){
                JSONArray filterArray = new JSONArray();
                // Words that filterWordToJson rejects are skipped, so the array can be shorter
                // than the list.
                for (FilterWord filterWord: filterWords){
                    JSONObject filterObject = filterWordToJson(filterWord);
                    if (filterObject!=null){
                        filterArray.put(filterObject);
                    }
                }
                data.put(decode(648, 660, 10843), filterArray);
            }
            data.put(decode(660, 670, 7092), getDuration());
            data.put(decode(670, 685, 5123), getTimestamp());
            TargetingInfo targetingInfo = getTargetingInfo();
            if (targetingInfo!=null){
                // The targeting data is stored as returned, under one key.
                data.put(decode(685, 690, 8051), targetingInfo.getData());
            }

            // Always written, even without VideoInfo; with no VideoInfo it holds countdown 1,
            // showType 0, closeType 0, skipSeconds -1, displayMode 0 and skipType 1.
            JSONObject videoObject = new JSONObject();
            videoObject.put(decode(690, 699, 3483), getCountdown());
            videoObject.put(decode(699, 712, 473), getShowType());
            videoObject.put(decode(712, 728, 2170), getCloseType());
            videoObject.put(decode(728, 741, 5216), getSkipSeconds());
            videoObject.put(decode(741, 753, 1535), getDisplayMode());
            videoObject.put(decode(753, 772, 5514), getSkipType());
            data.put(decode(772, 785, 5171), videoObject);

            if (getExtras()!=null){
                JSONObject extraObject = new JSONObject();
                Map<String, Object> extraMap = getExtras();
                Set<Map.Entry<String, Object>> set = extraMap.entrySet();
                // An empty map still writes an empty object under its key.
                if (set!=null&&!set.isEmpty()){
                    for (Map.Entry<String, Object> entry : set){
                        extraObject.put(entry.getKey(), entry.getValue());
                    }
                }
                data.put(decode(785, 794, 5705), extraObject);
            }

            ExtraConfig config = getSettings();
            if (config!=null){
                JSONObject configObject = new JSONObject();
                configObject.put(decode(794, 796, 11888), config.getName());
                configObject.put(decode(796, 799, 7346), config.getDesc());
                configObject.put(decode(799, 802, 6450), config.getDeveloper());
                configObject.put(decode(802, 806, 10818), config.getVersion());
                configObject.put(decode(806, 815, 11535), config.getPermissions());
                configObject.put(decode(815, 822, 6066), config.getPrivacyUrl());
                configObject.put(decode(822, 838, 6003), config.getFunctionUrl());
                data.put(decode(838, 846, 3590), configObject);
            }

            // Last put, so any earlier failure leaves it out.
            data.put(decode(846, 856, 4000), getSummary());
        } catch (Exception ignore) {
        }
        return data;
    }

    /**
     * Two ads are equal when both title and uniqueKey match. uniqueKey starts as null, and two
     * null keys count as matching.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Comparing getClass rather than using instanceof means a subclass instance never equals a
        // plain AdInfo.
        if (o == null || getClass() != o.getClass())
            return false;
        AdInfo adInfo = (AdInfo) o;
        return title.equals(adInfo.title) && TextUtils.equals(uniqueKey, adInfo.uniqueKey);
    }

    /**
     * Uses the same two fields as equals, so the equals/hashCode contract holds. A null title
     * throws here too; a null uniqueKey hashes as 0.
     */
    @Override
    public int hashCode() {
        int result = title.hashCode();
        result = 31 * result + (uniqueKey == null ? 0 : uniqueKey.hashCode());
        return result;
    }

    // ==================== Getter and Setter ====================

    public AdSlot getAdSlot() {
        return adSlot;
    }

    public void setAdSlot(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public List<FilterWord> getFilterWords() {
        // This is the live list, not a copy, so changes made by callers show up in toJson.
        return filterWords;
    }

    public void addFilterWord(FilterWord filterWord) {
        // No null or duplicate check; null words are later skipped by filterWordToJson.
        this.filterWords.add(filterWord);
    }

    public FeatureFlags getStatistics() {
        return statistics;
    }

    public void setStatistics(FeatureFlags statistics) {
        this.statistics = statistics;
    }


    /**
     * True when no TargetingInfo is set or its playable type is anything but 1; isPlayable is its
     * negation.
     */
    public boolean isNotPlayable() {
        return this.targetingInfo == null || this.targetingInfo.getPlayableType() != 1;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public EventReport getDeveloperInfo() {
        return developerInfo;
    }

    public void setDeveloperInfo(EventReport developerInfo) {
        this.developerInfo = developerInfo;
    }

    public List<ImageInfo> getMaterials() {
        return materials;
    }

    public void addMaterial(ImageInfo image) {
        // Appended in order; toJson writes materials in this order.
        this.materials.add(image);
    }

    public void setCover(ImageInfo cover) {
        this.cover = cover;
    }

    public ImageInfo getCover() {
        return cover;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public void setLandingUrl(String landingUrl) {
        this.landingUrl = landingUrl;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUniqueKey() {
        return uniqueKey;
    }

    public void setUniqueKey(String uniqueKey) {
        this.uniqueKey = uniqueKey;
    }

    public int getInteractionType() {
        return interactionType;
    }

    public void setInteractionType(int interactionType) {
        this.interactionType = interactionType;
    }

    /**
     * With enabled true and type 1 this is true; enabled false or, for example, type 2 makes it
     * false.
     */
    public boolean isAutoLoad() {
        return isEnabled() && getType() == 1;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return this.version;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getStatus() {
        return this.status;
    }

    public void setLayout(int layout) {
        this.layout = layout;
    }

    public boolean isLandscape() {
        // Only layout 1 counts; 0 or 2 both give false.
        return this.layout == 1;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public boolean isAutoPlay() {
        return this.autoPlay;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public TextLabel getPrivacyInfo() {
        return privacyInfo;
    }

    public void setPrivacyInfo(TextLabel privacyInfo) {
        this.privacyInfo = privacyInfo;
    }

    public int getLayout() {
        return this.layout;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public int getSequence() {
        return this.sequence;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * 是否是全屏广告
     *
     * @return true 全屏
     */
    public boolean isFullPage() {
        // Only pageType 1 counts; the default 0 gives false.
        return getPageType() == 1;
    }

    public int getPageType() {
        return this.pageType;
    }

    public void setVideoInfo(VideoInfo videoInfo) {
        this.videoInfo = videoInfo;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    /**
     * Defaults to 0 without VideoInfo, which makes isVisible false.
     */
    public int getDisplayMode() {
        return videoInfo == null ? 0 : videoInfo.getDisplayMode();
    }

    public boolean isSkippable() {
        return skippable;
    }

    public void setSkippable(boolean skippable) {
        this.skippable = skippable;
    }

    public int getCountdown() {
        // Defaults to 1 without VideoInfo.
        return videoInfo == null ? 1 : videoInfo.getCountdown();
    }

    /**
     * Because getSkipType defaults to 1, an ad without VideoInfo reports skipping as enabled.
     */
    public boolean isSkipEnabled() {
        return getSkipType() == 1;
    }

    public int getSkipSeconds() {
        // Defaults to -1 without VideoInfo.
        return videoInfo == null ? -1 : videoInfo.getSkipSeconds();
    }

    public int getShowType() {
        return videoInfo == null ? 0 : videoInfo.getShowType();
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isVerified() {
        // False whenever no VideoInfo is set.
        return videoInfo != null && videoInfo.isVerified();
    }

    public TargetingInfo getTargetingInfo() {
        return targetingInfo;
    }

    public void setTargetingInfo(TargetingInfo targetingInfo) {
        this.targetingInfo = targetingInfo;
    }

    public boolean isInteractive() {
        // Needs a TargetingInfo whose interactive type is exactly 1; isPlayableStyle returns the
        // same value.
        return this.targetingInfo != null && this.targetingInfo.getInteractiveType() == 1;
    }

    public int getSkipType() {
        return videoInfo == null ? 1 : videoInfo.getSkipType();
    }

    public boolean isVisible() {
        // True only when the display mode is 1, so false without VideoInfo.
        return getDisplayMode() == 1;
    }

    public boolean isComplete() {
        // Example: one valid material gives true for most interaction types, but interactionType 4
        // with two valid materials gives false and with three gives true; any invalid entry makes
        // it false.
        if (this.materials.isEmpty())
            return false;
        if (getInteractionType() == 4 && this.materials.size() < 3)
            return false;
        for (ImageInfo image : this.materials) {
            if (!image.isValid())
                return false;
        }
        return true;
    }

    public void setExtras(Map<String, Object> extras) {
        this.extras = extras;
    }

    public Map<String, Object> getExtras() {
        return extras;
    }

    public void setBackupCover(ImageInfo backupCover) {
        this.backupCover = backupCover;
    }

    public ImageInfo getBackupCover() {
        return backupCover;
    }

    public void setExtraJson(JSONObject extraJson) {
        this.extraJson = extraJson;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public void setSettings(ExtraConfig settings) {
        // The field is assigned first; then every call, even with the same or a null config,
        // initialises the WebResourceCache singleton and queues an offline request for this ad.
        this.settings = settings;
        WebResourceCache.getInstance().initCache();
        OfflineWebUtils.addOfflineRequest(this);
    }

    public ExtraConfig getSettings() {
        return settings;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getImageUrls() {
        // Returns the live list, which is the only way to fill it.
        return imageUrls;
    }

    public List<String> getVideoUrls() {
        return videoUrls;
    }

    /** The offline web page of the ad: its url, the url describing it, and its cache key. */
    public JsMethodInfo getPageCacheInfo() {
        return pageCacheInfo;
    }

    public void setPageCacheInfo(JsMethodInfo pageCacheInfo) {
        this.pageCacheInfo = pageCacheInfo;
    }

    /** The ad's web resource package (a zip that WebResourceCache unpacks and serves). */
    public JsMethodInfo getResourceInfo() {
        return resourceInfo;
    }

    public void setResourceInfo(JsMethodInfo resourceInfo) {
        this.resourceInfo = resourceInfo;
    }


    public ImageInfo getIcon() {
        return icon;
    }

    public void setIcon(ImageInfo icon) {
        this.icon = icon;
    }

    public ImageInfo getAdLogo() {
        return adLogo;
    }

    /** The app a download ad offers, or null. */
    public AppInfo getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    /** The end-card template's data (a JSON object with the template's id and MD5), or null. */
    public String getTemplateData() {
        return templateData;
    }

    public int getTemplateStyle() {
        return templateStyle;
    }

    /** The video's playable type: 1 a pure playable (no video), 0 without video. */
    public int getPlayableType() {
        // 0 when no TargetingInfo is set.
        return targetingInfo == null ? 0 : targetingInfo.getPlayableType();
    }

    /** A playable ad: the opposite of isNotPlayable. */
    public boolean isPlayable() {
        // True only when a TargetingInfo exists and its playable type is 1.
        return !isNotPlayable();
    }

    /** An ad whose playable page has its interactive style. */
    public boolean isPlayableStyle() {
        return isInteractive();
    }

    /** Whether a playable shows its loading page while it loads. */
    public boolean isLoadingPageEnabled() {
        return loadingPageEnabled;
    }

    /** Whether the loading page's state is reported as soon as the page tells it. */
    public boolean isLoadingReportEnabled() {
        return loadingReportEnabled;
    }
}
