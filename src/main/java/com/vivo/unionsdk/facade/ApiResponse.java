/*
 * A Response2 with a status and an error code. Success needs status 200 and an error code other
 * than -1: 200 with 0 passes, 200 with -1 fails.
 */
package com.vivo.unionsdk.facade;

import com.vivo.unionsdk.net.Response2;

public class ApiResponse extends Response2 {
    int errorCode;
    int statusCode;

    public boolean isSuccess() {
        return this.statusCode == 200 && this.errorCode != -1;
    }

    public int getErrorCode() {
        return this.errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
