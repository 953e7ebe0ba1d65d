package com.qq.e.comm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import com.qq.e.comm.util.AdError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class SdkUtilsTest {

    @Test
    public void errorCodesMapToPublicCodes() {
        assertEquals(2001, SdkUtils.errorFromCode(300).getErrorCode());
        assertEquals(2001, SdkUtils.errorFromCode(200103).getErrorCode());
        assertEquals(4002, SdkUtils.errorFromCode(602).getErrorCode());
        assertEquals(5010, SdkUtils.errorFromCode(5011).getErrorCode());
        assertEquals(4016, SdkUtils.errorFromCode(100159).getErrorCode());
        AdError raw = SdkUtils.errorFromCode(400102);
        assertEquals(4001, raw.getErrorCode());
        assertTrue(raw.getErrorMsg().endsWith("400102"));
        AdError unknown = SdkUtils.errorFromCode(300001);
        assertEquals(6000, unknown.getErrorCode());
        assertTrue(unknown.getErrorMsg().endsWith("300001"));
    }

    @Test
    public void gzipRoundTrip() {
        byte[] data = "{\"a\":1,\"b\":\"text text text text\"}".repeat(100).getBytes(StandardCharsets.UTF_8);
        byte[] packed = SdkUtils.gzip(data);
        assertTrue(packed.length < data.length);
        assertArrayEquals(data, SdkUtils.gunzip(packed));
        byte[] empty = new byte[0];
        assertSame(empty, SdkUtils.gzip(empty));
        assertSame(empty, SdkUtils.gunzip(empty));
        assertNull(SdkUtils.gunzip(data));
    }

    @Test
    public void componentCheckOnThisManifest() {
        Context app = RuntimeEnvironment.getApplication();
        // The SDK's three permissions are named only in hidden form, so this manifest does not
        // declare them: the check fails there.
        assertFalse(SdkUtils.checkSdkComponents(app));
        // In an app that holds them, the three activities and the service resolve from this manifest.
        Context holdingAll = new ContextWrapper(app) {
            @Override
            public int checkCallingOrSelfPermission(String permission) {
                return PackageManager.PERMISSION_GRANTED;
            }
        };
        assertTrue(SdkUtils.checkSdkComponents(holdingAll));
    }
}
