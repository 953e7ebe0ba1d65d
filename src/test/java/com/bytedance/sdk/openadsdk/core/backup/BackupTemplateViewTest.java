package com.bytedance.sdk.openadsdk.core.backup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.bytedance.sdk.openadsdk.core.data.AdInfo;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;
import com.bytedance.sdk.openadsdk.utils.ScreenUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class BackupTemplateViewTest {

    /**
     * The template goes into the express view at the size of the nearest template ratio; its
     * layouts (which would show the ad's title and description) are named only in hidden form and
     * are not in the app, so binding stops there.
     */
    @Test
    public void fallbackTemplateTakesTheNearestTemplateSizeInTheExpressView() {
        Application app = RuntimeEnvironment.getApplication();
        AdInfo ad = new AdInfo();
        ad.setUniqueKey("t3-backup");
        ad.setTitle("Stand-in game");
        NativeExpressView express = new NativeExpressView(app, ad, "t3", 300, 460);
        BackupTemplateView template = new BackupTemplateView(app);

        try {
            template.attachTo(ad, express, null);
            fail("the template's layout is not in the app");
        } catch (Resources.NotFoundException expected) {
            // The tall request (300 x 460 dp) takes the 2:3 template: its width, 300 / 0.667 high.
        }
        assertSame(express, template.getParent());
        assertEquals(Color.WHITE, ((ColorDrawable) template.getBackground()).getColor());
        assertEquals(ScreenUtils.dpToPxInt(app, 300), template.getLayoutParams().width);
        assertEquals(ScreenUtils.dpToPxInt(app, 450), template.getLayoutParams().height);
    }
}
