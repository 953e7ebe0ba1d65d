package com.qq.e.comm.constants;

import com.qq.e.ads.ADActivity;
import com.qq.e.ads.LandscapeADActivity;
import com.qq.e.ads.PortraitADActivity;
import com.qq.e.comm.DownloadService;

/**
 * The class names of the components that the SDK needs in the app's manifest.
 */
public final class CustomPkgConstants {
    private CustomPkgConstants() {
    }

    public static String getADActivityName() {
        return ADActivity.class.getName();
    }

    public static String getPortraitADActivityName() {
        return PortraitADActivity.class.getName();
    }

    public static String getLandscapeADActivityName() {
        return LandscapeADActivity.class.getName();
    }

    public static String getDownLoadServiceName() {
        return DownloadService.class.getName();
    }
}
