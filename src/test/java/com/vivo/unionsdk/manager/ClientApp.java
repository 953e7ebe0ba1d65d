package com.vivo.unionsdk.manager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;

import com.vivo.plugin.aidl.StandInClientService;
import com.vivo.unionsdk.facade.UnionTestSupport;
import com.vivo.unionsdk.invoker.ChannelInvoker;
import com.vivo.unionsdk.invoker.ServiceInvoker;
import com.vivo.unionsdk.open.VivoUnionSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.time.Duration;

/**
 * Installs the store's client app in tests: its package (name read from ChannelInvoker) at a
 * version, with the stand-in client service bound at the component ServiceInvoker binds (read
 * through its own decode call); then starts the SDK as the app's start does.
 */
final class ClientApp {
    private ClientApp() {
    }

    static StandInClientService install(int version) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = new PackageInfo();
        info.packageName = ChannelInvoker.clientPackage();
        info.versionCode = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
        StandInClientService service = Robolectric.setupService(StandInClientService.class);
        Method decode = ServiceInvoker.class.getDeclaredMethod("decode", int.class, int.class, int.class);
        decode.setAccessible(true);
        ComponentName component = new ComponentName((String) decode.invoke(null, 46, 64, -22664),
                (String) decode.invoke(null, 64, 104, -29676));
        shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(null));
        return service;
    }

    /** The SDK's start (VivoUnionSDK.initSdk), then the bind that ServiceInvoker makes after 100 ms. */
    static void startSdk() {
        VivoUnionSDK.initSdk(RuntimeEnvironment.getApplication(), UnionTestSupport.APP_ID, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    /** Gives the app a signing certificate, which the licence check sends. */
    static void signApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo own = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SIGNATURES);
        own.signatures = new Signature[] {new Signature(new byte[] {1, 2, 3, 4})};
        shadowOf(app.getPackageManager()).installPackage(own);
    }
}
