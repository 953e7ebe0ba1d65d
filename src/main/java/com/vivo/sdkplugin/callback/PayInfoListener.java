package com.vivo.sdkplugin.callback;

import com.vivo.unionsdk.open.VivoPayInfo;

/**
 * Told the order that the store's client app gives to pay; null when it gave none.
 */
public interface PayInfoListener {
    void onPayInfoReady(VivoPayInfo payInfo);
}
