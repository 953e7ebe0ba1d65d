package com.vivo.unionsdk.facade;

import static com.vivo.unionsdk.facade.UnionTestSupport.game;
import static com.vivo.unionsdk.facade.UnionTestSupport.initSdk;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.vivo.unionsdk.cookie.PagePlayer;
import com.vivo.unionsdk.open.OrderResultInfo;
import com.vivo.unionsdk.open.SignPayInfo;
import com.vivo.unionsdk.open.SignPayResultCallback;
import com.vivo.unionsdk.open.VivoPayCallback;
import com.vivo.unionsdk.open.VivoPayInfo;
import com.vivo.unionsdk.open.VivoRechargeInfo;
import com.vivo.unionsdk.pay.PayManager;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class UnionPayTest {

    static class Result implements VivoPayCallback {
        final List<String> results = new CopyOnWriteArrayList<>();

        @Override
        public void onVivoPayResult(int code, OrderResultInfo info) {
            results.add(code + " " + (info == null ? null : info.getTransNo()));
        }
    }

    static VivoPayInfo order(String cpOrderNo) {
        return new VivoPayInfo.Builder().setAppId(UnionTestSupport.APP_ID).setCpOrderNo(cpOrderNo)
                .setProductName("gems").setProductDesc("100 gems").setOrderAmount("600").build();
    }

    @Test
    public void payPaidOnThePage() throws Exception {
        Activity game = game();
        Result result = new Result();
        initSdk().pay(game, order("cp-1"), result);
        ActivityController<PageActivity> page = PagePlayer.open(game);
        PagePlayer.payResult(page.get(), 0, "cp-1", "trans-1");
        page.pause().stop().destroy();
        assertEquals(List.of("0 trans-1"), result.results);
    }

    @Test
    public void payPageClosedWithoutResultGivesMinusOne() {
        Activity game = game();
        Result result = new Result();
        initSdk().payWithChannel(game, order("cp-2"), result, 3);
        PagePlayer.open(game).pause().stop().destroy();
        assertEquals(List.of("-1 null"), result.results);
    }

    @Test
    public void aResultFromAnotherSiteIsIgnored() throws Exception {
        Activity game = game();
        Result result = new Result();
        initSdk().pay(game, order("cp-3"), result);
        ActivityController<PageActivity> page = PagePlayer.open(game);
        PagePlayer.navigate(page.get(), "https://pay.example.org/done");
        PagePlayer.payResult(page.get(), 0, "cp-3", "trans-3");
        page.pause().stop().destroy();
        assertEquals(List.of("-1 null"), result.results);
    }

    @Test
    public void rechargeAlwaysFailsAndDirectOrSignedPayNeverAnswer() {
        Result result = new Result();
        UnionSdkImpl sdk = initSdk();
        Activity game = game();
        sdk.recharge(game, new VivoRechargeInfo(), result);
        sdk.payDirect(game, order("cp-4"), result);
        sdk.signPay(game, new SignPayInfo(), new SignPayResultCallback() { });
        assertEquals(List.of("-11 null"), result.results);
        assertNull("no page opens", shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void aSecondCompletionAfterThePaymentEndedIsIgnored() {
        Activity game = game();
        Result result = new Result();
        initSdk().pay(game, order("cp-5"), result);
        PagePlayer.open(game).pause().stop().destroy();
        PayManager.getInstance().onPayComplete(game);
        assertEquals(List.of("-1 null"), result.results);
    }
}
