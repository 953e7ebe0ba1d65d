/*
 * Turns the result of the request sent by UnionSdkImpl.getRealNameInfo into callbacks. A
 * successful ApiResponse gives onGetRealNameInfoSucc(true, errorCode), while a non-success
 * response or a transport failure both give onGetRealNameInfoFailed.
 */
package com.vivo.unionsdk.facade;

import com.vivo.unionsdk.net.HttpCallback;
import com.vivo.unionsdk.net.Response2;
import com.vivo.unionsdk.net.StatusInfo;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;

class RealNameCallback implements HttpCallback {
    final UnionSdkImpl sdk;
    final VivoRealNameInfoCallback callback;

    @Override
    public void onSuccess(Response2 response) {
        // This cast holds because RealNameResponseParser, the parser sent with this callback,
        // always builds an ApiResponse.
        ApiResponse apiResponse = (ApiResponse) response;
        int errorCode = apiResponse.getErrorCode();
        if (apiResponse.isSuccess()) {
            callback.onGetRealNameInfoSucc(true, errorCode);
        } else {
            callback.onGetRealNameInfoFailed();
        }
    }

    @Override
    public void onFailure(StatusInfo statusInfo) {
        callback.onGetRealNameInfoFailed();
    }

    RealNameCallback(UnionSdkImpl unionSdkImpl, VivoRealNameInfoCallback vivoRealNameInfoCallback) {
        sdk = unionSdkImpl;
        callback = vivoRealNameInfoCallback;
    }
}
