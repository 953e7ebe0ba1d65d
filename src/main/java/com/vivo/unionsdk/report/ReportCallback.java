/*
 * Receives the result of a payment report request and turns it into a pass or fail event through
 * EventReporter.reportResult, using the context it was built with.
 */
package com.vivo.unionsdk.report;

import android.content.Context;

import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.net.HttpCallback;
import com.vivo.unionsdk.net.Response2;
import com.vivo.unionsdk.net.StatusInfo;

final class ReportCallback implements HttpCallback {
    final Context context;

    ReportCallback(Context ctx) {
        context = ctx;
    }

    @Override
    public void onSuccess(Response2 response) {
        // A missing response and any code other than 200 both count as failure; the message is the
        // response data, or "" when there is no response.
        if (response == null || response.getCode() != 200) {
            String data = null;
            if (response != null) {
                // The cast assumes the data is a String, which ResponseJsonParser stores via
                // getString.
                data = (String) response.getData();
            } else {
                data = "";
            }
            EventReporter.reportResult(context, false, data);
        } else {
            EventReporter.reportResult(context, true, ChannelInfoLoader.getInstance().getChannel());
        }
    }

    @Override
    public void onFailure(StatusInfo statusInfo) {
        EventReporter.reportResult(context, false, statusInfo.getMessage());
    }
}
