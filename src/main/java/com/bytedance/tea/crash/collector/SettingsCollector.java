/*
 * Marked deprecated. It follows the session path up to the device info: base header and records,
 * then a DeviceInfoCollector filled from the same three sources. It skips the constant fields, the
 * custom info and the event data.
 */
package com.bytedance.tea.crash.collector;

import android.content.Context;

import com.bytedance.tea.crash.CrashContext;
import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.device.CrashReportBuilder;
import com.bytedance.tea.crash.device.DeviceInfoCollector;

@Deprecated
class SettingsCollector extends BaseCollector {

    SettingsCollector(Context context, CrashSnapshot config, BatteryMonitor monitor) {
        super(CrashType.SETTINGS, context, config, monitor);
    }

    @Override
    public CrashReportBuilder collect(CrashReportBuilder builder) {
        // The reassignment keeps the builder that super creates when null is passed in.
        builder = super.collect(builder);
        DeviceInfoCollector collector = DeviceInfoCollector.create(this.context);
        collector.mergeParams(CrashContext.getCrashHandler().collectInfo());
        collector.mergeParams(CrashContext.getDetailsProvider().getDetails());
        collector.mergeParams(this.appInfo.getAppParams());
        builder.putInfo(collector);
        return builder;
    }
}
