package com.vivo.unionsdk.config;

import static com.vivo.unionsdk.facade.UnionTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.vivo.unionsdk.ChannelStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInRunner;
import standin.StandInServer;
import standin.UnionRoutes;

@RunWith(StandInRunner.class)
public class SettingsManagerTest {

    private static int fetches() throws IOException {
        return StandInServer.shared().requests(UnionRoutes.CONFIG_PATH).size();
    }

    @Test
    public void syncFetchesTheConfigThenKeepsItThreeHours() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SettingsManager settings = SettingsManager.getInstance();
        AtomicInteger told = new AtomicInteger();
        int before = fetches();

        settings.syncConfig("pay", told::incrementAndGet);
        await("the first sync is told", () -> told.get() == 1);
        assertEquals(before + 1, fetches());
        assertEquals("30", settings.getConfig("pay.page.timeout", null));

        settings.syncConfig("pay", told::incrementAndGet);
        await("a sync within three hours is told", () -> told.get() == 2);
        assertEquals(before + 1, fetches());

        ChannelStore.getInstance(app).setLastSyncTime(System.currentTimeMillis() - 3 * 3600 * 1000 - 60000);
        settings.syncConfig("pay", told::incrementAndGet);
        await("an older config is handed out and fetched again", () -> fetches() == before + 2 && told.get() == 3);
    }
}
