package com.vivo.unionsdk.facade;

import static com.vivo.unionsdk.facade.UnionTestSupport.await;
import static com.vivo.unionsdk.facade.UnionTestSupport.game;
import static com.vivo.unionsdk.facade.UnionTestSupport.initSdk;
import static com.vivo.unionsdk.facade.UnionTestSupport.reported;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.vivo.sdkplugin.info.PluginInfo;
import com.vivo.unionsdk.ConfigKeys;
import com.vivo.unionsdk.account.AccountStore;
import com.vivo.unionsdk.cookie.PagePlayer;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoExitCallback;
import com.vivo.unionsdk.open.VivoRealNameInfoCallback;
import com.vivo.unionsdk.ui.PageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class UnionSdkImplTest {

    /** Records what an account callback is told. */
    static class Account implements VivoAccountCallback {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override
        public void onVivoAccountLogin(String userId, String token) {
            events.add("login " + userId + " " + token);
        }

        @Override
        public void onVivoAccountLoginCancel() {
            events.add("cancel");
        }
    }

    /** Records what a real-name callback is told. */
    static class RealName implements VivoRealNameInfoCallback {
        final List<String> answers = new CopyOnWriteArrayList<>();

        @Override
        public void onGetRealNameInfoSucc(boolean verified, int code) {
            answers.add(verified + " " + code);
        }

        @Override
        public void onGetRealNameInfoFailed() {
            answers.add("failed");
        }
    }

    /** Signs in on the page that login opens, as the page's script does. */
    static ActivityController<PageActivity> signIn(UnionSdkImpl sdk, Activity game, Account account, String user)
            throws Exception {
        sdk.login(game, account);
        ActivityController<PageActivity> page = PagePlayer.open(game);
        PagePlayer.signIn(page.get(), user);
        await("the game is told", () -> !account.events.isEmpty());
        return page;
    }

    @Test
    public void initSendsItsReport() throws Exception {
        UnionSdkImpl sdk = initSdk();
        assertEquals(UnionTestSupport.APP_ID, sdk.getAppId());
        await("the init report reaches the report server", () -> reported(String.valueOf(sdk.startTime)));
    }

    @Test
    public void signInThroughThePage() throws Exception {
        Account account = new Account();
        ActivityController<PageActivity> page = signIn(initSdk(), game(), account, "player-one");
        assertTrue(account.events.get(0), account.events.get(0).matches("login \\S+ \\S+"));
        assertTrue("the sign-in page closes", page.get().isFinishing());
        page.pause().stop().destroy();
        assertEquals(1, account.events.size());
    }

    @Test
    public void closingTheSignInPageCancels() {
        Activity game = game();
        Account account = new Account();
        initSdk().login(game, account);
        PagePlayer.open(game).pause().stop().destroy();
        assertEquals(List.of("cancel"), account.events);
    }

    @Test
    public void accountInfoAfterSignIn() throws Exception {
        Account account = new Account();
        UnionSdkImpl sdk = initSdk();
        signIn(sdk, game(), account, "player-two");
        PluginInfo info = sdk.getAccountInfo(null);
        assertNotNull(info);
        assertEquals(account.events.get(0), "login " + info.getUserId() + " " + info.getToken());
    }

    @Test
    public void pluginInfoWithoutAReferenceGivesItsOwnDescription() {
        PluginInfo info = new PluginInfo();
        info.setTitle("Store");
        info.setDescription("Sign-in and payments");
        assertEquals("Sign-in and payments", info.getDescription());
    }

    @Test
    public void exitConfirmAndCancel() {
        UnionSdkImpl sdk = initSdk();
        List<String> choices = new CopyOnWriteArrayList<>();
        VivoExitCallback callback = new VivoExitCallback() {
            @Override
            public void onExitConfirm() {
                choices.add("confirm");
            }

            @Override
            public void onExitCancel() {
                choices.add("cancel");
            }
        };
        Activity game = game();
        sdk.exit(game, callback);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        sdk.exit(game, callback);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("cancel", "confirm"), choices);
    }

    @Test
    public void realNameQueryOfTheSignedInAccount() throws Exception {
        Activity game = game();
        UnionSdkImpl sdk = initSdk();
        signIn(sdk, game, new Account(), "player-three");
        await("the account is kept", () -> AccountStore.getAccount(ConfigKeys.accountKey) == sdk.getAccountInfo(null));
        RealName realName = new RealName();
        sdk.getRealNameInfo(game, realName);
        await("the real-name server answers", () -> !realName.answers.isEmpty());
        assertEquals(List.of("true 0"), realName.answers);
    }

    @Test
    public void realNameQueryWithoutAnAccountFails() throws Exception {
        AccountStore.putAccount(ConfigKeys.accountKey, null);
        RealName realName = new RealName();
        initSdk().getRealNameInfo(game(), realName);
        await("the real-name server answers", () -> !realName.answers.isEmpty());
        assertEquals(List.of("failed"), realName.answers);
    }

    @Test
    public void fillRealNameAnswersStatusFive() {
        List<Integer> status = new CopyOnWriteArrayList<>();
        initSdk().fillRealName(game(), status::add);
        assertEquals(List.of(5), status);
    }

    @Test
    public void openPageShowsTheAccountPageAndGameCentreLeavesTheApp() throws Exception {
        Activity game = game();
        UnionSdkImpl sdk = initSdk();
        sdk.openPage(game);
        await("the page opens", () -> shadowOf(game).peekNextStartedActivity() != null);
        assertEquals(PageActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        sdk.jumpToGameCenter(game);
        assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
    }

    @Test
    public void fixedAnswers() {
        UnionSdkImpl sdk = initSdk();
        List<String> answers = new CopyOnWriteArrayList<>();
        sdk.registerSecretary(game(), (enabled, code) -> answers.add(enabled + " " + code));
        sdk.getVibrateStatus(status -> answers.add("vibrate " + status));
        sdk.getCommunityStatus((enabled, first, second) -> answers.add("community " + enabled));
        assertEquals(List.of("false 4", "vibrate 3", "community false"), answers);
        assertThrows(RuntimeException.class, () -> sdk.registerSecretary(game(), null));
    }
}
