package com.vivo.unionsdk;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The packages in this process that use the SDK (an invoker registers its own when it starts
 * again).
 */
public class SdkConfig {
    private static final SdkConfig INSTANCE = new SdkConfig();
    private final Set<String> packages = new LinkedHashSet<>();

    public static SdkConfig getInstance() {
        return INSTANCE;
    }

    public synchronized void addPackage(String packageName) {
        packages.add(packageName);
    }
}
