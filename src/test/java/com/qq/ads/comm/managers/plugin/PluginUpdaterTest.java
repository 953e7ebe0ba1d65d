package com.qq.ads.comm.managers.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.qq.e.comm.net.NetworkClient;
import com.qq.e.comm.net.NetworkClientImpl;
import com.qq.e.comm.net.rr.PlainRequest;
import com.qq.e.comm.net.rr.Request;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInRunner;
import standin.StandInServer;

@RunWith(StandInRunner.class)
public class PluginUpdaterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final AtomicInteger successes = new AtomicInteger();
    private final AtomicInteger failures = new AtomicInteger();

    @Test
    public void aPluginWithoutAnAcceptedVersionIsNotFetched() throws Exception {
        String path = "/qq/plugin/unversioned-" + System.nanoTime() + ".jar";
        PluginUpdater updater = updater();
        // Runs the download in the calling thread: were it fetched, the server would have it now.
        updater.downloadPlugin("0123456789abcdef0123456789abcdef", StandInServer.shared().baseUrl() + path);
        assertTrue(StandInServer.shared().requests(path).isEmpty());
        assertEquals(0, successes.get() + failures.get());
    }

    @Test
    public void aDownloadThatFailsItsDigestCheckIsRefused() throws Exception {
        String path = "/qq/plugin/p-" + System.nanoTime() + ".jar";
        PluginUpdater updater = updater();
        // The download as downloadPlugin starts it for a version it accepts.
        NetworkClientImpl.getInstance().submit(new PlainRequest(StandInServer.shared().baseUrl() + path,
                        Request.Method.GET, null), NetworkClient.Priority.High,
                updater.new PluginDownloadCallback("0123456789abcdef0123456789abcdef", 1081), Runnable::run);
        assertEquals(1, StandInServer.shared().requests(path).size());
        assertEquals(1, failures.get());
        assertEquals(0, successes.get());
        assertFalse(PluginFiles.getTempPluginFile(context).exists());
        assertFalse(PluginFiles.getPluginFile(context).exists());
        assertFalse(PluginFiles.getMd5File(context).exists());
    }

    private PluginUpdater updater() {
        PluginUpdater updater = new PluginUpdater(context, Runnable::run);
        updater.setListener(new PM.Callbacks.PluginLoadListener() {
            @Override
            public void onSuccess() {
                successes.incrementAndGet();
            }

            @Override
            public void onFailure() {
                failures.incrementAndGet();
            }
        });
        return updater;
    }
}
