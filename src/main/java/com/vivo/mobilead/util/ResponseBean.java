package com.vivo.mobilead.util;

import com.vivo.mobilead.parser.ParserField;

/**
 * The outcome of one ad load as told to an IExtendCallback (set through its fluent setters).
 */
public class ResponseBean {
    private ParserField.MediaSource mediaSource;
    private boolean success;
    private String id;
    private String token;
    private int[] showPriority;
    private String reqId;
    private int code;
    private String error;

    public ResponseBean setMediaSource(ParserField.MediaSource mediaSource) {
        this.mediaSource = mediaSource;
        return this;
    }

    public ResponseBean setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public ResponseBean setId(String id) {
        this.id = id;
        return this;
    }

    public ResponseBean setToken(String token) {
        this.token = token;
        return this;
    }

    public ResponseBean setShowPriority(int[] showPriority) {
        this.showPriority = showPriority;
        return this;
    }

    public ResponseBean setReqId(String reqId) {
        this.reqId = reqId;
        return this;
    }

    public ResponseBean setCode(int code) {
        this.code = code;
        return this;
    }

    public ResponseBean setError(String error) {
        this.error = error;
        return this;
    }
}
