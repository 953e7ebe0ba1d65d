package com.vivo.unionsdk.facade;

import static com.vivo.unionsdk.facade.UnionTestSupport.APP_ID;
import static com.vivo.unionsdk.facade.UnionTestSupport.await;
import static com.vivo.unionsdk.facade.UnionTestSupport.initSdk;
import static org.junit.Assert.assertThrows;

import com.vivo.unionsdk.cookie.PagePlayer;
import com.vivo.unionsdk.open.OrderResultInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInRunner;
import standin.UnionRoutes;

@RunWith(StandInRunner.class)
public class MissOrderTest {

    @Test
    public void registeringBeforeInitThrows() {
        UnionSdkImpl sdk = new UnionSdkImpl();
        assertThrows(RuntimeException.class,
                () -> sdk.registerMissOrderEventHandler(RuntimeEnvironment.getApplication(), orders -> { }));
        assertThrows(RuntimeException.class, () -> initSdk().reportOrder("any"));
    }

    @Test
    public void aPaidOrderIsHandedToTheHandlerUntilReported() throws Exception {
        String trans = "trans-" + System.nanoTime();
        PagePlayer.post(UnionRoutes.PAID_PATH, "appId=" + APP_ID + "&cpOrderNo=cp-9&transNo=" + trans);
        UnionSdkImpl sdk = initSdk();
        List<String> handed = new CopyOnWriteArrayList<>();
        sdk.registerMissOrderEventHandler(RuntimeEnvironment.getApplication(), orders -> {
            for (OrderResultInfo order : orders) {
                handed.add(order.getTransNo());
            }
        });
        sdk.reportOrder(trans);
        await("the paid order is handed over", () -> handed.contains(trans));

        sdk.reportOrders(List.of(trans), true);
        await("the handed-over order is reported", () -> !UnionRoutes.pending(trans));
    }
}
