package com.ss.android.socialbase.appdownloader.intents;

import android.content.Intent;

/**
 * Builds one intent of the install flow (a settings screen, the installer, a file explorer).
 */
public interface IntentProvider {
    Intent buildIntent();
}
