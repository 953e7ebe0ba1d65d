/*
 * Turns a JSON reply into a Response2 for the payment report request, copying a string field into
 * its data and an int field into its code when each is present. ReportCallback then compares that
 * code with 200.
 */
package com.vivo.unionsdk.report;

import com.vivo.unionsdk.net.JsonRequest;
import com.vivo.unionsdk.net.Response2;

import org.json.JSONException;
import org.json.JSONObject;

final class ResponseJsonParser extends JsonRequest {

    @Override
    protected Response2 parseJson(JSONObject jsonObject)
            throws JSONException {
        // A null object gives a null response, which ReportCallback treats as failure with an
        // empty message.
        if (jsonObject != null) {
            Response2 response = new Response2();
            // Fields are set only when present, so a missing code leaves Response2's default and
            // the reply does not count as 200 unless that default is 200.
            if(jsonObject.has(decode(0, 7, -24804))) {
                response.setData(jsonObject.getString(decode(7, 14, -31714)));
            }
            if (jsonObject.has(decode(14, 22, -25142))) {
                // getInt throws JSONException when the value cannot be read as a number; it is not
                // caught here and passes to the caller.
                response.setCode(jsonObject.getInt(decode(22, 30, -17633)));
            }
            return response;
        }
        return null;
    }

    // XORs the table entries in [start, end) with the key to build a string
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (xorTable[start + i] ^ key);
        }
        return new String(chars);
    }

    private static final short[] xorTable = new short[]{
            -24722, -24711, -24721, -24724, -24751, -24721, -24709, -31636, -31621, -31635, -31634,
            -31661, -31635, -31623, -25160, -25169, -25159, -25158, -25207, -25179, -25170, -25169, -17555, -17542,
            -17556, -17553, -17572, -17552, -17541, -17542
    };
}
