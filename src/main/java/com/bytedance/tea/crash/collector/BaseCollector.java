/*
 * Builds the shared body of a crash report into a CrashReportBuilder. collect first writes header
 * fields from the snapshot, CrashContext, the battery monitor and the app info. It then merges the
 * per-type record data from the registry. Subclasses override collect, call super first, and then
 * append their own fields. isConfigEnabled and isEnabled are hooks that can switch off the
 * snapshot step and the shell-command step. appInfo is read from the crash handler in the
 * constructor, so that handler must exist before any collector is built.
 */
package com.bytedance.tea.crash.collector;

import android.content.Context;
import android.os.Process;

import com.bytedance.tea.crash.CrashContext;
import com.bytedance.tea.crash.CrashRecord;
import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.collect2.ShellCommandRunner;
import com.bytedance.tea.crash.device.CrashReportBuilder;
import com.bytedance.tea.crash.device2.ProcessInfo;
import com.bytedance.tea.crash.device2.StorageInfo;
import com.bytedance.tea.crash.AppInfoHolder;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

public abstract class BaseCollector {
    protected CrashType crashType;
    protected Context context;
    protected CrashSnapshot sessionConfig;
    protected BatteryMonitor batteryMonitor;
    protected AppInfoHolder appInfo;

    protected boolean isConfigEnabled() {
        return true;
    }

    protected boolean isEnabled() {
        return true;
    }

    BaseCollector(CrashType crashType, Context context, CrashSnapshot config,
                  BatteryMonitor monitor) {
        this.crashType = crashType;
        this.context = context;
        this.sessionConfig = config;
        this.batteryMonitor = monitor;
        this.appInfo = CrashContext.getCrashHandler().getConfig();
    }

    /**
     * Writes header fields in a fixed order. The snapshot is added only when the hook allows it
     * and one was given. Some fields are conditional: the channel only when it is non-null, and
     * the constant flag only when CrashContext is enabled.
     */
    void fillHeader(CrashReportBuilder builder) {
        if (isConfigEnabled() && sessionConfig != null) {
            builder.putSnapshot(sessionConfig);
        }

        builder.putTimestamp(CrashContext.getInitTime());
        // The stored value is the negation of isAppForeground, so it is true while the app is in
        // the background.
        builder.put(decode(6, 19, 2216), !ProcessInfo.isAppForeground(context));
        builder.put(decode(19, 22, 7403), Process.myPid());
        // This is the last percentage the battery receiver recorded. It stays 0 until a battery
        // broadcast has arrived, or if registering the receiver failed.
        builder.put(decode(22, 29, 7802), batteryMonitor.getLevel());

        builder.putBaseInfo(appInfo.getBaseInfo());

        builder.putIntKeyMap(CrashContext.getCustomHeaders());
        builder.putIntAndString(CrashContext.getProcessType(),
                CrashContext.getSessionId());
        // A second timestamp, the start time held by appInfo, follows the init time written
        // earlier.
        builder.putTimestamp(appInfo.getStartTime());
        builder.putJson(StorageInfo.getStorageInfo(context));
        // isEnabled returns true here, so the command output is added unless a subclass overrides
        // the hook.
        if (isEnabled()) {
            fillStorageInfo(builder);
        }

        builder.putBaseInfo(appInfo.getExtraInfo());

        String channel = CrashContext.getChannel();
        if (channel != null) {
            builder.put(decode(29, 37, 6486), channel);
        }


        if (CrashContext.isEnabled()) {
            builder.put(decode(37, 42, 2282), 1);
        }
        builder.putStringMap(CrashContext.getRegistry().getExtras());
        // A fresh random UUID is drawn on every call, so two reports from the same collector never
        // share this value.
        builder.put(decode(42, 52, 7673), UUID.randomUUID().toString());
    }

    /**
     * Copies up to four entries from the handler's collectInfo map into the builder, and does
     * nothing if that map is null. Two of the entries are parsed as integers. A value of "42" is
     * stored as 42, while "4.2" throws NumberFormatException and is stored unparsed. A null value
     * throws on toString and is likewise stored as is.
     */
    void fillCustomInfo(CrashReportBuilder builder) {
        Map customInfo = CrashContext.getCrashHandler().collectInfo();
        if (customInfo == null) {
            return;
        }
        // 自定义部分
        if (customInfo.containsKey(decode(52, 63, 6313))) {
            builder.put(decode(63, 76, 9216), customInfo.get(decode(76, 87, 8391)));
        }

        if (customInfo.containsKey(decode(87, 99, 7290))) {
            builder.put(decode(99, 110, 9726), customInfo.get(decode(110, 122, 4470)));
        }

        if (customInfo.containsKey(decode(122, 134, 9090))) {
            try {
                builder.put(decode(134, 152, 2477), Integer.parseInt(customInfo.get(decode(152, 164, 272)).toString()));
            } catch (Exception e) {
                builder.put(decode(164, 182, 7117), customInfo.get(decode(182, 194, 3209)));
            }
        }
        if (customInfo.containsKey(decode(194, 213, 6000))) {
            try {
                builder.put(decode(213, 238, 8411), Integer.parseInt(customInfo.get(decode(238, 257, 1414)).toString()));
            } catch (Exception e) {
                builder.put(decode(257, 282, 5668), customInfo.get(decode(282, 301, 6677)));
            }
        }
    }

    /**
     * Passes the shared state's max size and sample rate to ShellCommandRunner.execCommand and
     * stores the returned string list.
     */
    protected void fillStorageInfo(CrashReportBuilder builder) {
        builder.putStringList(ShellCommandRunner.execCommand(CrashContext.getSharedState().getMaxSize(),
                CrashContext.getSharedState().getSampleRate()));
    }

    /**
     * Merges the data maps of every registry record for this crash type into one JSONObject. For a
     * repeated key, the later record wins because JSONObject.put replaces the value. A null list
     * adds nothing, but an empty list still adds an empty object.
     */
    private void fillJavaExtras(CrashReportBuilder builder) {
        List<CrashRecord> records = CrashContext.getRegistry().getRecords(crashType);
        if (records != null) {
            JSONObject j = new JSONObject();
            for (CrashRecord r : records) {
                Map map = r.getData(crashType);
                if (map != null) {
                    try {
                        // The key set is cast to String without a check. A non-String key throws
                        // ClassCastException, which the catch swallows, ending that record's loop
                        // while keeping the keys already copied.
                        for (String key : (Set<String>) map.keySet()) {
                            j.put(key, map.get(key));
                        }
                    } catch (Throwable e) {
                    }
                }
            }
            builder.put(decode(0, 6, 9892), j);

        }
    }

    /**
     * The process name, as the crash handler's getDeviceId gives it.
     */
    static String getAlias() {
        return CrashContext.getCrashHandler().getDeviceId();
    }

    /**
     * A null builder is replaced with a new one. The header is always written before the record
     * extras, so the extras are appended after the header fields.
     */
    public CrashReportBuilder collect(CrashReportBuilder builder) {
        if (builder == null) {
            builder = new CrashReportBuilder();
        }
        fillHeader(builder);
        fillJavaExtras(builder);
        return builder;
    }
    /**
     * Builds a string of length i2 minus i from the slice of encodedChars starting at i, XORing
     * each element with i3.
     */
    private static short[] encodedChars = {9927, 9937, 9943, 9936, 9931, 9929, 2241, 2267, 2295, 2250, 2249, 2251, 2243, 2255, 2266, 2247, 2269, 2246, 2252, 7323, 7298, 7311, 7704, 7707, 7694, 7694, 7711, 7688, 7683, 6452, 6435, 6437, 6463, 6456, 6451, 6437, 6437, 2179, 2201, 2229, 2183, 2202, 7578, 7563, 7576, 7562, 7569, 7590, 7564, 7564, 7568, 7581, 6344, 6361, 6361, 6390, 6367, 6348, 6363, 6362, 6336, 6342, 6343, 9315, 9330, 9313, 9331, 9320, 9311, 9334, 9317, 9330, 9331, 9321, 9327, 9326, 8358, 8375, 8375, 8344, 8369, 8354, 8373, 8372, 8366, 8360, 8361, 7180, 7199, 7176, 7177, 7187, 7189, 7188, 7205, 7188, 7195, 7191, 7199, 9631, 9614, 9614, 9633, 9608, 9627, 9612, 9613, 9623, 9617, 9616, 4352, 4371, 4356, 4357, 4383, 4377, 4376, 4393, 4376, 4375, 4379, 4371, 9204, 9191, 9200, 9201, 9195, 9197, 9196, 9181, 9185, 9197, 9190, 9191, 2510, 2527, 2508, 2526, 2501, 2546, 2523, 2504, 2527, 2526, 2500, 2498, 2499, 2546, 2510, 2498, 2505, 2504, 358, 373, 354, 355, 377, 383, 382, 335, 371, 383, 372, 373, 7086, 7103, 7084, 7102, 7077, 7058, 7099, 7080, 7103, 7102, 7076, 7074, 7075, 7058, 7086, 7074, 7081, 7080, 3327, 3308, 3323, 3322, 3296, 3302, 3303, 3286, 3306, 3302, 3309, 3308, 5893, 5888, 5908, 5905, 5892, 5909, 5935, 5894, 5909, 5890, 5891, 5913, 5919, 5918, 5935, 5907, 5919, 5908, 5909, 8376, 8361, 8378, 8360, 8371, 8324, 8366, 8363, 8383, 8378, 8367, 8382, 8324, 8365, 8382, 8361, 8360, 8370, 8372, 8373, 8324, 8376, 8372, 8383, 8382, 1523, 1526, 1506, 1511, 1522, 1507, 1497, 1520, 1507, 1524, 1525, 1519, 1513, 1512, 1497, 1509, 1513, 1506, 1507, 5703, 5718, 5701, 5719, 5708, 5755, 5713, 5716, 5696, 5701, 5712, 5697, 5755, 5714, 5697, 5718, 5719, 5709, 5707, 5706, 5755, 5703, 5707, 5696, 5697, 6752, 6757, 6769, 6772, 6753, 6768, 6730, 6755, 6768, 6759, 6758, 6780, 6778, 6779, 6730, 6774, 6778, 6769, 6768};private static String decode(int i, int i2, int i3) {char[] cArr = new char[i2 - i];for (int i4 = 0; i4 < i2 - i; i4++) { cArr[i4] = (char) (encodedChars[i + i4] ^ i3);}return new String(cArr);}
}
