/*
 * Static helpers for making directories, closing streams and zip files without raising errors, and
 * setting file permissions through a reflected method whose name is kept XOR-encoded and decoded
 * by decrypt.
 */
package com.welvarix.app.cache;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

public class FileUtils {
    private static short[] encodedStrings = {9518, 9505, 9515, 9533, 9504, 9510, 9515, 9569, 9504, 9532, 9569, 9481, 9510, 9507, 9514, 9498, 9531, 9510, 9507, 9532};

    public static boolean makeDirs(String path) {
        // Returns false both when the directory already exists and when it cannot be created.
        return new File(path).mkdirs();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }

    public static void chmod(String path, int mode) {
        // Passes the path, the mode and two -1 values to the reflected call; its result is not
        // returned to the caller.
        ReflectUtils.invoke(decrypt(0, 20, 9551), path, Integer.valueOf(mode), Integer.valueOf(-1), Integer.valueOf(-1));
    }

    public static void closeZip(ZipFile zipFile) {
        if (zipFile != null) {
            try {
                zipFile.close();
            } catch (IOException unused) {
            }
        }
    }

    /**
     * Builds end - start chars by XORing each short in encodedStrings[start, end) with key; end
     * must not exceed the array length.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
}
