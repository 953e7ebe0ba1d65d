/*
 * Turns resource names into integer ids through Resources.getIdentifier, each method fixing the
 * resource type to one decoded string and returning 0 when the lookup throws. Most methods use the
 * app context from DownloadComponents and its own package; two take the package name from the
 * caller, and findResourceIdInContext uses whatever context is passed in.
 */
package com.ss.android.socialbase.appdownloader;

import android.content.Context;

import com.ss.android.socialbase.downloader.downloader.DownloadComponents;

public class ResourceIdUtils {
    /**
     * Packed resource type names, read in slices by decode.
     */
    private static short[] encodedChars = {5344, 5351, 5345, 5370, 5373, 5364, 4638, 4627, 4619, 4637, 4615, 4614, 303, 313, 298, 316, 298, 297, 295, 302, 5745, 5732, 5732, 5730, 7932, 7931, 7926, 7907, 7914, 6804, 6809, 7280, 7292, 7295, 7292, 7265};

    /**
     * getIdentifier itself returns 0 for an unknown name, so callers cannot tell "not found" from
     * a caught exception.
     */
    public static int findResourceId(String resourceName) {
        try {
            return DownloadComponents.getAppContext().getResources().getIdentifier(resourceName, decode(6, 12, 4722), DownloadComponents.getAppContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findResourceIdByTypeD(String resourceName) {
        try {
            return DownloadComponents.getAppContext().getResources().getIdentifier(resourceName, decode(29, 31, 6909), DownloadComponents.getAppContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findResourceIdByTypeC(String resourceName) {
        try {
            return DownloadComponents.getAppContext().getResources().getIdentifier(resourceName, decode(24, 29, 7823), DownloadComponents.getAppContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Same lookup as findResourceIdInContext, bound to the app context from DownloadComponents.
     */
    public static int findResourceIdInCurrentContext(String resourceName) {
        return findResourceIdInContext(DownloadComponents.getAppContext(), resourceName);
    }

    /**
     * Resolves against the given context's resources and package; a null context throws
     * NullPointerException, which is caught and gives 0.
     */
    public static int findResourceIdInContext(Context context, String resourceName) {
        try {
            return context.getResources().getIdentifier(resourceName, decode(0, 6, 5267), context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findResourceIdByTypeE(String resourceName) {
        try {
            return DownloadComponents.getAppContext().getResources().getIdentifier(resourceName, decode(31, 36, 7187), DownloadComponents.getAppContext().getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Keeps the app's own Resources but passes the caller's package as the default package, using
     * a different type string from findResourceIdInPackage.
     */
    public static int findResourceIdInPackageOfType(String resourceName, String packageName) {
        try {
            return DownloadComponents.getAppContext().getResources().getIdentifier(resourceName, decode(20, 24, 5648), packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static int findResourceIdInPackage(String resourceName, String packageName) {
        try {
            return DownloadComponents.getAppContext().getResources().getIdentifier(resourceName, decode(12, 20, 331), packageName);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    // XOR-decodes a slice of encodedChars
    private static String decode(int from, int to, int key) {
        // Each of the to - from characters is the matching element XORed with key, so decode(6,
        // 12, k) yields six characters.
        char[] ret = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            ret[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(ret);
    }
}
