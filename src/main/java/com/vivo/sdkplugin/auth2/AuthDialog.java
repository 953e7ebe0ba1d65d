/*
 * Shows one of two nested confirmation dialogs for an authentication check, picked by a level
 * value in the params map. onShow reports an event and builds a CheckPendingDialog or
 * CheckFailDialog, or ends authentication with fail code 107 when neither value matches. A cancel
 * listener on the built dialog ends authentication, and onPrepare clears the dialog's click state
 * before a later show. Both nested dialogs report an event and a fail code when the back key is
 * pressed. Every literal is rebuilt at run time by XORing a slice of a static short table with a
 * per-call key.
 */
package com.vivo.sdkplugin.auth2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.vivo.unionsdk.manager.AuthenticManager;
import com.vivo.unionsdk.report.EventReporter;
import com.vivo.unionsdk.ui.BaseDialog;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.Map;

public class AuthDialog extends BaseDialog {

    /**
     * Inner dialog built by onShow; it stays null until a level value matches, and is kept so
     * onPrepare can reset its clicked state.
     */
    private AuthBaseDialog dialog;

    public AuthDialog(Activity ctx, Map params) {
        super(ctx, params);
    }
    @Override
    protected void onPrepare() {
        super.onPrepare();
        LogUtils.d( decrypt(0,33,20801), decrypt(33,42,21899));
        // The check covers a prepare that comes before any show has assigned the inner dialog.
        if (dialog != null) {
            dialog.resetClicked();
        }

        // A missing key gives null, and TextUtils.equals returns false for null against a non-null
        // value, so the branch is skipped without throwing.
        CharSequence level = (CharSequence) params.get(decrypt(42,46,23114));
        // This level value (the pending one) ends authentication with code 102 when the user comes
        // back to the pending dialog: the host prepares the dialog again then.
        if (TextUtils.equals(level, decrypt(46,47,24271))) {
            // Authentication is finished before the fail code is reported to AuthenticManager.
            finishAuth();
            AuthenticManager.getInstance().doCheckFail(102);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();

        // Here the level is cast to String, not CharSequence, so a non-String value in the map
        // would throw ClassCastException.
        String level = (String) params.get(decrypt(93,97,-29258));
        LogUtils.d( decrypt(97,130,-18148), decrypt(130,146, -31509) + level);
        // String.valueOf turns a null level into the four-character text "null", and both compared
        // values are one-character slices, so a missing level falls into the last branch.
        String value = String.valueOf(level);
        if (value.equals(decrypt(147,148,-26656))) {
            EventReporter.reportEvent(context, decrypt(151,154,-16746),
                new String[]{});
            dialog = new CheckPendingDialog(context);
        } else if (value.equals(decrypt(146,147,-29217))) {
            EventReporter.reportEvent(context, decrypt(148,151,-16663),
                new String[]{});
            dialog = new CheckFailDialog(context);
        } else {
            finishAuth();
            AuthenticManager.getInstance().doCheckFail(107);
        }

        if (dialog != null) {
            // Cancelling the inner dialog, whether by the user or by cancel() from the payment
            // callbacks, ends the outer authentication through DialogCancelListener.
            dialog.setOnCancelListener(new DialogCancelListener(this));
            dialog.show();
        }
    }


    /**
     * Failure dialog: confirm starts the payment flow through ConfirmClickListener, cancel goes to
     * CancelClickListener, and back reports fail code 106.
     */
    public static class CheckFailDialog extends AuthBaseDialog {
        public void initWindow() {
            setDialogTitle(decrypt(4,11,-18283));
            setMessage(decrypt(11,29,-25350));

            setConfirmText(decrypt(29,33,-25303))
                .setOnClickListener(new ConfirmClickListener(this));
            setCancelText(decrypt(33,35,-25075))
                .setOnClickListener(new CancelClickListener(this));
            LogUtils.d( decrypt(35,68,-29673), decrypt(68,87,-17312));
        }

        public CheckFailDialog(Context ctx) {
            super(ctx);
            // The texts and listeners are set only after the AuthBaseDialog constructor has run,
            // so the base dialog exists before setters are called.
            initWindow();
        }


        @Override
        public void onBackPressed() {
            super.onBackPressed();
            // The event is reported before the fail code, so it is sent even if the failure
            // handling ends the flow.
            AuthDialog.reportEvent(getContext(), decrypt(0,3,-8673), decrypt(3,4,-9138));
            AuthenticManager.getInstance().doCheckFail(106);
        }

        private static short[] encryptedStrings = {-8659,-8666,-8658,-9092,13752,-2331,-11279,-2483,13740,-10579,-9574,-2146,-3390,-267,-11584,-11742,4547,-3390,-267,25590,3066,5499,4567,-11638,-14092,-329,7175,-343,-15366,-6174,-12710,4100,-11431,-12837,-3195,-29610,-29598,-29597,-29569,-29582,-29575,-29597,-29570,-29580,-29639,-29610,-29598,-29597,-29569,-29582,-29575,-29597,-29570,-29580,-29613,-29570,-29578,-29573,-29576,-29584,-29610,-29580,-29597,-29570,-29599,-29570,-29597,-29586,-17369,-17407,-17395,-17403,-17374,-17387,-17383,-17372,-17399,-17407,-17396,-17393,-17401,-17344,-17389,-17400,-17393,-17385,-17344};

        // XOR-decodes the table entries [start, end) with the given key
        private static String decrypt(int start, int end, int key) {
            // This nested decrypt hides AuthDialog's own, so every index inside this class refers
            // to this class's table. The result has end - start chars; an end before start or past
            // the table throws.
            char[] buf = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                // Each short is sign-extended to int before the XOR, and the char cast keeps only
                // the low 16 bits.
                buf[i] = (char) (encryptedStrings[start + i] ^ key);
            }
            return new String(buf);
        }
    }

    /**
     * Pending dialog: confirm goes to ConfirmClickListener2, cancel goes to DismissClickListener,
     * and back reports fail code 101.
     */
    public static class CheckPendingDialog extends AuthBaseDialog {

        public void initWindow() {
            setDialogTitle(decrypt(4,9,-24814));
            setMessage(decrypt(9,24,-27956));

            setConfirmText(decrypt(24,26,-31251))
                .setOnClickListener(new ConfirmClickListener2(this));
            setCancelText(decrypt(26,28,-27608))
                .setOnClickListener(new DismissClickListener(this));
            LogUtils.d( decrypt(28,61,-27504), decrypt(61,86,-17576));
        }

        public CheckPendingDialog(Context ctx) {
            super(ctx);
            initWindow();
        }


        @Override
        public void onBackPressed() {
            super.onBackPressed();
            AuthDialog.reportEvent(getContext(), decrypt(0,3, -6533), decrypt(3,4,-9185));
            AuthenticManager.getInstance().doCheckFail(101);
        }

        private static short[] encryptedStrings = {-6583,-6590,-6582,-9171,-13117,-4958,-1374,-4774,-1986,-8748,-15910,-780,-3901,-9196,8181,-16301,4657,28096,-3812,-15989,-6172,-3845,-8801,2112,-7399,-8099,-14338,-1632,-27439,-27419,-27420,-27400,-27403,-27394,-27420,-27399,-27405,-27458,-27439,-27419,-27420,-27400,-27403,-27394,-27420,-27399,-27405,-27436,-27399,-27407,-27396,-27393,-27401,-27439,-27405,-27420,-27399,-27418,-27399,-27420,-27415,-17651,-17624,-17604,-17607,-17620,-17603,-17650,-17603,-17622,-17621,-17615,-17609,-17610,-17636,-17615,-17607,-17612,-17609,-17601,-17544,-17621,-17616,-17609,-17617,-17544};

        // XOR-decodes the table entries [start, end) with the given key
        private static String decrypt(int start, int end, int key) {
            char[] buf = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                buf[i] = (char) (encryptedStrings[start + i] ^ key);
            }
            return new String(buf);
        }
    }


    /**
     * Static entry point, so the nested dialogs and ConfirmClickListener can report an event type
     * and a second string through EventReporter.
     */
    public static void reportEvent(Context ctx, String type, String appkey) {
        EventReporter.reportEvent(ctx, type, appkey);
    }


    /**
     * Logs, then leaves the decision to BaseDialog unchanged.
     */
    @Override
    public boolean interceptBack() {
        LogUtils.d( decrypt(47,80,32733), decrypt(80,93,28249));
        return super.interceptBack();
    }

    @Override
    protected int getDialogType() {
        // Fixed type identifier returned to BaseDialog.
        return 1;
    }
    private static short[] encryptedStrings = {20736,20788,20789,20777,20772,20783,20789,20776,20770,20847,20736,20788,20789,20777,20772,20783,20789,20776,20770,20741,20776,20768,20781,20782,20774,20736,20770,20789,20776,20791,20776,20789,20792,21988,21989,21977,21998,22008,22015,21994,22009,22015,23102,23091,23098,23087,24318,32668,32680,32681,32693,32696,32691,32681,32692,32702,32755,32668,32680,32681,32693,32696,32691,32681,32692,32702,32665,32692,32700,32689,32690,32698,32668,32702,32681,32692,32683,32692,32681,32676,28214,28215,28187,28216,28218,28210,28169,28203,28220,28202,28202,28220,28221,-29246,-29233,-29242,-29229,-18083,-18071,-18072,-18060,-18055,-18062,-18072,-18059,-18049,-18126,-18083,-18071,-18072,-18060,-18055,-18062,-18072,-18059,-18049,-18088,-18059,-18051,-18064,-18061,-18053,-18083,-18049,-18072,-18059,-18070,-18059,-18072,-18075,-31612,-31611,-31576,-31591,-31602,-31606,-31585,-31602,-31541,-31585,-31598,-31589,-31602,-31541,-31530,-31541,-29203,-26671,-16677,-16688,-16679,-16732,-16722,-16722};

    // XOR-decodes the table entries [start, end) with the given key
    private static String decrypt(int start, int end, int key) {
        char[] buf = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            buf[i] = (char) (encryptedStrings[start + i] ^ key);
        }
        return new String(buf);
    }
}
