package com.vivo.ad.model;

/**
 * Why an ad could not be loaded or shown: a code, a message and the request it belongs to.
 */
public class AdError {
    /** The ad server could not be reached. */
    public static final int NETWORK = 40211;
    /** The slot has used up its requests. */
    public static final int REQUEST_LIMIT = 40212;
    /** The slot was asked again too soon. */
    public static final int FREQUENCY = 40213;
    /** The ad server's answer could not be read. */
    public static final int BAD_ANSWER = 40214;

    private final int errorCode;
    private final String errorMsg;
    private final String requestId;
    private final String token;
    private final int[] showPriority;

    public AdError(int errorCode, String errorMsg, String token, int[] showPriority) {
        this(errorCode, errorMsg, null, token, showPriority);
    }

    public AdError(int errorCode, String errorMsg, String requestId, String token, int[] showPriority) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
        this.requestId = requestId;
        this.token = token;
        this.showPriority = showPriority;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getToken() {
        return token;
    }

    public int[] getShowPriority() {
        return showPriority;
    }

    @Override
    public String toString() {
        return errorCode + ": " + errorMsg;
    }
}
