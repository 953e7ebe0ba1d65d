package com.vivo.mobilead.util.manifest;

/**
 * This class holds the permissions that must be requested in the app manifest.
 */
public class ManifestPermissions {

    // Declared before PERMISSIONS, whose initialiser decodes from it.
    private static short[] encodedStrings = {1290, 1285, 1295, 1305, 1284, 1282, 1295,
            1349, 1307, 1294, 1305, 1286, 1282, 1304, 1304, 1282, 1284, 1285, 1349, 1337,
            1326, 1322, 1327, 1332, 1339, 1315, 1316, 1317, 1326, 1332, 1336, 1343, 1322,
            1343, 1326, 6203, 6196, 6206, 6184, 6197, 6195, 6206, 6260, 6186, 6207, 6184,
            6199, 6195, 6185, 6185, 6195, 6197, 6196, 6260, 6157, 6152, 6163, 6158, 6175,
            6149, 6175, 6146, 6158, 6175, 6152, 6164, 6171, 6166, 6149, 6153, 6158, 6165,
            6152, 6171, 6173, 6175};

    /**
     * List of required permissions.
     */
    public static final String[] PERMISSIONS = {decodeString(0, 35, 1387),
            decodeString(35, 76, 6234)};

    /**
     * Returns y - x chars. The two PERMISSIONS ranges, [0, 35) and [35, 76), give 35 and 41 chars
     * and together cover all 76 entries.
     */
    private static String decodeString(int x, int y, int z) {
        char[] b = new char[y - x];
        for (int i = 0; i < y - x; i++) {
            b[i] = (char) (encodedStrings[x + i] ^ z);
        }
        return new String(b);
    }
}
