package com.vivo.unionsdk.report;

import static com.vivo.unionsdk.facade.UnionTestSupport.APP_ID;
import static com.vivo.unionsdk.facade.UnionTestSupport.await;
import static com.vivo.unionsdk.facade.UnionTestSupport.game;
import static com.vivo.unionsdk.facade.UnionTestSupport.initSdk;
import static com.vivo.unionsdk.facade.UnionTestSupport.reported;

import android.content.Context;

import com.vivo.unionsdk.facade.UnionSdkImpl;
import com.vivo.unionsdk.open.VivoPayInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class EventReporterTest {

    @Test
    public void paymentAndOrderEventsReachTheReportServers() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UnionSdkImpl sdk = initSdk();
        String cpOrderNo = "cp-" + System.nanoTime();
        sdk.pay(game(), new VivoPayInfo.Builder().setAppId(APP_ID).setCpOrderNo(cpOrderNo).setOrderAmount("100").build(),
                (code, info) -> { });
        await("the payment is reported", () -> reported(cpOrderNo, APP_ID));

        String first = "order-a-" + System.nanoTime();
        String second = "order-b-" + System.nanoTime();
        sdk.registerMissOrderEventHandler(app, orders -> { });
        sdk.reportOrders(List.of(first, second), true);
        await("the handed-over orders are reported", () -> reported(first, second));
    }
}
