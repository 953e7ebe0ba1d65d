package com.vivo.unionsdk;

/**
 * Addresses of the store's servers that the sources do not hold, and the key of the stored
 * account. The servers' base comes from the address setting address.unionsdk (scheme://host:port);
 * without it the addresses have no host and their requests fail as network errors.
 */
public class ConfigKeys {
    public static final String ADDRESS_SETTING = "address.unionsdk";
    private static final String BASE = System.getProperty(ADDRESS_SETTING, "");

    public static final String REPORT_URL = BASE + "/union/report";
    public static final String CONFIG_URL = BASE + "/union/config";
    public static final String MISS_ORDER_URL = BASE + "/union/order/miss";
    public static final String ORDER_STATUS_URL = BASE + "/union/order/status";
    /** The page whose cookies hold the signed-in account's plug-in data: the sign-in page. */
    public static final String PLUGIN_INFO = com.vivo.unionsdk.manager.PayRouter.accountPage();
    public static final String accountKey = "account";
}
