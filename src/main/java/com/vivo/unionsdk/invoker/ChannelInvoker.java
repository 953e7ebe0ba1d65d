/*
 * Picks, builds and runs the invoker for a channel, then records and reports how its start-up
 * ended. connect() marks state 2 and calls initInvoker, which reads the version code of the client
 * package named by clientPackage() and chooses a ServiceInvoker (online) or an OfflineInvoker from
 * type-specific version thresholds. The chosen invoker gets this object as its callback, so its
 * result comes back through onInvokerInitFinished into reportState. reportState stores the state,
 * pushes it to ConfigManager2 and sends it through EventReporter. Literal strings are kept in an
 * encoded table and decoded on each use.
 */
package com.vivo.unionsdk.invoker;

import android.content.Context;
import android.content.res.Configuration;
import android.widget.Toast;

import com.vivo.unionsdk.LocalizedStrings;
import com.vivo.unionsdk.manager.ConfigManager2;
import com.vivo.unionsdk.report.EventReporter;
import com.vivo.unionsdk.check.TaskLauncher;
import com.vivo.unionsdk.utils.AppUtils;
import com.vivo.unionsdk.utils.LogUtils;

import java.util.HashMap;

public class ChannelInvoker implements BaseInvoker.InvokerInitCallback, AssetFileCopier.InitCallback {

    private BaseInvoker invoker;
    private String appKey;
    private Context context;
    private boolean isDebug = false;
    private boolean isOnline = false;
    private int type;
    private AssetFileCopier infoProvider;
    /**
     * Starts at 1. connect() sets 2 while an attempt is pending, and reportState or setState later
     * overwrite it with other codes.
     */
    private int state = 1;

    private void reportState(int state) {
        this.state = state;
        ConfigManager2.getInstance().updateState(this.state);
        // Only for states 3 and 4, and only when no network is available, the user sees a short
        // toast with a localized message.
        if ((state == 3 || state == 4) && !AppUtils.isNetworkAvailable()) {
            Toast.makeText(context, LocalizedStrings.get(decode(0, 274, 18907)), Toast.LENGTH_SHORT).show();
        }
        // Every state change is reported with two entries: a fixed pair, and the new state as a
        // decimal string.
        HashMap<String, String> defaultErrorMap = new HashMap<>();
        defaultErrorMap.put(decode(274, 277, 23820), decode(277, 280, 19446));
        defaultErrorMap.put(decode(280, 285, 32146), String.valueOf(this.state));
        EventReporter.reportBasic(defaultErrorMap, context, this.type, context.getPackageName(), null);
    }

    public void initInvoker(boolean isInited) {
        LogUtils.d(decode(327, 341, -29334), decode(341, 372, -26185) + isInited);
        // When init has not finished, no invoker is chosen and state 5 is reported straight away.
        if (!isInited) {
            reportState(5);
        } else {
            // This registers the package through the invoker from an earlier attempt. On the first
            // connect none exists yet, so this is skipped.
            if (invoker != null) {
                invoker.registerPackage();
            }
            int versionCode = AppUtils.getPackageVersionCode(context, decode(372, 390, -16491));
            // A negative version code always means offline. Type 0 needs at least 9 and type 2
            // needs at least 600; other types accept any non-negative code. Example: type 2 with
            // code 550 goes offline, type 1 with code 3 goes online.
            if (versionCode < 0) {
                isOnline = false;
            } else if (type == 0 && versionCode < 9) {
                isOnline = false;
            } else if (type == 2 && versionCode < 600) {
                isOnline = false;
            } else {
                isOnline = true;
            }
            // This override runs after the per-type check. When the host app's own package equals
            // this encoded name, the code must be at least 600 whatever the type.
            if (context.getPackageName().equals(decode(390, 411, -16473)) && versionCode < 600) {
                isOnline = false;
            }
            // Both branches start the same package task. They differ only in the invoker class,
            // and only ServiceInvoker receives the version code.
            if (isOnline) {
                invoker = new ServiceInvoker(context, appKey, this.type, versionCode, this);
                TaskLauncher.startPackageTask(context);
            } else {
                invoker = new OfflineInvoker(context, appKey, this.type, this);
                TaskLauncher.startPackageTask(context);
            }
            // The result arrives asynchronously or synchronously through onInvokerInitFinished,
            // because this object was passed in as the callback.
            invoker.execute();
        }
    }

    public int getState() {
        return state;
    }

    public void connect() {
        int curState = state;
        // state 2: a connection is already in progress
        if (state == 2) {
            // A second connect while state is 2 only logs a warning, so no second invoker is
            // built.
            LogUtils.w(decode(285, 299, -29037), decode(299, 327, -26841));
            return;
        }
        // State is set to 2 before initInvoker runs, so any connect made before the result arrives
        // is turned away.
        state = 2;
        initInvoker(true);
    }

    @Override
    public void onInvokerInitFinished(int state) {
        // Zero counts as success and keeps the invoker. Any other code drops it, so getInvoker()
        // returns null afterwards.
        if (state != 0) {
            invoker = null;
        }
        reportState(state);
    }

    public void setState(int state) {
        this.state = state;
    }

    public ChannelInvoker(Context context, String appKey, int type, boolean isDebug) {
        this.context = context.getApplicationContext();
        this.appKey = appKey;
        this.type = type;
        this.isDebug = isDebug;
        // The copier receives this object as its init callback.
        this.infoProvider = new AssetFileCopier(context, this);
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public String getToken() {
        // The value returned as the token is the copier's install path.
        return infoProvider.getInstallPath();
    }

    public BaseInvoker getInvoker() {
        return invoker;
    }

    /** The store's client app's package (held encoded here). */
    public static String clientPackage() {
        // This is the same encoded segment and key that initInvoker uses for its version lookup.
        // That package's version code therefore decides between online and offline.
        return decode(372, 390, -16491);
    }

    /**
     * Several encoded strings are stored back to back. Each caller passes its own start index, end
     * index and key.
     */
    private static short[] encodedChars = { 18942, 18878, 18915, 18942, 18874, 18877, 18942, 18873, 18924, 18942, 18878, 18926,
            18942, 18914, 18872, 18942, 18874, 18915, 18942, 18878, 18925, 18942, 18914, 18879, 18942, 18915, 18920,
            18942, 18878, 18914, 18942, 18914, 18914, 18942, 18914, 18923, 18942, 18878, 18924, 18942, 18874, 18878,
            18942, 18874, 18922, 18942, 18878, 18924, 18942, 18914, 18923, 18942, 18915, 18925, 18942, 18878, 18927,
            18942, 18873, 18915, 18942, 18874, 18879, 18942, 18878, 18925, 18942, 18915, 18914, 18942, 18914, 18920,
            18942, 18878, 18926, 18942, 18873, 18872, 18942, 18915, 18923, 18942, 18878, 18921, 18942, 18915, 18923,
            18942, 18914, 18872, 18861, 18866, 18861, 18868, 18942, 18878, 18925, 18942, 18914, 18872, 18942, 18915,
            18879, 18942, 18878, 18926, 18942, 18915, 18874, 18942, 18874, 18922, 18942, 18878, 18926, 18942, 18874,
            18878, 18942, 18915, 18914, 18942, 18878, 18926, 18942, 18915, 18926, 18942, 18874, 18915, 18942, 18878,
            18925, 18942, 18915, 18877, 18942, 18914, 18921, 18942, 18878, 18927, 18942, 18873, 18873, 18942, 18873,
            18925, 18942, 18878, 18921, 18942, 18915, 18923, 18942, 18914, 18879, 18942, 18878, 18926, 18942, 18915,
            18926, 18942, 18873, 18920, 18942, 18878, 18915, 18942, 18915, 18922, 18942, 18914, 18927, 18942, 18878,
            18926, 18942, 18914, 18923, 18942, 18874, 18877, 18942, 18878, 18926, 18942, 18915, 18874, 18942, 18874,
            18915, 18942, 18878, 18925, 18942, 18914, 18879, 18942, 18915, 18920, 18942, 18878, 18914, 18942, 18914,
            18914, 18942, 18914, 18923, 18942, 18878, 18926, 18942, 18915, 18877, 18942, 18915, 18874, 18942, 18878,
            18926, 18942, 18915, 18926, 18942, 18873, 18925, 18942, 18878, 18927, 18942, 18873, 18873, 18942, 18914,
            18925, 18942, 18878, 18926, 18942, 18873, 18877, 18942, 18915, 18926, 18942, 18878, 18915, 18942, 18874,
            18925, 18942, 18915, 18922, 18942, 18878, 18925, 18942, 18914, 18879, 18942, 18915, 18920, 18942, 18878,
            18914, 18942, 18914, 18914, 18942, 18914, 18923, 23911, 23913, 23925, 19399, 19394, 19396, 32228, 32243,
            32254, 32231, 32247, -28966, -28931, -28955, -28932, -28936, -28938, -28959, -28962, -28942, -28931, -28942,
            -28940, -28938, -28959, -26802, -26807, -26802, -26797, -26873, -26795, -26814, -26797, -26798, -26795,
            -26807, -26873, -26815, -26808, -26795, -26873, -26796, -26813, -26804, -26873, -26802, -26807, -26802,
            -26797, -26802, -26807, -26816, -26874, -29405, -29436, -29412, -29435, -29439, -29425, -29416, -29401,
            -29429, -29436, -29429, -29427, -29425, -29416, -26152, -26151, -26139, -26158, -26172, -26152, -26174,
            -26171, -26156, -26158, -26114, -26151, -26172, -26173, -26154, -26149, -26149, -26158, -26157, -26213,
            -26217, -26172, -26174, -26156, -26156, -26158, -26172, -26172, -26217, -26230, -26217, -16394, -16390,
            -16392, -16453, -16413, -16388, -16413, -16390, -16453, -16410, -16399, -16386, -16411, -16391, -16416,
            -16398, -16388, -16389, -16444, -16440, -16438, -16503, -16431, -16428, -16419, -16440, -16439, -16446,
            -16503, -16442, -16427, -16446, -16439, -16442, -16503, -16431, -16434, -16431, -16440
    };

    // strings are stored XOR-encoded in encodedChars
    private static String decode(int start, int end, int magic) {
        // The result has end - start characters. Each short is widened to int, XORed with the key
        // and cast to char, which keeps the low 16 bits. Indices outside the table throw
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char) (encodedChars[start + i] ^ magic);
        }
        return new String(chars);
    }

}
