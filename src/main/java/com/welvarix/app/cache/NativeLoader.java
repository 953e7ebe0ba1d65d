/*
 * Loads a native library by name, first from the system search path and, if that fails, by copying
 * the matching entry out of the app's installed APK into a subdirectory of its files directory and
 * loading that copy. Names loaded by either path are kept in a static list, so a repeat call
 * returns true without work. loadLibrary is synchronized and is the only method that touches the
 * list. The entry path is assembled from XOR-encoded fragments, the CPU ABI and the platform
 * library file name.
 */
package com.welvarix.app.cache;

import android.content.Context;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class NativeLoader {
    private static short[] encodedStrings = {9440, 9445, 9454, 9471, 9443, 4579, 4582, 4589, 4512, 3928, 5957, 5952, 5963, 5894, 5235, 4610, 4647, 4652, 4668, 4655, 4668, 4663, 4718, 4651, 4640, 4666, 4668, 4663, 4718, 4640, 4641, 4666, 4718, 4648, 4641, 4667, 4640, 4650, 4724};
    /**
     * Only added to, and only inside the synchronized loadLibrary.
     */
    private static List<String> loadedLibraries = new ArrayList();

    private static File getLibDirectory(Context context) {
        // Without a context or files directory there is nowhere to extract to, so the caller gets
        // null.
        if (context == null || context.getFilesDir() == null) {
            return null;
        }
        File file = new File(context.getFilesDir(), decrypt(0, 5, 9356));
        if (!file.exists()) {
            // The result of makeDirs is ignored, so the returned directory may still be missing.
            FileUtils.makeDirs(file.getAbsolutePath());
        }
        return file;
    }

    public static synchronized boolean loadLibrary(Context context, String name) {
        if (loadedLibraries.contains(name)) {
            return true;
        }
        try {
            System.loadLibrary(name);
            loadedLibraries.add(name);
        } catch (UnsatisfiedLinkError unused) {
            // Fall back to copying the library out of the APK and loading it from there.
            File libraryFile = getLibraryFile(context, name);
            if (libraryFile == null) {
                return false;
            }
            if (libraryFile.exists()) {
                // Removes any earlier copy so the extracted library starts as a new file.
                libraryFile.delete();
            }
            // A non-null result is a failure description; it is discarded and false is returned.
            if (extractLibrary(context, name, libraryFile) != null) {
                return false;
            }
            try {
                System.load(libraryFile.getAbsolutePath());
                loadedLibraries.add(name);
            } catch (Throwable t) {
                return false;
            }
        } catch (Throwable t) {
            return false;
        }
        return true;
    }

    private static File getLibraryFile(Context context, String name) {
        // On Android this turns a name such as "foo" into "libfoo.so".
        String mapLibraryName = System.mapLibraryName(name);
        File libDirectory = getLibDirectory(context);
        if (libDirectory != null) {
            return new File(libDirectory, mapLibraryName);
        }
        return null;
    }

    // Returns null on success, otherwise a description of the failure.
    private static String extractLibrary(Context context, String name, File file) {
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        ZipFile zipFile = null;
        try {
            // Mode 1 is ZipFile.OPEN_READ, so the APK is opened read-only.
            zipFile = new ZipFile(new File(context.getApplicationInfo().sourceDir), 1);
            // First tries an entry path built from an encoded prefix, the full CPU ABI, an encoded
            // separator and the mapped file name.
            ZipEntry entry = zipFile.getEntry(decrypt(5, 9, 4495) + Build.CPU_ABI + decrypt(9, 10, 3959) + System.mapLibraryName(name));
            if (entry == null) {
                // 45 is the code of '-'; an ABI such as "armeabi-v7a" is cut to "armeabi", and
                // when there is no '-' or it comes first, the whole ABI is kept.
                int indexOf = Build.CPU_ABI.indexOf(45);
                String substring = Build.CPU_ABI.substring(0, indexOf <= 0 ? Build.CPU_ABI.length() : indexOf);
                String entryName = decrypt(10, 14, 5929) + substring + decrypt(14, 15, 5212) + System.mapLibraryName(name);
                entry = zipFile.getEntry(entryName);
                if (entry == null) {
                    // The message ends with the entry name last tried, and being non-null it marks
                    // the call as failed.
                    return decrypt(15, 39, 4686) + entryName;
                }
            }
            file.createNewFile();
            inputStream = zipFile.getInputStream(entry);
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[16384];
            while (true) {
                int read = inputStream.read(buffer);
                // read returns -1 at end of stream; a 0 also ends the copy.
                if (read <= 0) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
            // 493 is octal 755, applied before the caller loads the file.
            FileUtils.chmod(file.getAbsolutePath(), 493);
            return null;
        } catch (Throwable t) {
            // Any failure becomes its description, which is never null, so the caller reads it as
            // a failure.
            return t.toString();
        } finally {
            // Each helper accepts null, so streams never opened are skipped.
            FileUtils.closeQuietly(outputStream);
            FileUtils.closeQuietly(inputStream);
            FileUtils.closeZip(zipFile);
        }
    }

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
