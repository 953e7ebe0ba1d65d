package com.vivo.mobilead.listener;

import android.content.DialogInterface;

/**
 * The same as ShowListenerWrapper, under the name that the ad card uses.
 */
public class OnShowListenerWrapper<T extends DialogInterface.OnShowListener> extends ShowListenerWrapper<T> {

    public OnShowListenerWrapper(T listener) {
        super(listener);
    }
}
