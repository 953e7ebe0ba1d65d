package com.qq.ads.comm.managers.plugin;

import android.content.Context;

import com.qq.e.comm.pi.POFactory;
import com.qq.e.comm.util.GDTLogger;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The plug-in manager: gives the shell the plug-in's factory and downloads new plug-ins that
 * the SDK's server offers. A downloaded plug-in is the vendor's code and is not loaded here (no
 * class loading): the plug-in in use is the local one (LocalPOFactory).
 */
public class PM {
    public interface Callbacks {
        interface PluginLoadListener {
            void onSuccess();

            void onFailure();
        }
    }

    private final Context context;
    private final POFactory factory = new LocalPOFactory();
    private final Executor downloadExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "PM-download");
        t.setDaemon(true);
        return t;
    });

    public PM(Context context) {
        this.context = context.getApplicationContext();
    }

    public POFactory getPOFactory() throws MetaEntry {
        return factory;
    }

    /** The version of the plug-in in use. */
    public int getPluginVersion() {
        return LocalPOFactory.VERSION;
    }

    /** The signature of the plug-in in use: none, the local plug-in is not the vendor's. */
    public String getLocalSig() {
        return null;
    }

    /** Downloads the plug-in at url, checked against its signed digest sig. */
    public void update(String sig, String url) {
        PluginUpdater updater = new PluginUpdater(context, downloadExecutor);
        updater.setListener(new Callbacks.PluginLoadListener() {
            @Override
            public void onSuccess() {
                GDTLogger.i("plug-in downloaded");
            }

            @Override
            public void onFailure() {
                GDTLogger.w("plug-in download failed");
            }
        });
        updater.downloadPlugin(sig, url);
    }
}
