package com.bytedance.sdk.openadsdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.permission.PermissionManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Asks for runtime permissions from code that has no activity: granted ones are answered at once,
 * the others are asked for through a small activity of its own (RequestActivity), which answers
 * and closes.
 */
public final class PermissionVerifier {
    public interface PermissionVerifierCallback {
        void onGranted();

        void onDenied(String permission);
    }

    private static final String EXTRA_ID = "request_id";
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final Map<String, PermissionVerifierCallback> CALLBACKS = new ConcurrentHashMap<>();

    private PermissionVerifier() {
    }

    public static void requestPermissions(String id, String[] permissions, PermissionVerifierCallback callback) {
        Context context = SdkContext.getContext();
        String missing = firstMissing(context, permissions);
        if (missing == null) {
            if (callback != null) {
                callback.onGranted();
            }
            return;
        }
        if (Build.VERSION.SDK_INT < 23 || context == null) {
            if (callback != null) {
                callback.onDenied(missing);
            }
            return;
        }
        if (callback != null) {
            CALLBACKS.put(id, callback);
        }
        context.startActivity(new Intent(context, RequestActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_PERMISSIONS, permissions));
    }

    private static String firstMissing(Context context, String[] permissions) {
        if (permissions == null) {
            return null;
        }
        for (String p : permissions) {
            if (p != null && !PermissionManager.getInstance().hasPermission(context, p)) {
                return p;
            }
        }
        return null;
    }

    /** Asks the system for the permissions of one request and hands the answer back. */
    public static class RequestActivity extends Activity {
        @Override
        protected void onCreate(Bundle state) {
            super.onCreate(state);
            String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
            if (permissions == null || Build.VERSION.SDK_INT < 23) {
                answer(null);
                return;
            }
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            String denied = null;
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied = permissions[i];
                    break;
                }
            }
            if (denied == null && grantResults.length < permissions.length) {
                denied = permissions[grantResults.length];
            }
            if (denied == null && permissions.length == 0) {
                denied = firstMissing(this, getIntent().getStringArrayExtra(EXTRA_PERMISSIONS));
            }
            answer(denied);
        }

        private void answer(String denied) {
            String id = getIntent().getStringExtra(EXTRA_ID);
            PermissionVerifierCallback callback = id == null ? null : CALLBACKS.remove(id);
            if (callback != null) {
                if (denied == null) {
                    callback.onGranted();
                } else {
                    callback.onDenied(denied);
                }
            }
            finish();
        }
    }
}
