/*
 * Collects the parts of a package's manifest in separate lists: activities, receivers, entries,
 * services, permissions, meta data, features, config names and library names. Each add method
 * appends to its list without checks, so duplicates and nulls are kept in insertion order. Each
 * getter hands back the live list itself. All lists are created in the constructor, so no getter
 * returns null.
 */
package com.vivo.unionsdk.check;

import java.util.ArrayList;

public class PackageComponents {

    public ArrayList getLibraryNames() {
        return this.libraryNames;
    }

    public void addActivity(ActivityEntry activity) {
        this.activities.add(activity);
    }

    public void addFeature(String feature) {
        this.features.add(feature);
    }

    public ArrayList getMetaData() {
        return this.metaData;
    }

    public ArrayList getEntries() {
        return this.entries;
    }

    public ArrayList getActivities() {
        return this.activities;
    }

    public void addConfigName(String name) {
        this.configNames.add(name);
    }

    public ArrayList getServices() {
        return this.services;
    }

    /**
     * Entries use the same ActivityEntry type as activities and receivers but go to their own
     * list. A component added here is not returned by getActivities or getReceivers.
     */
    public void addEntry(ActivityEntry entry) {
        this.entries.add(entry);
    }

    public ArrayList getReceivers() {
        return this.receivers;
    }

    public void addService(NamedItem service) {
        this.services.add(service);
    }

    public void addPermission(NamedItem perm) {
        this.permissions.add(perm);
    }

    public ArrayList getFeatures() {
        return this.features;
    }

    public void addMetaData(MetaDataEntry meta) {
        this.metaData.add(meta);
    }

    public ArrayList getPermissions() {
        return this.permissions;
    }

    private ArrayList receivers;
    private ArrayList permissions;
    private ArrayList unusedList;
    private ArrayList metaData;
    private ArrayList services;
    private ArrayList features;
    private ArrayList configNames;
    private ArrayList activities;
    private ArrayList entries;
    private ArrayList extraNames;
    private ArrayList libraryNames;
    private ArrayList pendingNames;

    public void addLibraryName(String name) {
        this.libraryNames.add(name);
    }

    public void addReceiver(ActivityEntry receiver) {
        this.receivers.add(receiver);
    }

    public ArrayList getConfigNames() {
        return this.configNames;
    }



    /**
     * Every list is built here, before any add call can run. A list left out here would make its
     * add and get paths fail with a null reference.
     */
    public PackageComponents() {
        this.activities = new ArrayList();
        this.receivers = new ArrayList();
        this.entries = new ArrayList();
        this.services = new ArrayList();
        this.permissions = new ArrayList();
        this.metaData = new ArrayList();
        this.pendingNames = new ArrayList();
        this.libraryNames = new ArrayList();
        this.unusedList = new ArrayList();
        this.configNames = new ArrayList();
        this.extraNames = new ArrayList();
        this.features = new ArrayList();
    }
}
