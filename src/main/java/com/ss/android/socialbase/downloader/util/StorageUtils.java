/*
 * Answers two device questions. The first is whether a package has an exported, enabled,
 * permission-free service with a given class name. The second is whether the external storage path
 * starts with an entry from a command output line that contains a decoded marker. That second
 * answer is cached in cachedResult under the class lock, and all decoded literals come from
 * encodedStrings.
 */
package com.ss.android.socialbase.downloader.util;

import android.content.Context;
import android.content.pm.ServiceInfo;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

public class StorageUtils {

    /**
     * Stays null until isOnMountedStorage finishes without an error; a failed run leaves it null,
     * so the next call retries.
     */
    private static Boolean cachedResult;
    private static short[] encodedStrings;

    public static boolean hasExportedService(final Context context, final String packageName, final String serviceName) {
        try {
            // Flag 4 is PackageManager.GET_SERVICES, so services gets filled. Any throwable, such
            // as an unknown package, is printed and the method returns false.
            for (final ServiceInfo serviceInfo : context.getPackageManager().getPackageInfo(packageName, 4).services) {
                // A service is skipped if it is not exported, not enabled or declares a
                // permission, so a matching name alone is not enough.
                if (serviceInfo.exported && serviceInfo.enabled) {
                    final String permission = serviceInfo.permission;
                    if (permission != null) {
                        continue;
                    }
                    if (serviceInfo.name.equals(serviceName)) {
                        return true;
                    }
                    continue;
                }
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }

    // Scans the command output for a matching line whose entries prefix the external storage path; the result is cached.
    public static synchronized boolean isOnMountedStorage() {
        if (StorageUtils.cachedResult != null) {
            return StorageUtils.cachedResult;
        }
        try {
            final String path = Environment.getExternalStorageDirectory().getPath();
            final Process process = Runtime.getRuntime().exec(decryptString(0, 5, 9819));
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            // The output is read to its end before the process is waited on.
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines that split into no parts are skipped, and a line is compared with the path
                // only when the decoded marker is one of its whole entries.
                final String[] parts = line.split(decryptString(5, 8, 8870));
                if (parts.length == 0) {
                    continue;
                }
                final List<String> list = Arrays.asList(parts);
                if (!list.contains(decryptString(8, 12, 1625))) {
                    continue;
                }
                for (final String s : list) {
                    // This is a prefix test, so an entry that is a parent directory of the path
                    // also matches.
                    if (path.startsWith(s)) {
                        bufferedReader.close();
                        // On a match, the reader is closed and the process is destroyed without
                        // waiting for it to exit.
                        process.destroy();
                        return StorageUtils.cachedResult = true;
                    }
                }
            }
            process.waitFor();
            bufferedReader.close();
            process.destroy();
            return StorageUtils.cachedResult = false;
        }
        catch (Throwable t) {
            // Errors fall through to false without setting the cache.
            t.printStackTrace();
        }
        return false;
    }

    // Decodes encodedStrings[start, end) by XOR with key.
    private static String decryptString(final int start, final int end, final int key) {
        final char[] array = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            array[i] = (char)(StorageUtils.encodedStrings[start + i] ^ key);
        }
        return new String(array);
    }

    static {
        StorageUtils.encodedStrings = new short[]{9782, 9780, 9774, 9781, 9775, 8954, 8917, 8845, 1599, 1580, 1578, 1596};
    }
}
