/*
 * Download error that carries a secondary subCode alongside the main code; the inherited
 * writeToParcel writes only the code and message, so subCode is not parcelled.
 */
package com.ss.android.socialbase.downloader.exception;

public class SubErrorException extends DownloadException {

    private final int subCode;

    public SubErrorException(int code, int subCode, String descriptor) {
        super(code, descriptor);
        this.subCode = subCode;
    }

    public int getSubCode() {
        return subCode;
    }
}
