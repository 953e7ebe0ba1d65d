package com.qq.e.ads;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.qq.e.comm.managers.GDTADManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class ADActivityTest {

    @Test
    public void finishesWhenThePluginHasNoDelegate() throws Exception {
        // The extras' names are hidden: read through ADActivity's own decode calls.
        Method decode = ADActivity.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ADActivity.class)
                .putExtra((String) decode.invoke(null, 0, 26, 32554), "any.AdScreen")
                .putExtra((String) decode.invoke(null, 26, 31, 29320),
                        GDTADManager.getInstance().getAppStatus().getAPPID());
        ADActivity activity = Robolectric.buildActivity(ADActivity.class, intent).create().get();
        assertTrue(activity.isFinishing());
    }
}
