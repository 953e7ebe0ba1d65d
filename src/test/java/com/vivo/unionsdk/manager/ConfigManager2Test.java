package com.vivo.unionsdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ServiceConnection;
import android.os.Looper;

import com.vivo.plugin.aidl.StandInClientService;
import com.vivo.unionsdk.cmd.CommandClient;
import com.vivo.unionsdk.cmd.QueryOrderCommand;
import com.vivo.unionsdk.cookie.PagePlayer;
import com.vivo.unionsdk.facade.UnionTestSupport;
import com.vivo.unionsdk.invoker.ServiceInvoker;
import com.vivo.unionsdk.open.OrderResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInRunner;
import standin.UnionRoutes;

@RunWith(StandInRunner.class)
public class ConfigManager2Test {

    @Test
    public void bindsTheClientAppRegistersAndReplaysAfterReconnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StandInClientService client = ClientApp.install(700);
        ClientApp.startSdk();

        ConfigManager2 hub = ConfigManager2.getInstance();
        assertTrue(hub.getInvoker() instanceof ServiceInvoker);
        assertEquals(0, hub.getState());
        assertEquals(700, ConfigManager2.getSdkVersion(app, app.getPackageName()));
        assertEquals(List.of("registerClient " + app.getPackageName() + " " + UnionTestSupport.APP_ID + " 0 4650",
                "registerProcessDeath " + app.getPackageName()), client.received);

        // the client app's process dies; the next command binds again and is sent after the replay
        List<ServiceConnection> bound = shadowOf(app).getBoundServiceConnections();
        bound.get(bound.size() - 1).onServiceDisconnected(null);
        assertEquals(1, hub.getState());
        client.received.clear();
        assertTrue(CommandClient.getInstance().sendCommandToServer(app.getPackageName(), new QueryOrderCommand()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("registerClient " + app.getPackageName() + " " + UnionTestSupport.APP_ID + " 0 4650",
                "registerProcessDeath " + app.getPackageName(), "0 {}", "0 {}"), client.received);
        assertEquals(700, ConfigManager2.getSdkVersion(app, app.getPackageName()));
    }

    @Test
    public void theHubHandsPaidMissedOrdersToTheHandlerAndReportsThem() throws Exception {
        String first = "trans-a-" + System.nanoTime();
        String second = "trans-b-" + System.nanoTime();
        PagePlayer.post(UnionRoutes.PAID_PATH, "appId=" + UnionTestSupport.APP_ID + "&cpOrderNo=cp-1&transNo=" + first);
        PagePlayer.post(UnionRoutes.PAID_PATH, "appId=" + UnionTestSupport.APP_ID + "&cpOrderNo=cp-2&transNo=" + second);
        ClientApp.startSdk();
        ConfigManager2 hub = ConfigManager2.getInstance();
        List<String> handed = new CopyOnWriteArrayList<>();
        hub.registerMissOrderHandler(RuntimeEnvironment.getApplication(), orders -> {
            for (OrderResultInfo order : orders) {
                handed.add(order.getTransNo());
            }
        });
        hub.reportOrder(first);
        UnionTestSupport.await("both paid orders are handed over", () -> handed.containsAll(List.of(first, second)));

        hub.reportOrders(List.of(first, second), true);
        UnionTestSupport.await("the handed-over orders are reported",
                () -> !UnionRoutes.pending(first) && !UnionRoutes.pending(second));
    }

    @Test
    public void offLineWithoutTheClientAppOrBelowItsVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the app's start found no client app
        assertEquals(4, ConfigManager2.getInstance().getState());
        assertNull(ConfigManager2.getInstance().getInvoker());
        assertFalse(CommandClient.getInstance().sendCommandToServer(app.getPackageName(), new QueryOrderCommand()));

        StandInClientService client = ClientApp.install(8);
        ClientApp.startSdk();
        assertEquals(4, ConfigManager2.getInstance().getState());
        assertTrue(client.received.isEmpty());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
    }
}
