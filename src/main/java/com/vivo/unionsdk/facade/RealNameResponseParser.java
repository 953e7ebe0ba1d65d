/*
 * Parses the JSON body of the real-name request into an ApiResponse. One integer field becomes the
 * status code and another becomes the error code. RealNameCallback then reads both.
 */
package com.vivo.unionsdk.facade;

import com.vivo.unionsdk.net.Response2;
import com.vivo.unionsdk.net.JsonRequest;
import com.vivo.unionsdk.utils.JsonUtils;

import org.json.JSONObject;

class RealNameResponseParser extends JsonRequest {

    final UnionSdkImpl sdk;

    @Override
    protected Response2 parseResponse(JSONObject jsonobject)
    {
        ApiResponse response = new ApiResponse();
        response.setStatusCode(JsonUtils.getInt(jsonobject, decode(0, 4, -26628)));
        response.setErrorCode(JsonUtils.getInt(jsonobject, decode(4, 7, -27203)));
        return response;
    }

    RealNameResponseParser(UnionSdkImpl unionSdkImpl)
    {
        super();
        sdk = unionSdkImpl;
    }

    private static short[] encodedStrings = {-26737, -26744, -26723, -26744, -27172, -27174, -27176};

    /**
     * Each short in the range [i, j) is XOR-ed with k and narrowed to a char. The two keys here
     * read the 0–4 and 4–7 slices of the seven-entry table.
     */
    private static String decode(int i, int j, int k)
    {
        char ac[] = new char[j - i];
        for(int l = 0; l < j - i;)
        {
            ac[l] = (char)(k ^ encodedStrings[i + l]);
            l++;
        }
        return new String(ac);
    }
}
