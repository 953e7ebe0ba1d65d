/*
 * Keeps one process-wide sender, built on the application context, that owns a started background
 * HandlerThread and a persisted random id. report fills the caller's map with device, app, time
 * and channel fields through fillParams and fillDeviceParams. It then sends the map with
 * RequestLauncher to one of two addresses chosen by the event id, with no callback.
 * fillDeviceParams is also used directly by EventReporter.reportPayment. All keys and addresses
 * come from decode over xorTable.
 */
package com.vivo.unionsdk.report;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.vivo.sdkplugin.info.PluginInfo;
import com.vivo.sdkplugin.info.PluginRegistry;
import com.vivo.unionsdk.ChannelStore;
import com.vivo.unionsdk.channel.ChannelInfoLoader;
import com.vivo.unionsdk.net.RequestLauncher;
import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.DeviceInfo2;
import com.vivo.unionsdk.utils.LogUtils;
import com.vivo.unionsdk.utils.MiitHelper;

import java.util.Date;
import java.util.HashMap;
import java.util.UUID;

public class ReportSender {
    private Handler handler;
    private String uuid;
    private Context context;
    private static ReportSender instance;

    private ReportSender(Context context) {
        this.context = context;
        // The thread is started before its looper is read, since getLooper needs a running thread.
        final HandlerThread handlerThread = new HandlerThread(decode(0, 29, 3457));
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    // returns the stored id, creating and storing a random one on first use
    private String getUuid() {
        // Checks three sources in order: the cached field, ChannelStore, then a new random UUID
        // that is written back so later runs reuse it.
        if (TextUtils.isEmpty(uuid)) {
            uuid = ChannelStore.getInstance(context).getUuid();
            if (TextUtils.isEmpty(uuid)) {
                uuid = UUID.randomUUID().toString();
                ChannelStore.getInstance(context).setUuid(uuid);
            }
        }
        return uuid;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Synchronized so concurrent first calls create only one sender and one thread; later calls
     * ignore their context argument.
     */
    public static synchronized ReportSender getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton does not hold on to the caller's
            // Activity or Service.
            instance = new ReportSender(context.getApplicationContext());
        }
        return instance;
    }

    private static void fillParams(HashMap params, Context context, int eventId, String sdkVer, String pkgName, String pkgVer, boolean addChannel) {
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // pkgName is used as the channel; only when it is empty is the plugin looked up by the
        // sdkVer string, falling back to the registry's current package.
        String curChannel = pkgName;
        String curPkgVer = pkgVer;
        if (TextUtils.isEmpty(curChannel)) {
            PluginInfo pluginInfo = PluginRegistry.getInstance().findByPackage(sdkVer);
            if (pluginInfo != null) {
                curChannel = pluginInfo.getResolvedPackage();
                curPkgVer = pluginInfo.getVersion();
            } else {
                curChannel = PluginRegistry.getInstance().getCurrentPackage();
            }
        }
        fillDeviceParams(params, context);
        params.put(decode(29, 34, 18355), DeviceInfo2.getModel());
        params.put(decode(34, 40, 24088), DeviceInfo2.getOsVersion());
        params.put(decode(40, 46, 21617), getInstance(context).getUuid());
        // The same moment is sent twice: as epoch milliseconds here and as Date.toString text
        // below, each read from its own clock call.
        params.put(decode(46, 55, 30993), String.valueOf(System.currentTimeMillis()));
        try {
            long ms = System.currentTimeMillis();
            Date date = new Date(ms);
            params.put(decode(55, 64, 31508), String.valueOf(date));
        } catch (Exception e) {
            LogUtils.warn(decode(64, 76, 23299), e.toString());
        }
        params.put(decode(76, 83, 22070), AppUtils.getAppInfo(context));
        params.put(decode(83, 90, 31670), String.valueOf(eventId));
        params.put(decode(90, 101, 16907), sdkVer);
        params.put(decode(101, 108, 31868), decode(108, 130, 23591));
        params.put(decode(130, 136, 21269), curChannel);
        params.put(decode(136, 145, 24338), curPkgVer);
        // The version code of a fixed decoded package name, converted to a string by concatenation
        // with "".
        params.put(decode(145, 151, 17467), "" + AppUtils.getPackageVersionCode(context, decode(151, 169, 31038)));
        params.put(decode(169, 179, 22999), String.valueOf(Build.VERSION.SDK_INT));
        // The loader's channel is added only when addChannel is true, as a separate field from
        // curChannel.
        if (addChannel) {
            params.put(decode(179, 190, 23242), ChannelInfoLoader.getInstance().getChannel());
        }
    }

    public static void fillDeviceParams(HashMap params, Context ctx) {
        // On API 29 and above the three extra ID keys are always present, filled with empty
        // strings when MiitHelper gives no info; below 29 they are omitted.
        if (Build.VERSION.SDK_INT >= 29) {
            MiitHelper.DeviceIdInfo msaInfo = DeviceInfo2.getMiitInfo(ctx);
            if (msaInfo != null) {
                params.put(decode(190, 194, -26136), msaInfo.getOaid());
                params.put(decode(194, 198, -28695), msaInfo.getVaid());
                params.put(decode(198, 202, -31650), msaInfo.getAaid());
            } else {
                params.put(decode(202, 206, -24668), "");
                params.put(decode(206, 210, -25740), "");
                params.put(decode(210, 214, -30529), "");
            }
        }
        // The device ID key is added on every API level.
        params.put(decode(214, 218, -17978), DeviceInfo2.getDeviceId(ctx));
    }

    public static void report(HashMap params, Context context, int eid, String sdkVer, String pkgName, String pkgVer, boolean addChannel) {
        ReportSender.fillParams(params, context, eid, sdkVer, pkgName, pkgVer, addChannel);
        // eid 0 selects the first decoded address (34 characters) and any other value the second
        // (33 characters); with null callback and parser, the result is not examined.
        RequestLauncher.execute(eid == 0 ? decode(218, 252, -26782) : decode(252, 285, -26053), params, null, null);
    }

    // XORs the table entries in [start, end) with the key to build a string
    private static String decode(int start, int end, int key) {
        // Same scheme as in the other classes: end minus start characters, each a table entry
        // XORed with the key.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (xorTable[start + i] ^ key);
        }
        return new String(chars);
    }

    private static final short[] xorTable = new short[]{
            3575, 3560, 3575, 3566, 3572, 3567, 3560, 3566, 3567, 3550, 3573, 3571, 3552, 3554,
            3562, 3550, 3574, 3566, 3571, 3562, 3556, 3571, 3550, 3573, 3561, 3571, 3556, 3552, 3557, 18398, 18396,
            18391, 18390, 18399, 24189, 24181, 24181, 24187, 24177, 24188, 21508, 21506, 21524, 21507, 21528, 21525,
            31092, 31079, 31092, 31103, 31077, 31045, 31096, 31100, 31092, 31601, 31586, 31601, 31610, 31584, 31568,
            31605, 31584, 31601, 23383, 23409, 23394, 23392, 23400, 23374, 23394, 23405, 23394, 23396, 23398, 23409,
            22080, 22099, 22084, 22085, 22111, 22105, 22104, 31703, 31686, 31686, 31682, 31695, 31686, 31699, 17019,
            17002, 17000, 16992, 17002, 17004, 17006, 16965, 17002, 16998, 17006, 31756, 31767, 31771, 31762, 31773,
            31761, 31769, 23620, 23624, 23626, 23561, 23633, 23630, 23633, 23624, 23561, 23636, 23619, 23628, 23639,
            23627, 23634, 23616, 23630, 23625, 23561, 23636, 23619, 23628, 21370, 21349, 21360, 21371, 21372, 21361,
            24417, 24423, 24432, 24445, 24418, 24439, 24444, 24443, 24438, 17498, 17483, 17488, 17517, 17502, 17481,
            31069, 31057, 31059, 30992, 31048, 31063, 31048, 31057, 30992, 31053, 31066, 31061, 31054, 31058, 31051,
            31065, 31063, 31056, 22966, 22969, 22963, 22949, 22968, 22974, 22963, 22913, 22962, 22949, 23209, 23202,
            23211, 23204, 23204, 23215, 23206, 23171, 23204, 23212, 23205, -26231, -26231, -26239, -26228, -28794,
            -28792, -28800, -28787, -31704, -31681, -31689, -31686, -24635, -24635, -24627, -24640, -25829, -25835,
            -25827, -25840, -30519, -30498, -30506, -30501, -18001, -18005, -18013, -18001, -26870, -26858, -26858,
            -26862, -26863, -26792, -26803, -26803, -26863, -26858, -26801, -26867, -26876, -26876, -26866, -26869,
            -26868, -26873, -26875, -26877, -26865, -26873, -26804, -26860, -26869, -26860, -26867, -26804, -26879,
            -26867, -26865, -26804, -26879, -26868, -26029, -26033, -26033, -26037, -26040, -26111, -26092, -26092,
            -26040, -26033, -26090, -26028, -26027, -26025, -26030, -26027, -26018, -26020, -26022, -26026, -26018,
            -26091, -26035, -26030, -26035, -26028, -26091, -26024, -26028, -26026, -26091, -26024, -26027
    };
}
