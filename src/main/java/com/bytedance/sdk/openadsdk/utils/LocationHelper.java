package com.bytedance.sdk.openadsdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.core.AdConfigHolder;

/**
 * The last known position, read only when the host allows location use and the app holds a
 * location permission; otherwise null.
 */
public final class LocationHelper {
    private LocationHelper() {
    }

    public static LocationInfo getLocation(Context context) {
        TTCustomController controller = AdConfigHolder.getInstance().getCustomController();
        if (context == null || (controller != null && !controller.isCanUseLocation())) {
            return null;
        }
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm == null) {
                return null;
            }
            Location best = null;
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
            return best == null ? null : new LocationInfo(best.getLongitude(), best.getLatitude());
        } catch (SecurityException e) {
            return null;
        }
    }
}
