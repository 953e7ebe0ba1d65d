/*
 * Extends the base plugin entry with an enabled flag, a category, and account and configuration
 * fields, and adds conversion to and from a Map. toMap writes the enabled flag as 1 or 0, adds the
 * category when it is non-empty, and then lets putFields add the inherited fields. fromMap reads
 * an enabled value and a category, then hands the rest of the map to readFields. The uuid, token,
 * pluginId, configTime and pluginSign fields take no part in the map conversion. Keys and log text
 * come from this class's own encodedData table through its private decode.
 */
package com.vivo.sdkplugin.info;

import android.text.TextUtils;

import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class PluginInfo extends BasePluginInfo {

    /**
     * 插件是否启用
     */
    protected boolean enabled = false;
    /**
     * 分类
     */
    private String category;
    /** The signed-in account, from the sign-in page's cookies. */
    private String uuid;
    private String token;
    private String pluginId;
    private String configTime;
    private String pluginSign;

    /**
     * Returns a new HashMap on each call. The enabled entry is always present: true gives "1" and
     * false gives "0", through String.valueOf on the int.
     */
    public Map toMap() {

        Map map = new HashMap();

        String enabledValue = String.valueOf(enabled?1:0);
        map.put(decode(139,146,-30385), enabledValue);

        if(!TextUtils.isEmpty(category)){
            map.put(decode(146,155,-25798),category);
        }

        putFields(map);

        return map;
    }

    /**
     * Logs an error and returns null for a null or empty map, so callers must handle null.
     * Otherwise it returns a new instance even when none of the known keys is present.
     */
    public static PluginInfo fromMap(Map map) {
        if(map == null || map.size() <= 0){
            LogUtils.e(decode(16,24,19418),decode(24,63,31621));
            return null;
        }

        PluginInfo info = new PluginInfo();

        String value = (String)map.get(decode(0,7,32056));
        if(!TextUtils.isEmpty(value)){
            // Only the exact string "1" enables the plugin; any other non-empty value, such as
            // "true", disables it, and a missing value leaves the default false.
            info.setEnabled(String.valueOf(1).equals(value));
        }

        value = (String)map.get(decode(7,16,18246));
        if(!TextUtils.isEmpty(value)){
            info.setCategory(value);
        }

        readFields(map,info);

        return info;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        // The detailed string, with package, reference, description, enabled flag and icon URL, is
        // built only when LogUtils.DEBUG is set. Otherwise the call falls through to Object's
        // default identity string, because BasePluginInfo does not override toString.
        if(LogUtils.DEBUG){
            return decode(63,81,20872)+pkgName+decode(81,99,17364)+refPackage+decode(99,111,29226)+description+decode(111,124,23307)+enabled+decode(124,138,16607)+iconUrl+decode(138,139,18900);
        }else {
            return super.toString();
        }
    }

    public String getUserId() {
        return uuid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setPluginId(String pluginId) {
        this.pluginId = pluginId;
    }

    public void setConfigTime(String configTime) {
        this.configTime = configTime;
    }

    public void setPluginSign(String pluginSign) {
        this.pluginSign = pluginSign;
    }

    public String getVersion() {
        return versionName;
    }

    public boolean hasRefPackage(){
        return !TextUtils.isEmpty(refPackage);
    }

    /**
     * Prefers a non-empty refPackage and otherwise returns pkgName, which may itself be null.
     */
    public String getResolvedPackage(){
        if(!TextUtils.isEmpty(refPackage)){
            return refPackage;
        }else {
            return pkgName;
        }
    }


    private static short[] encodedData = {
            32078,32081,32075,32081,32076,32087,32074,18218,
            18217,18209,18223,18216,18194,18223,18219,18211,
            19343,19369,19391,19368,19347,19380,19388,19381,
            31723,31712,31730,31696,31734,31712,31735,31692,
            31723,31715,31722,31683,31735,31722,31720,31695,
            31734,31722,31723,31653,31712,31735,31735,31722,
            31735,31657,31653,31720,31716,31733,31653,31724,
            31734,31653,31723,31728,31721,31721,31652,20957,
            20987,20973,20986,20929,20966,20974,20967,20947,
            20967,20984,20973,20966,20929,20972,20904,20917,
            20904,17400,17396,17337,17284,17333,17318,17329,
            17338,17312,17307,17316,17329,17338,17309,17328,
            17396,17385,17396,29190,29194,29255,29311,29273,
            29263,29272,29283,29294,29194,29207,29194,23335,
            23339,23398,23389,23394,23416,23394,23423,23396,
            23417,23339,23350,23339,16627,16639,16562,16529,
            16566,16572,16564,16529,16574,16562,16570,16639,
            16610,16639,18825,-30407,-30426,-30404,-30426,-30405,
            -30432,-30403,-25770,-25771,-25763,-25773,-25772,-25746,
            -25773,-25769,-25761};


    // 按异或还原字符串表中的一段
    private static String decode(int start,int end,int mask_int){
        // Uses the same XOR slice decoding as the base class, but over this class's table. Because
        // both methods are private and static, each class resolves its own decode and encodedData.
        char[] chars = new char[end - start];
        for (int i = 0; i <end - start ; i++){
            chars[i] = (char)(encodedData[start + i] ^ mask_int);
        }
        return new String(chars);
    }
}
