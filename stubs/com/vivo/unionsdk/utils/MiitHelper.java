/*
 * Stand-in for the device-id provider (the phone maker's advertising-id SDK, OAID/VAID/AAID) that
 * the store SDK asks for the device's ids. That SDK is not in the project; this stand-in has no
 * ids: getDeviceIdInfo answers null, which every caller handles.
 */
package com.vivo.unionsdk.utils;

import android.content.Context;

public class MiitHelper {
    /** The three advertising ids, under both names that the callers use. */
    public static class DeviceIdInfo {
        private final String oaid;
        private final String vaid;
        private final String aaid;

        public DeviceIdInfo(String oaid, String vaid, String aaid) {
            this.oaid = oaid;
            this.vaid = vaid;
            this.aaid = aaid;
        }

        public String getOaid() {
            return oaid;
        }

        public String getVaid() {
            return vaid;
        }

        public String getAaid() {
            return aaid;
        }

        public String getFirstId() {
            return oaid;
        }

        public String getSecondId() {
            return vaid;
        }

        public String getThirdId() {
            return aaid;
        }
    }

    /**
     * Whether the provider SDK is in use, so that the manifest self-check also checks its config
     * asset; there is no provider here.
     */
    public static boolean isOutward() {
        return false;
    }

    public static DeviceIdInfo getDeviceIdInfo(Context context) {
        return null;
    }
}
