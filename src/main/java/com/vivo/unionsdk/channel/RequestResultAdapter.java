/*
 * Reduces an HTTP outcome to a LoadCallback code: 1 for code 200 with success, 0 for code 200
 * without it, -2 for any other code or a failure with a non-zero status, and -1 for a failure with
 * no status or status 0.
 */
package com.vivo.unionsdk.channel;

import com.vivo.unionsdk.net.HttpCallback;
import com.vivo.unionsdk.net.Response2;
import com.vivo.unionsdk.net.StatusInfo;

final class RequestResultAdapter implements HttpCallback {
    final ChannelInfoLoader.LoadCallback callback;

    RequestResultAdapter(ChannelInfoLoader.LoadCallback callback){
        this.callback = callback;
    }

    @Override
    public void onSuccess(Response2 response) {
        // Relies on ChannelResultParser producing a ChannelResult; any other Response2 type would
        // throw ClassCastException.
        ChannelResult result = (ChannelResult) response;
        if (result.isOk()){
            int code = result.isSuccess() ? 1 : 0;
            callback.onLoadResult(code, result.getChannel());
        }else{
            callback.onLoadResult(-2, result.getChannel());
        }
    }

    @Override
    public void onFailure(StatusInfo status) {
        if (status != null && status.getCode() != 0){
            callback.onLoadResult(-2, null);
        }else {
            callback.onLoadResult(-1, null);
        }
    }
}
