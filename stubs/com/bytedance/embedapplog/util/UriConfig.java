/*
 * Stand-in for the tracker's table of log-server addresses, which the sources do not hold. Every
 * address is built from the address setting "address.applog" (a system property, scheme://host:port)
 * read at the moment the address is asked for, plus a path per endpoint (the pack and counter
 * addresses are bases that the tracker extends with its own path); every region uses the same
 * server. Without the setting there is no server: the addresses are null and no pack URL is given.
 */
package com.bytedance.embedapplog.util;

public class UriConfig {
    private static final String ADDRESS_SETTING = "address.applog";

    public static UriConfig creatUriConfig(int region) {
        return new UriConfig();
    }

    private static String address(String path) {
        String base = System.getProperty(ADDRESS_SETTING);
        return base == null || base.isEmpty() ? null : base + path;
    }

    public String getRegisterUri() {
        return address("/applog/register/");
    }

    public String getActiveUri() {
        return address("/applog/activate/");
    }

    public String getSettingUri() {
        return address("/applog/settings/");
    }

    public String getABConfigUri() {
        return address("/applog/abconfig/");
    }

    public String[] getSendHeadersUris() {
        String uri = address("/applog/pack");
        return uri == null ? new String[0] : new String[]{uri};
    }

    public String getSuccRateUri() {
        return address("/applog/succrate");
    }
}
