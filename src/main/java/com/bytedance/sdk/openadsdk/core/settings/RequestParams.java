/*
 * A mutable holder of three public strings, filled by a fluent chain that starts at create(),
 * where each setter assigns one field and returns the same instance.
 */
package com.bytedance.sdk.openadsdk.core.settings;

public class RequestParams {

    public String key;
    public String value;
    public String extra;

    private RequestParams() {}

    public static RequestParams create() {
        return new RequestParams();
    }

    public RequestParams setKey(String key) {
        this.key = key;
        return this;
    }

    public RequestParams setValue(String value) {
        this.value = value;
        return this;
    }

    public RequestParams setExtra(String extra) {
        this.extra = extra;
        return this;
    }
}
