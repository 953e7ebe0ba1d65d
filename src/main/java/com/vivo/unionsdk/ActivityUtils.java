package com.vivo.unionsdk;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window set-up of the SDK's page host.
 */
public class ActivityUtils {
    /** The web page draws with hardware acceleration. */
    public static void setup(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
}
