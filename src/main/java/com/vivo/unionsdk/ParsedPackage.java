package com.vivo.unionsdk;

import android.os.Bundle;

import com.vivo.unionsdk.check.ActivityEntry;
import com.vivo.unionsdk.check.NamedItem;

import java.util.HashMap;
import java.util.Map;

/**
 * The installed package as check.PackageParser reads it, keyed by component name for
 * check.ManifestChecker: activities, receivers, services (getEntryMap), requested permissions
 * (getServiceMap) and the application's meta-data.
 */
public class ParsedPackage {
    private final Map<String, ActivityEntry> activities = new HashMap<>();
    private final Map<String, ActivityEntry> receivers = new HashMap<>();
    private final Map<String, NamedItem> services = new HashMap<>();
    private final Map<String, NamedItem> permissions = new HashMap<>();
    private Bundle metaData;

    public void addActivity(ActivityEntry activity) {
        activities.put(activity.getName(), activity);
    }

    public void addReceiver(ActivityEntry receiver) {
        receivers.put(receiver.getName(), receiver);
    }

    public void addService(NamedItem service) {
        services.put(service.getName(), service);
    }

    public void addPermission(NamedItem permission) {
        permissions.put(permission.getName(), permission);
    }

    public void addMetaData(Bundle metaData) {
        this.metaData = metaData;
    }

    public Map getActivityMap() {
        return activities;
    }

    public Map getReceiverMap() {
        return receivers;
    }

    /** The services, which ManifestChecker.checkDuplicateKeys looks up. */
    public Map getEntryMap() {
        return services;
    }

    /** The requested permissions, which ManifestChecker.checkMissingKeys looks up. */
    public Map getServiceMap() {
        return permissions;
    }

    public Bundle getMetaBundle() {
        return metaData;
    }
}
