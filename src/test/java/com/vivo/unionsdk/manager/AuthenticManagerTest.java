package com.vivo.unionsdk.manager;

import static com.vivo.unionsdk.facade.UnionTestSupport.APP_ID;
import static com.vivo.unionsdk.facade.UnionTestSupport.game;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vivo.plugin.aidl.StandInClientService;
import com.vivo.sdkplugin.auth2.AuthDialog;
import com.vivo.sdkplugin.auth2.DialogContentView;
import com.vivo.unionsdk.cookie.PagePlayer;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class AuthenticManagerTest {

    static class Results implements AuthenticManager.CheckCallback {
        final List<String> results = new CopyOnWriteArrayList<>();

        @Override
        public void onCheckOk() {
            results.add("ok");
        }

        @Override
        public void onCheckFail(int code) {
            results.add("fail " + code);
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the check and opens the dialog host it asks for. */
    private static ActivityController<PageActivity> check(Activity game, String cpOrderNo, Results results) {
        AuthenticManager.getInstance().check(game, APP_ID, cpOrderNo, results);
        idle();
        return PagePlayer.open(game);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static TextView button(Dialog dialog, boolean confirm) {
        DialogContentView content = find(dialog.getWindow().getDecorView());
        assertNotNull(content);
        return confirm ? content.getConfirmButton() : content.getCancelButton();
    }

    private static DialogContentView find(View view) {
        if (view instanceof DialogContentView) {
            return (DialogContentView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                DialogContentView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The client app installed and bound, the user signed in there, the app signed. */
    private static StandInClientService signedInClient() throws Exception {
        ClientApp.signApp();
        StandInClientService client = ClientApp.install(700);
        ClientApp.startSdk();
        client.signIn();
        return client;
    }

    @Test
    public void licenceFailureCodes() throws Exception {
        Activity game = game();
        Results results = new Results();
        // the app has no signing certificate to send: a missing detail
        AuthenticManager.getInstance().check(game, APP_ID, "cp-1", results);
        assertEquals(List.of("fail 100"), results.results);

        // no client app: the request cannot be sent (103) and no dialog fits that result
        ClientApp.signApp();
        assertTrue(check(game, "cp-1", results).get().isFinishing());
        assertEquals(List.of("fail 100", "fail 107"), results.results);

        // the client app without a signed-in user: it is opened for the sign-in; no result yet
        StandInClientService client = ClientApp.install(700);
        ClientApp.startSdk();
        AuthenticManager.getInstance().check(game, APP_ID, "cp-1", results);
        idle();
        Intent jump = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertTrue(client.received.get(client.received.size() - 1).startsWith("50201 "));
        assertEquals(List.of("fail 100", "fail 107"), results.results);
    }

    @Test
    public void okOnlyAfterThePayPagesPaidResult() throws Exception {
        signedInClient();
        Activity game = game();
        Results results = new Results();
        check(game, "cp-9", results);
        Dialog dialog = dialog();
        assertTrue(dialog instanceof AuthDialog.CheckFailDialog);
        assertEquals(List.of(), results.results);

        button(dialog, true).performClick();
        idle();
        Activity host = (Activity) ((AuthDialog.CheckFailDialog) dialog).getOwnerContext();
        ActivityController<PageActivity> pay = PagePlayer.open(host);
        assertEquals(List.of(), results.results);
        PagePlayer.payResult(pay.get(), 0, "cp-9", "trans-9");
        pay.pause().stop().destroy();
        assertEquals(List.of("ok"), results.results);
    }

    @Test
    public void authDialogsConfirmCancelAndBack() throws Exception {
        signedInClient();
        Activity game = game();
        Results results = new Results();

        check(game, "cp-2", results);
        dialog().onBackPressed();
        check(game, "cp-3", results);
        button(dialog(), false).performClick();
        // confirm: the pay page opens; closed without a result (-1)
        check(game, "cp-4", results);
        Dialog fail = dialog();
        button(fail, true).performClick();
        idle();
        PagePlayer.open((Activity) ((AuthDialog.CheckFailDialog) fail).getOwnerContext()).pause().stop().destroy();
        assertEquals(List.of("fail 106", "fail 106", "fail -1"), results.results);

        // the client app now has the order pending: confirm only tells where to look, once; when
        // the user comes back the check ends (102)
        ActivityController<PageActivity> host = check(game, "cp-4", results);
        Dialog pending = dialog();
        assertTrue(pending instanceof AuthDialog.CheckPendingDialog);
        int toasts = ShadowToast.shownToastCount();
        button(pending, true).performClick();
        button(pending, true).performClick();
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        host.pause().stop().restart().start().resume();
        assertTrue(host.get().isFinishing());
        check(game, "cp-4", results);
        button(dialog(), false).performClick();
        check(game, "cp-4", results);
        dialog().onBackPressed();
        assertEquals(List.of("fail 106", "fail 106", "fail -1", "fail 102", "fail 101", "fail 101"), results.results);
    }
}
