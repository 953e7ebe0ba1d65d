package com.bytedance.sdk.openadsdk.multipro.aidl;

import android.content.Context;
import android.os.IBinder;

import com.bytedance.sdk.openadsdk.multipro.aidl.manager.ListenerManagerStub;

/**
 * The pool of the runtime's binders, by type: 3 is the download listener manager. The binders
 * live in this process.
 */
public class AidlConnector {
    private static volatile AidlConnector instance;

    private AidlConnector() {
    }

    public static AidlConnector getInstance(Context context) {
        if (instance == null) {
            synchronized (AidlConnector.class) {
                if (instance == null) {
                    instance = new AidlConnector();
                }
            }
        }
        return instance;
    }

    /** The binder of the type, or null for a type the pool has none of. */
    public IBinder getBinder(int type) {
        return type == 3 ? ListenerManagerStub.getInstance() : null;
    }
}
