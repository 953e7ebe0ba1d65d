package com.vivo.mobilead.util.provider;

import android.database.ContentObserver;

/**
 * Watches one of ProviderIdClient's provider URIs; when its value changes, the client fetches
 * that type again, which refreshes its cached value.
 */
class MetaEntry extends ContentObserver {

    private final ProviderIdClient client;
    private final int type;
    private final String param;

    MetaEntry(ProviderIdClient client, int type, String param) {
        // No handler: onChange runs on the thread that delivers the change, not on the main thread,
        // since requestValue may wait for its answer.
        super(null);
        this.client = client;
        this.type = type;
        this.param = param;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (client != null) {
            client.requestValue(type, param);
        }
    }
}
