/*
 * Produces session reports. It takes the base header and records, then adds two constant fields
 * and the custom info. Next it fills a DeviceInfoCollector from three parameter sources merged in
 * turn: the handler's info, the details provider, and the app params. Finally it adds event data.
 */
package com.bytedance.tea.crash.collector;

import android.content.Context;

import com.bytedance.tea.crash.CrashContext;
import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.device.CrashReportBuilder;
import com.bytedance.tea.crash.device.DeviceInfoCollector;
import com.bytedance.tea.crash.device2.EventUtils;

class SessionCollector extends BaseCollector {

    SessionCollector(Context context, CrashSnapshot config, BatteryMonitor monitor) {
        super(CrashType.SESSION, context, config, monitor);
    }

    @Override
    public CrashReportBuilder collect(CrashReportBuilder builder) {
        // super.collect may create a new builder when given null, so the result is reassigned
        // before further writes.
        builder = super.collect(builder);
        builder.put(decode(0, 9, 4305), 1);
        builder.put(decode(9, 18, 3600), decode(18, 28, 8831));
        fillCustomInfo(builder);
        DeviceInfoCollector collector = DeviceInfoCollector.create(this.context);
        // collectInfo is called again here, separately from the call inside fillCustomInfo.
        collector.mergeParams(CrashContext.getCrashHandler().collectInfo());
        collector.mergeParams(CrashContext.getDetailsProvider().getDetails());
        collector.mergeParams(appInfo.getAppParams());
        builder.putInfo(collector);
        // Event data is written after the device info and is tied to the SESSION crash type.
        EventUtils.fillEventData(builder, collector, crashType);
        return builder;
    }
    private static short[] encodedChars = {4272, 4257, 4257, 4238, 4274, 4286, 4260, 4287, 4261, 3709, 3697, 3703, 3705, 3699, 3663, 3684, 3697, 3703, 8716, 8716, 8736, 8734, 8719, 8719, 8736, 8723, 8720, 8728};private static String decode(int i, int i2, int i3) {char[] cArr = new char[i2 - i];for (int i4 = 0; i4 < i2 - i; i4++) { cArr[i4] = (char) (encodedChars[i + i4] ^ i3);}return new String(cArr);}
}
