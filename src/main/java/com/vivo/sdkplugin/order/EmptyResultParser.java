/*
 * Response parser for the missing-order report. It ignores the JSON body and returns a new empty
 * Response2.
 */
package com.vivo.sdkplugin.order;

import com.vivo.unionsdk.net.JsonRequest;
import com.vivo.unionsdk.net.Response2;

import org.json.JSONObject;

class EmptyResultParser  extends JsonRequest {
    final MissOrderManager manager;
    EmptyResultParser (MissOrderManager manager) {
        this.manager = manager;
    }
    @Override
    protected Response2 parseResponse(JSONObject jsonObject) {
        // Nothing from the JSON body is read.
        return new Response2();
    }

}
