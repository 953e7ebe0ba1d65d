package com.ss.android.socialbase.downloader.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;

/**
 * Tells the quality of the current network from its bandwidth estimate.
 */
public class NetworkMonitor {
    private static final NetworkMonitor INSTANCE = new NetworkMonitor();

    public static NetworkMonitor getInstance() {
        return INSTANCE;
    }

    private NetworkMonitor() {
    }

    public NetworkQuality getNetworkType() {
        try {
            Context context = DownloadComponents.getAppContext();
            if (context == null) {
                return NetworkQuality.UNKNOWN;
            }
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
            if (caps == null) {
                return NetworkQuality.UNKNOWN;
            }
            int kbps = caps.getLinkDownstreamBandwidthKbps();
            if (kbps <= 0) {
                return NetworkQuality.UNKNOWN;
            }
            if (kbps < 150) {
                return NetworkQuality.POOR;
            }
            if (kbps < 550) {
                return NetworkQuality.MODERATE;
            }
            return kbps < 2000 ? NetworkQuality.GOOD : NetworkQuality.EXCELLENT;
        } catch (Throwable t) {
            return NetworkQuality.UNKNOWN;
        }
    }
}
