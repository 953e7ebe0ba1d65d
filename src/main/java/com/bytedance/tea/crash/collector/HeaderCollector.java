/*
 * Builds a crash report's header section on top of BaseCollector. collect first runs the base
 * collection, then builds a DeviceInfoCollector for the context. It tags that collector with the
 * crash handler's shared state and the details provider's stored id, and adds the shared alias.
 * The device info and the current process name are then added to the report, and EventUtils fills
 * event data for this collector's crash type. The first constructor fixes the type to HEADER; the
 * second takes any type.
 */
package com.bytedance.tea.crash.collector;

import android.content.Context;

import com.bytedance.tea.crash.CrashContext;
import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.device.CrashReportBuilder;
import com.bytedance.tea.crash.device.DeviceInfoCollector;
import com.bytedance.tea.crash.device2.EventUtils;
import com.bytedance.tea.crash.device2.ProcessInfo;

class HeaderCollector extends BaseCollector {
    private static short[] encodedChars = new short[]{2524, 2526, 2499, 2511, 2505, 2527, 2527, 2547, 2498, 2509, 2497, 2505,};
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedChars[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    HeaderCollector(Context context, CrashSnapshot config, BatteryMonitor batteryMonitor) {
        super(CrashType.HEADER, context, config, batteryMonitor);
    }

    /** The same header for the reports of another type (JAVA crashes). */
    HeaderCollector(CrashType type, Context context, CrashSnapshot config, BatteryMonitor batteryMonitor) {
        super(type, context, config, batteryMonitor);
    }

    @Override
    public CrashReportBuilder collect(CrashReportBuilder builder) {
        // The base collect runs first, so its fields are in the report before header data is
        // added.
        CrashReportBuilder report = super.collect(builder);
        DeviceInfoCollector deviceInfo = DeviceInfoCollector.create(super.context);
        deviceInfo.putTag(CrashContext.getCrashHandler().getSharedState());
        // getStoredId can itself return the shared state, so the same value may be tagged twice.
        deviceInfo.putTag(CrashContext.getDetailsProvider().getStoredId());
        deviceInfo.putAlias(BaseCollector.getAlias());
        report.putInfo(deviceInfo);
        report.put(decode(0, 12, 2476), ProcessInfo.getProcessName(super.context));
        // Runs last and receives deviceInfo directly, after it has been attached to the report.
        EventUtils.fillEventData(report, deviceInfo, super.crashType);
        return report;
    }
}
