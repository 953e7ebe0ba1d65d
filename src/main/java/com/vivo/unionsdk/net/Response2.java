/*
 * Carries a result code and any payload from a JsonRequest parser to HttpCallback.onSuccess; the
 * no-argument constructor leaves code at 0 and data null until the setters run.
 */
package com.vivo.unionsdk.net;

/**
 * 描述: 请求数据返回值，当http状态码为200时有效。
 */

public class Response2 {

    private int code;
    private Object data;

    public Response2(Object data) {
        this.data = data;
    }

    public Response2(){

    }
    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public Object getData() {
        return this.data;
    }
}
