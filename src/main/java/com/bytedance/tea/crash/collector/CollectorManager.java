/*
 * Process-wide entry point that hands a builder to the collector for a given crash type.
 * initialize must run before getInstance, which otherwise throws IllegalArgumentException. One
 * CrashSnapshot and one BatteryMonitor are created with the singleton and shared by every
 * collector. Collectors are created lazily and cached per type in the map.
 */
package com.bytedance.tea.crash.collector;

import android.annotation.SuppressLint;
import android.content.Context;

import com.bytedance.tea.crash.CrashType;
import com.bytedance.tea.crash.device.CrashReportBuilder;

import java.util.HashMap;
import java.util.Map;

public class CollectorManager {
    private Map<CrashType, BaseCollector> collectors = new HashMap();
    private Context context;
    private CrashSnapshot sessionConfig;
    private BatteryMonitor batteryMonitor;

    /**
     * The static field holds a Context for the life of the process, which is why the lint warning
     * is suppressed.
     */
    @SuppressLint({"StaticFieldLeak"})
    private static volatile CollectorManager instance;

    public static CollectorManager getInstance() {
        if (instance == null) {
            throw new IllegalArgumentException(decode(0, 29, 8731));
        } else {
            return instance;
        }
    }

    private CollectorManager(Context context) {
        this.context = context;
        this.sessionConfig = new CrashSnapshot(context);
        this.batteryMonitor = new BatteryMonitor(context);
    }

    /**
     * A cached collector is returned as is. A type not listed in the switch leaves c null, so
     * nothing is cached and the caller passes the builder through unchanged.
     */
    private BaseCollector createCollector(CrashType type) {
        BaseCollector c = this.collectors.get(type);
        if (c != null) {
            return c;
        } else {
            switch(type) {
                case SESSION:
                    c = new SessionCollector(this.context, this.sessionConfig, this.batteryMonitor);
                    break;
                case SETTINGS:
                    c = new SettingsCollector(this.context, this.sessionConfig, this.batteryMonitor);
                    break;
                case HEADER:
                    c = new HeaderCollector(this.context, this.sessionConfig, this.batteryMonitor);
                    break;
                case JAVA:
                    // JAVA is served by a HeaderCollector built with an explicit JAVA type,
                    // whereas HEADER uses the constructor that takes no type.
                    c = new HeaderCollector(CrashType.JAVA, this.context, this.sessionConfig, this.batteryMonitor);
            }

            if (c != null) {
                this.collectors.put(type, c);
            }

            return c;
        }
    }

    /**
     * A null type, or a type with no collector, returns the given builder untouched, which may
     * itself be null.
     */
    public CrashReportBuilder collect(CrashType type, CrashReportBuilder builder) {
        if (type == null) {
            return builder;
        } else {
            BaseCollector c = this.createCollector(type);
            return c != null ? c.collect(builder) : builder;
        }
    }

    /**
     * Once an instance exists, later calls are ignored even if they pass a different context.
     */
    public static void initialize(Context context) {
        if (instance == null) {
            instance = new CollectorManager(context);
        }

    }

    private static short[] encodedChars = {8792, 8809, 8826, 8808, 8819, 8792, 8820, 8821, 8815, 8830, 8803, 8815, 8794, 8808, 8808, 8830, 8822, 8825, 8823, 8802, 8763, 8821, 8820, 8815, 8763, 8818, 8821, 8818, 8815};private static String decode(int i, int i2, int i3) {char[] cArr = new char[i2 - i];for (int i4 = 0; i4 < i2 - i; i4++) { cArr[i4] = (char) (encodedChars[i + i4] ^ i3);}return new String(cArr);}

}
