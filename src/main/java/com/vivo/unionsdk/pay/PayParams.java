/*
 * Holds the token, session id and extra value that PayManager copies into each order's parameters.
 * They are set once in the constructor and only read afterwards.
 */
package com.vivo.unionsdk.pay;

public class PayParams {

    private String token;
    private String sessionId;
    private String extra;

    public String getExtra() {
        return extra;
    }

    public PayParams(String token, String sessionId, String extra) {
        this.token = token;
        this.sessionId = sessionId;
        this.extra = extra;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getToken() {
        return token;
    }
}
