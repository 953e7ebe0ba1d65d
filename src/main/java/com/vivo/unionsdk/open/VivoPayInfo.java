package com.vivo.unionsdk.open;

import java.util.HashMap;
import java.util.Map;

/**
 * One order the game asks to pay, built with {@link Builder}. toMapParams gives the order's fields
 * under their own names; the extra parameters are kept apart in getExtraMap.
 */
public class VivoPayInfo {
    private String appId;
    private String cpOrderNo;
    private String productName;
    private String productDesc;
    private String orderAmount;
    private String vivoSignature;
    private String extUid;
    private String notifyUrl;
    private String expireTime;
    private String extInfo;
    /** The store's order number; the game's order has none until the store assigns one. */
    private String transNo;
    private final Map<String, String> extraMap = new HashMap<>();

    public String getAppId() {
        return appId;
    }

    public String getTransNo() {
        return transNo;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getOrderAmount() {
        return orderAmount;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    /** The order's set fields; a field never set is left out. */
    public Map<String, String> toMapParams() {
        Map<String, String> map = new HashMap<>();
        put(map, "appId", appId);
        put(map, "cpOrderNo", cpOrderNo);
        put(map, "productName", productName);
        put(map, "productDesc", productDesc);
        put(map, "orderAmount", orderAmount);
        put(map, "vivoSignature", vivoSignature);
        put(map, "extUid", extUid);
        put(map, "notifyUrl", notifyUrl);
        put(map, "expireTime", expireTime);
        put(map, "extInfo", extInfo);
        return map;
    }

    private static void put(Map<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }

    public static class Builder {
        private final VivoPayInfo info = new VivoPayInfo();

        public Builder setAppId(String value) {
            info.appId = value;
            return this;
        }

        public Builder setCpOrderNo(String value) {
            info.cpOrderNo = value;
            return this;
        }

        public Builder setProductName(String value) {
            info.productName = value;
            return this;
        }

        public Builder setProductDesc(String value) {
            info.productDesc = value;
            return this;
        }

        public Builder setOrderAmount(String value) {
            info.orderAmount = value;
            return this;
        }

        public Builder setVivoSignature(String value) {
            info.vivoSignature = value;
            return this;
        }

        public Builder setExtUid(String value) {
            info.extUid = value;
            return this;
        }

        public Builder setNotifyUrl(String value) {
            info.notifyUrl = value;
            return this;
        }

        public Builder setExpireTime(String value) {
            info.expireTime = value;
            return this;
        }

        public Builder setExtInfo(String value) {
            info.extInfo = value;
            return this;
        }

        public Builder appendExtParams(String key, String value) {
            info.extraMap.put(key, value);
            return this;
        }

        public VivoPayInfo build() {
            return info;
        }
    }
}
