package com.qq.e.comm.managers.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.util.Base64;

import com.qq.e.comm.util.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class SettingStoreTest {

    @Test
    public void settingsWithABadSignatureAreNeitherSavedNorLoaded() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String payload = Base64.encodeToString("{\"suid\":\"u1\"}".getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        File storeDir = storeDir(context);
        int before = countFiles(storeDir);

        assertFalse(SettingStore.save(context, "not-a-signature", payload));
        assertFalse(SettingStore.saveCurrent(context, "not-a-signature", payload));
        assertFalse(SettingStore.save(context, "", payload));
        assertEquals(before, countFiles(storeDir));

        assertNull(SettingStore.loadStore(context));
        assertNull(SettingStore.loadConfig(context));
        SM sm = new SM(context);
        assertNull(sm.getDevCloudSettingSig());
        assertNull(sm.getSuid());
    }

    /** The store's own directory, as writePair names it (read through the store's decode call). */
    private static File storeDir(Context context) throws Exception {
        Method decode = SettingStore.class.getDeclaredMethod("decodeString", int.class, int.class, int.class);
        decode.setAccessible(true);
        return context.getDir(SystemUtil.buildNewPathByProcessName((String) decode.invoke(null, 508, 524, 7873)), 0);
    }

    private static int countFiles(File dir) {
        int n = 0;
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            n += f.isDirectory() ? countFiles(f) : 1;
        }
        return n;
    }
}
