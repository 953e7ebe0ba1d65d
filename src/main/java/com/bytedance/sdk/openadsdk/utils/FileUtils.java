package com.bytedance.sdk.openadsdk.utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class FileUtils {
    private FileUtils() {
    }

    /** The directory's files (not sub-directories); empty when it cannot be listed. */
    public static List<File> listFiles(File dir) {
        List<File> list = new ArrayList<>();
        File[] files = dir == null ? null : dir.listFiles();
        if (files != null) {
            for (File f : Arrays.asList(files)) {
                if (f.isFile()) {
                    list.add(f);
                }
            }
        }
        return list;
    }

    /** Marks the file as just used: its modification time becomes now, creating it if missing. */
    public static void touchFile(File file) {
        if (file == null) {
            return;
        }
        try {
            if (!file.exists()) {
                file.createNewFile();
            }
            file.setLastModified(System.currentTimeMillis());
        } catch (IOException ignored) {
        }
    }

    /** Deletes a file or a directory with its contents. */
    public static void delete(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /** Deletes a file or a directory with its contents. */
    public static void deleteFile(File file) {
        delete(file);
    }

    /** The file's bytes; null when it cannot be read. */
    public static byte[] readBytes(File file) {
        try {
            return java.nio.file.Files.readAllBytes(file.toPath());
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
