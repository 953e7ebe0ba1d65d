/*
 * Builds report parameter maps and hands them on. The generic paths put an event name and numbered
 * extra values into a map, add the host package's plugin info and SDK version, and pass everything
 * through reportWithDefaults to ReportSender.report. reportPayment instead sends its own map
 * straight to RequestLauncher with a ReportCallback and a ResponseJsonParser. That callback then
 * calls reportResult, which files the outcome as a further event through reportEvent. The
 * overloads differ only in which arguments they fill with defaults.
 */
package com.vivo.unionsdk.report;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.sdkplugin.info.PluginInfo;
import com.vivo.sdkplugin.info.PluginRegistry;
import com.vivo.unionsdk.ConfigKeys;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.net.RequestLauncher;
import com.vivo.unionsdk.manager.ConfigManager2;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.DeviceInfo2;
import com.vivo.unionsdk.utils.SystemUtils;

import java.util.HashMap;

public class EventReporter {
    /**
     * Sends five numbered extras (version, a one-character pass or fail status, IMEI, MAC, then
     * the channel or message) under one fixed decoded event name; any exception is swallowed so a
     * reporting failure never reaches the HTTP callback.
     */
    static void reportResult(Context ctx, boolean pass, String chanlOrMsg) {
        try {
            String ver = AppUtils.getPackageVersionName(ctx, ctx.getPackageName());
            String status = pass ? decode(4, 5, 21761) : decode(5, 6, 17540);
            String imei = SystemUtils.getImei(ctx);
            String mac = SystemUtils.getMac();
            reportEvent(ctx, decode(0, 4, 21098), ver, status, chanlOrMsg, imei, mac);
        } catch (Exception e) {
        }
    }

    public static void reportEvent(Context context, String eventName, String... extra) {
        // An empty event name or a null context sends nothing.
        if (!TextUtils.isEmpty(eventName) && context != null) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put(decode(81, 84, -17648), eventName);
            // Extras are numbered from 1; for example two extras "a" and "b" become prefix+"1"="a"
            // and prefix+"2"="b".
            for (int i = 1; i <= extra.length; i++) {
                params.put(decode(84, 90, -17795) + i, extra[i - 1]);
            }
            reportForPackage(params, context);
        }
    }

    /** An event with one value. */
    public static void report(Context context, String eventName, String value) {
        reportEvent(context, eventName, value);
    }

    /** An event with a flag and a value. */
    public static void reportWithExtra(Context context, String eventName, String flag, String value) {
        reportEvent(context, eventName, flag, value);
    }

    /**
     * Only forces the singleton to exist, which starts its background HandlerThread.
     */
    public static void init(Context context) {
        ReportSender.getInstance(context);
    }

    public static void reportEmpty(Context ctx, String event) {
    }

    public static void reportPayment(Context ctx, VivoPayInfo payInfo) {
        // A fresh map filled directly, not through ReportSender.fillParams, so it carries only the
        // device IDs plus the fields added below.
        HashMap params = new HashMap();
        ReportSender.fillDeviceParams(params, ctx);
        params.put(decode(6, 11, -17030), DeviceInfo2.getModel());
        params.put(decode(11, 18, -26802), decode(18, 23, -30091));
        params.put(decode(23, 24, -26991), DeviceInfo2.getOsVersion());
        // payInfo is dereferenced without a check, so it must not be null.
        params.put(decode(24, 29, -32016), payInfo.getAppId());
        // The two order numbers are added only when non-empty, so their keys are absent otherwise.
        if (!TextUtils.isEmpty(payInfo.getTransNo())) {
            params.put(decode(29, 40, -32728), payInfo.getTransNo());
        }
        if (!TextUtils.isEmpty(payInfo.getCpOrderNo())) {
            params.put(decode(40, 53, -25014), payInfo.getCpOrderNo());
        }
        params.put(decode(53, 64, -29738), ChannelInfoLoader.getInstance().getChannel());
        params.put(decode(64, 74, -29663), decode(74, 81, -17486));
        // Unlike the other paths, this request has a callback, which reports the outcome through
        // reportResult.
        RequestLauncher.execute(ConfigKeys.REPORT_URL, params, new ReportCallback(ctx), new ResponseJsonParser());
    }

    public static void reportForPackage(HashMap params, Context context) {
        String pkgName = context.getPackageName();
        // With no plugin entry for the package, channel and version stay null and are passed on as
        // null.
        PluginInfo pluginInfo = PluginRegistry.getInstance().findByPackage(pkgName);
        String curChannel = null;
        String curPkgVer = null;
        if (pluginInfo != null) {
            curChannel = pluginInfo.getResolvedPackage();
            curPkgVer = pluginInfo.getVersion();
        }
        int sdkVer = ConfigManager2.getSdkVersion(context, pkgName);
        // Positionally, sdkVer reaches ReportSender.report as eid, which also picks between its
        // two addresses, and pkgName reaches its sdkVer parameter.
        reportWithDefaults(params, context, sdkVer, pkgName, curChannel, curPkgVer, true);
    }

    public static void report(HashMap params, Context context, int sdkVer, String pkgName, String curChannel, String curPkgVer) {
        reportWithDefaults(params, context, sdkVer, pkgName, curChannel, curPkgVer, true);
    }

    public static void reportBasic(HashMap params, Context context, int sdkVer, String pkgName, String curChannel) {
        reportWithFlag(params, context, sdkVer, pkgName, curChannel, true);
    }

    public static void reportWithFlag(HashMap params, Context context, int sdkVer, String pkgName, String curChannel, boolean addChannel) {
        reportWithDefaults(params, context, sdkVer, pkgName, curChannel, null, addChannel);
    }

    public static void reportWithDefaults(HashMap params, Context context, int sdkVer, String pkgName, String curChannel, String curPkgVer, boolean addChannel) {
        ReportSender.report(params, context, sdkVer, pkgName, curChannel, curPkgVer, addChannel);
    }

    // XORs the table entries in [start, end) with the key to build a string
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (xorTable[start + i] ^ key);
        }
        return new String(chars);
    }

    private static final short[] xorTable = new short[]{
            21075, 21082, 21086, 21081, 21808, 17588, -17129, -17131, -17122, -17121, -17130,
            -26824, -26837, -26820, -26819, -26841, -26847, -26848, -30140, -30117, -30139, -30117, -30139, -26908,
            -32111, -32128, -32128, -32103, -32108, -32697, -32678, -32692, -32691, -32678, -32666, -32675, -32699,
            -32694, -32691, -32678, -25047, -25030, -25083, -25032, -25042, -25041, -25032, -25084, -25025, -25049,
            -25048, -25041, -25032, -29771, -29762, -29769, -29768, -29768, -29773, -29766, -29793, -29768, -29776,
            -29767, -29614, -29627, -29622, -29609, -29628, -29613, -29614, -29624, -29618, -29617, -17530, -17508,
            -17532, -17508, -17529, -17508, -17534, -17541, -17547, -17559, -17890, -17912, -17906, -17911, -17902,
            -17904
    };
}
