/*
 * Receives the upload result for one requestToken call and reopens the shared SyncState gate on
 * every outcome. It turns a parseable response into a token id for the listener and a saved
 * record.
 */
package com.vivo.unionsdk.finger.client.permission;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.finger.client.state.SyncState;
import com.vivo.unionsdk.finger.client.storage.RecordStore;
import com.vivo.unionsdk.finger.model.Token;
import com.vivo.unionsdk.finger.model.callback.TokenListener;
import com.vivo.unionsdk.finger.support.LogFacade;

import org.json.JSONException;
import org.json.JSONObject;

class TokenCallback implements LogFacade.ResultCallback {
    final DeviceFingerprintManager owner;
    final TokenListener listener;

    TokenCallback(DeviceFingerprintManager owner, TokenListener tokenListener) {
        this.owner = owner;
        this.listener = tokenListener;
    }

    @Override
    public void onSuccess(String token) {
        // The gate is reopened before parsing, so a later requestToken can proceed whatever the
        // response holds.
        SyncState.state = true;
        // When the response is empty, cannot be parsed, or Token.parse returns null, the listener
        // receives onFailure with the raw response.
        if (!TextUtils.isEmpty(token)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(token);
            } catch (JSONException e) {
                // A malformed response is only printed; jsonObject stays null, and the raw text
                // then goes to onFailure.
                e.printStackTrace();
            }
            if (jsonObject != null) {
                Token tokenBean = Token.parse(jsonObject);
                if (tokenBean != null) {
                    // The listener is notified before the record is saved with LogFacade's
                    // context, and the saved record is what loadCachedToken reads on later calls.
                    listener.onSuccess(tokenBean.getTokenId());
                    RecordStore storageManager = RecordStore.getInstance();
                    Context onlyContext = LogFacade.getContext();
                    storageManager.saveRecord(onlyContext, tokenBean);
                    return;
                }
            }
        }
        listener.onFailure(token);
    }

    @Override
    public void onFailure(String token) {
        SyncState.state = true;
        // The failure text is passed through unchanged.
        listener.onFailure(token);
    }

}
