/*
 * Describes a failed request for HttpCallback.onFailure; HttpTask builds it with type 0 for
 * exceptions, 1 for unparsable responses and 2 for other failures.
 */
package com.vivo.unionsdk.net;

/**
 * 请求数据报错时返回的数据格式
 *
 */
public class StatusInfo {
    // XOR-masked string table, read through decode()
    private static short[] ENCODED = {-22250, 18977, 17668, 23984, 23613, 16631, 22764, 30447, 29548, -22220};
    /**
     * No code path changes code or valid, so every instance reports -1 and is never valid.
     */
    private int code = -1;
    private boolean valid = false;
    private String message;

    public String getMessage() {
        return message;
    }

    public int getCode() {
        return code;
    }

    /**
     * Only type 0 fills message from the table; types 1, 2 and any other value leave it null.
     */
    public StatusInfo(int type) {
        switch (type) {
            case 0:
                message = decode(0, 10, 8929);
                break;
            default:
                break;
        }
    }

    /** Decodes the characters ENCODED[start..end) with the given XOR key. */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }
}
