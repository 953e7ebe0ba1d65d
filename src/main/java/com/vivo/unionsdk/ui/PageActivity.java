package com.vivo.unionsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vivo.unionsdk.utils.LogUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Hosts one BasePage or BaseDialog, named in the intent with its parameters, and hands on the
 * activity's creation, destruction and back presses to it.
 */
public class PageActivity extends Activity {
    private static final String EXTRA_CLASS = "unionsdk.page";
    private static final String EXTRA_PARAMS = "unionsdk.params";

    private BasePage page;
    private BaseDialog dialog;

    public static Intent intent(Context context, Class<?> pageClass, HashMap params) {
        Intent intent = new Intent(context, PageActivity.class);
        intent.putExtra(EXTRA_CLASS, pageClass.getName());
        intent.putExtra(EXTRA_PARAMS, (Serializable) params);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object shown;
        try {
            Map params = (Map) getIntent().getSerializableExtra(EXTRA_PARAMS);
            shown = Class.forName(getIntent().getStringExtra(EXTRA_CLASS))
                    .getConstructor(Activity.class, Map.class).newInstance(this, params);
        } catch (ReflectiveOperationException | RuntimeException e) {
            LogUtils.e("PageActivity", "no page to show", e);
            finish();
            return;
        }
        if (shown instanceof BasePage) {
            page = (BasePage) shown;
            page.onCreate();
        } else if (shown instanceof BaseDialog) {
            dialog = (BaseDialog) shown;
            dialog.onShow();
        } else {
            finish();
        }
    }

    /** The user comes back to the dialog (from another app): it is prepared again. */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (dialog != null) {
            dialog.onPrepare();
        }
    }

    @Override
    protected void onDestroy() {
        if (page != null) {
            page.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if ((page != null && page.handleBack()) || (dialog != null && dialog.interceptBack())) {
            return;
        }
        super.onBackPressed();
    }
}
