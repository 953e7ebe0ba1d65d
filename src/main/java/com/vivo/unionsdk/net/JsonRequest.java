package com.vivo.unionsdk.net;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a JSON answer into a Response2. A parser overrides one of the three steps; HttpTask calls
 * parse, which by default hands on to parseResponse and then parseJson.
 */
public abstract class JsonRequest {
    protected Response2 parse(JSONObject json) throws JSONException {
        return parseResponse(json);
    }

    protected Response2 parseResponse(JSONObject json) throws JSONException {
        return parseJson(json);
    }

    protected Response2 parseJson(JSONObject json) throws JSONException {
        return null;
    }
}
