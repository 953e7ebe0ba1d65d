/*
 * Holds the descriptive fields of a plugin entry and converts them to and from a flat Map of
 * string values. putFields writes only the non-empty fields into a caller's map. The static
 * readFields copies non-empty map values back through the setters onto an existing instance, so
 * absent keys leave earlier values in place. Tags travel as one joined string built by joinList
 * and split again by splitList. Map keys and the tag separator are rebuilt by decode from the
 * encodedData table on every call. getDescription and getSourceName consult the PluginRegistry
 * singleton when refPackage is set, so their results depend on what has been registered there.
 */
package com.vivo.sdkplugin.info;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

public class BasePluginInfo {

    /**
     * 应用包名
     */
    protected String pkgName;
    /**
     * 关联包名
     */
    protected String refPackage;

    /**
     * 副标题
     */
    protected String subtitle;

    /**
     * 描述
     */
    protected String description;

    /**
     * 名称
     */
    protected String title;
    /**
     * 应用版本
     */
    protected String versionName;
    /**
     * 来源名称
     */
    protected String sourceName;
    /**
     * 下载地址
     */
    protected String downloadUrl;
    /**
     * 图标地址
     */
    protected String iconUrl;
    /**
     * 截屏地址
     */
    protected String screenshots;
    /**
     * 详情地址
     */
    protected String detailUrl;

    /**
     * 标签
     */
    protected ArrayList tags;

    /**
     * 来源
     */
    protected String source;

    public String getSource() {
        return source;
    }
    /**
     * Returns the subtitle field.
     */
    public String getSubtitle() { return subtitle; }
    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    public void setVersionName(String versionName) {
        // Null or empty input is ignored, so unlike the other setters this one can never clear
        // versionName once it has been set.
        if(TextUtils.isEmpty(versionName)){
            return;
        }
        this.versionName = versionName;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    public void setSubtitle(String subtitle) {
        this.subtitle =  subtitle;
    }
    public void setRefPackage(String refPackage) {
        this.refPackage = refPackage;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPkgName() {
        return pkgName;
    }

    /**
     * When a referenced package is registered and has a non-empty subtitle, that subtitle wins.
     * Otherwise the description field is returned.
     */
    public String getDescription() {
        if(!TextUtils.isEmpty(refPackage)){
            PluginInfo pluginInfo = PluginRegistry.getInstance().findById(refPackage);
            if(pluginInfo != null) {
                String sub = pluginInfo.getSubtitle();
                if(!TextUtils.isEmpty(sub)){
                    return sub;
                }
            }

        }
        return description;
    }

    /**
     * A registered reference wins even when its own sourceName is null or empty, unlike
     * getDescription, which falls back when the referenced subtitle is empty. The referenced entry
     * resolves its own refPackage the same way, so a chain A to B to C returns C's sourceName.
     */
    public String getSourceName() {
        if(!TextUtils.isEmpty(refPackage)){
            BasePluginInfo srcInfo = PluginRegistry.getInstance().findById(refPackage);
            if(srcInfo != null){
                return srcInfo.getSourceName();
            }
        }
        return sourceName;
    }
    public String getRefPackage() {
        return refPackage;
    }

    public void setScreenshots(String screenshots) {
        this.screenshots = screenshots;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTags(ArrayList tags) {
        this.tags = tags;
    }

    /**
     * Adds one entry per non-empty field, replacing any value already stored under the same key;
     * empty fields add nothing rather than a null or blank value. The map must be non-null and
     * writable, and PluginInfo.toMap passes a fresh HashMap.
     */
    protected void putFields(Map map){
        if(!TextUtils.isEmpty(pkgName)){
            map.put(decode(93,99,-30887),pkgName);
        }
        if(!TextUtils.isEmpty(refPackage)){
            map.put(decode(99,111,-26710),refPackage);
        }
        if(!TextUtils.isEmpty(subtitle)){
            map.put(decode(111,115,-28649),subtitle);
        }
        if(!TextUtils.isEmpty(description)){
            map.put(decode(115,121,-28548),description);
        }
        if(!TextUtils.isEmpty(title)){
            map.put(decode(121,130,-25423),title);
        }
        if(!TextUtils.isEmpty(versionName)){
            map.put(decode(130,132,-29419),versionName);
        }
        if(!TextUtils.isEmpty(sourceName)){
            map.put(decode(132,140,-28549),sourceName);
        }
        if(!TextUtils.isEmpty(downloadUrl)){
            map.put(decode(140,143,-24890),downloadUrl);
        }
        if(!TextUtils.isEmpty(iconUrl)){
            map.put(decode(143,151,-25688),iconUrl);
        }
        if(!TextUtils.isEmpty(screenshots)){
            map.put(decode(151,159,-29644),screenshots);
        }
        if(!TextUtils.isEmpty(detailUrl)){
            map.put(decode(159,164,-26703),detailUrl);
        }
        // joinList returns null for a null or empty list, and the isEmpty check also skips a list
        // whose items are all empty, since that list joins to an empty string.
        String tagStr = joinList(tags);
        if(!TextUtils.isEmpty(tagStr)){
            map.put(decode(164,173,-17805),tagStr);
        }
        if(!TextUtils.isEmpty(source)){
            map.put(decode(173,182,-27076),source);
        }
    }

    /**
     * Returns without touching info when the map is null or empty. Each looked-up value is cast to
     * String, so a non-String value under one of these keys throws ClassCastException. Only
     * non-empty values reach the setters, so fields already set on info survive missing keys. info
     * must be non-null whenever the map has entries.
     */
    public static void readFields(Map map,BasePluginInfo info){
        if(map == null || map.size() <= 0 ){
            return;
        }
        String value = (String) map.get(decode(4,10,-28781));
        if(!TextUtils.isEmpty(value)){
            info.setPkgName(value);
        }

        value = (String)map.get(decode(10,22,-26871));
        if(!TextUtils.isEmpty(value)){
            info.setRefPackage(value);
        }
        value = (String)map.get(decode(22,26,-29172));
        if(!TextUtils.isEmpty(value)){
            info.setSubtitle(value);
        }
        value = (String)map.get(decode(26,32,-18231));
        if(!TextUtils.isEmpty(value)){
            info.setDescription(value);
        }

        value = (String)map.get(decode(32,41,-18174));
        if(!TextUtils.isEmpty(value)){
            info.setTitle(value);
        }

        value = (String)map.get(decode(41,43,-28240));
        if(!TextUtils.isEmpty(value)){
            info.setVersionName(value);
        }

        value = (String)map.get(decode(43,51,-25155));
        if(!TextUtils.isEmpty(value)){
            info.setSourceName(value);
        }
        value = (String)map.get(decode(51,54,-26750));
        if(!TextUtils.isEmpty(value)){
            info.setDownloadUrl(value);
        }
        value = (String)map.get(decode(54,62,-17616));
        if(!TextUtils.isEmpty(value)){
            info.setIconUrl(value);
        }
        value = (String)map.get(decode(62,70,-25242));
        if(!TextUtils.isEmpty(value)){
            info.setScreenshots(value);
        }
        value = (String)map.get(decode(70,75,-30096));
        if(!TextUtils.isEmpty(value)){
            info.setDetailUrl(value);
        }
        value = (String)map.get(decode(75,84,-31066));
        if(!TextUtils.isEmpty(value)){
            // Because splitList drops empty pieces, a value made only of separators yields an
            // empty list and tags is left unchanged.
            ArrayList list = splitList(value);
            if(list != null && list.size() >0){
                info.setTags(list);
            }
        }

        value = (String)map.get(decode(84,93, -31645));
        if(!TextUtils.isEmpty(value)){
            info.setSource(value);
        }
    }

    /**
     * Splits on the decoded separator, which String.split treats as a regular expression, and
     * keeps only the non-empty pieces. Returns null for empty input and otherwise a new list that
     * may be empty.
     */
    private static ArrayList splitList(String joined){
        if(TextUtils.isEmpty(joined)){
            return null;
        }

        ArrayList list = new ArrayList();

        String[] listVals = joined.split(decode(2,4,-28973));
        if(listVals != null && listVals.length > 0){
            for (String val:listVals
                 ) {
                if(!TextUtils.isEmpty(val)){
                    list.add(val);
                }
            }
        }
        return list;
    }

    /**
     * Appends each non-empty item followed by the separator, so the result always ends with a
     * trailing separator: items a and b give a, separator, b, separator. Items are cast to String,
     * so any other element type throws ClassCastException. Returns null for a null or empty list,
     * and an empty string when every item is empty.
     */
    private static String joinList(ArrayList list ){
        if(list == null || list.size() <= 0){
            return null;
        }

        StringBuilder stringBuilder = new StringBuilder();

        Iterator items = list.iterator();
        while (items.hasNext()){
            String item = (String) items.next();
            if(TextUtils.isEmpty(item)){
                continue;
            }
            stringBuilder.append(item).append(decode(0,2,18896));
        }

        return  stringBuilder.toString();
    }

    /**
     * Each key is a contiguous slice of this table, picked by a start index, an end index and a
     * mask passed to decode. Editing or reordering entries changes every key whose slice covers
     * them, and so changes the map format.
     */
    private static short[] encodedData = {
            18933,18923,-28938,-28952,-28676,-28701,-28682,-28675,
            -28710,-28681,-26759,-26776,-26757,-26772,-26777,-26755,
            -26810,-26759,-26772,-26777,-26816,-26771,-29063,-29063,
            -29083,-29080,-18244,-18246,-18260,-18245,-18304,-18259,
            -18077,-18057,-18058,-18070,-18090,-18067,-18071,-18073,
            -18068,-28221,-28197,-25144,-25138,-25128,-25137,-25101,
            -25124,-25136,-25128,-26638,-26635,-26650,-17570,-17575,
            -17581,-17573,-17538,-17583,-17571,-17579,-25290,-25330,
            -25335,-25336,-25341,-25304,-25325,-25333,-30187,-30179,
            -30191,-30183,-30180,-31017,-31021,-31037,-31019,-31022,
            -31025,-31031,-31032,-31019,-31732,-31725,-31738,-31731,
            -31721,-31732,-31736,-31738,-31731,-30922,-30935,-30916,
            -30921,-30960,-30915,-26662,-26677,-26664,-26673,-26684,
            -26658,-26651,-26662,-26673,-26684,-26653,-26674,-28574,
            -28574,-28546,-28557,-28663,-28657,-28647,-28658,-28619,
            -28648,-25392,-25404,-25403,-25383,-25371,-25378,-25382,
            -25388,-25377,-29338,-29314,-28658,-28664,-28642,-28663,
            -28619,-28646,-28650,-28642,-24906,-24911,-24926,-25658,
            -25663,-25653,-25661,-25626,-25655,-25659,-25651,-29596,
            -29604,-29605,-29606,-29615,-29574,-29631,-29607,-26668,
            -26660,-26672,-26664,-26659,-17918,-17914,-17898,-17920,
            -17913,-17894,-17892,-17891,-17920,-27053,-27060,-27047,
            -27054,-27064,-27053,-27049,-27047,-27054
    };

    // 按异或还原字符串表中的一段
    private static String decode(int start,int end,int mask_int){
        // Produces end minus start characters by XORing each table entry from start onward with
        // mask_int, keeping the low 16 bits through the char cast; decode(2,4,m) reads entries 2
        // and 3 into a two-character string. An index outside the table throws, and end below
        // start throws NegativeArraySizeException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end-start;i ++){
            chars[i] = (char)(encodedData[start + i] ^ mask_int);
        }
        return new String(chars);
    }
}
