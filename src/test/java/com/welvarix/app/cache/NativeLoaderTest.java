package com.welvarix.app.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.os.Build;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.StandInRunner;

@RunWith(StandInRunner.class)
public class NativeLoaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static File find(File dir, String name) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            File found = f.isDirectory() ? find(f, name) : (f.getName().equals(name) ? f : null);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    // Puts the library into a stand-in APK, has NativeLoader load it (it is no real library, so the
    // loader refuses it after the copy) and returns the file it extracted.
    private File extract(String name, byte[] library) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Method decrypt = NativeLoader.class.getDeclaredMethod("decrypt", int.class, int.class, int.class);
        decrypt.setAccessible(true);
        String fileName = System.mapLibraryName(name);
        String entry = decrypt.invoke(null, 5, 9, 4495) + Build.CPU_ABI + decrypt.invoke(null, 9, 10, 3959) + fileName;
        File apk = folder.newFile(name + ".apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry(entry));
            out.write(library);
        }
        String sourceDir = app.getApplicationInfo().sourceDir;
        app.getApplicationInfo().sourceDir = apk.getPath();
        try {
            assertFalse(NativeLoader.loadLibrary(app, name));
        } finally {
            app.getApplicationInfo().sourceDir = sourceDir;
        }
        return find(app.getFilesDir(), fileName);
    }

    @Test
    public void aLibraryMissingFromThePathIsExtractedFromTheApk() throws Exception {
        byte[] library = "not a real library".getBytes();
        File extracted = extract("standinlib", library);
        assertNotNull(extracted);
        assertArrayEquals(library, Files.readAllBytes(extracted.toPath()));
    }

    @Test
    public void theExtractedLibraryGetsItsPermissionsSet() throws Exception {
        assertNotNull(extract("standinperm", "not a real library".getBytes()));
        // The platform's permission call runs (its native part does nothing under Robolectric), so
        // nothing reports a failed call.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Reporter")) {
            assertFalse(item.msg, item.msg.startsWith("invoke failed"));
        }
    }
}
