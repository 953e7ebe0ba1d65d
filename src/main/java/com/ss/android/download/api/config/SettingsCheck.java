package com.ss.android.download.api.config;

/**
 * The host's check whether the app is in a state where the layer may prompt the user (install
 * checks, timeouts of opened apps).
 */
public interface SettingsCheck {
    boolean isEnabled();
}
