package com.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class AppStartTest {

    @Test
    public void appStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AdApplication);
        assertSame(RuntimeEnvironment.getApplication(), AdApplication.mApplication);
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        assertTrue(controller.get().isResumed());
        assertSame(controller.get(), AppActivity.instance);
    }

    @Test
    public void playAd233EvaluatesOneScript() {
        int before = Cocos2dxJavascriptJavaBridge.evalCount();
        Ad233.playAd233("any");
        assertEquals(before + 1, Cocos2dxJavascriptJavaBridge.evalCount());
    }
}
