package com.bytedance.sdk.openadsdk.core.data;

/**
 * One offline web page: its url, the ad key it was cached for, the cache key (version) the page
 * server gave, the url that describes it, its static url and its resources (a JSON array). As a
 * JS bridge method a cached page goes by its url and carries its cache key.
 */
public class JsMethodInfo {
    private String adKey;
    private String url;
    private String cacheKey;
    private String methodUrl;
    private String staticUrl;
    private String resources;

    public JsMethodInfo setAdKey(String adKey) {
        this.adKey = adKey;
        return this;
    }

    public JsMethodInfo setUrl(String url) {
        this.url = url;
        return this;
    }

    public JsMethodInfo setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
        return this;
    }

    public JsMethodInfo setMethodUrl(String methodUrl) {
        this.methodUrl = methodUrl;
        return this;
    }

    public JsMethodInfo setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
        return this;
    }

    public JsMethodInfo setResources(String resources) {
        this.resources = resources;
        return this;
    }

    public String getAdKey() {
        return adKey;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public String getMethodUrl() {
        return methodUrl;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public String getResources() {
        return resources;
    }

    /** The bridge method's name: the page's url. */
    public String getName() {
        return url;
    }

    /** The bridge method's parameter: the page's cache key. */
    public String getParams() {
        return cacheKey;
    }
}
