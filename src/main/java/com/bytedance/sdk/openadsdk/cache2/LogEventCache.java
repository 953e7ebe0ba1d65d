/*
 * Reuses all of EventCache's storage logic against another table by overriding getTableName. It
 * keeps its int setting under its own keys, while the boolean setting is inherited unchanged, so
 * both classes use the same keys for it. getUpgradeSql supplies a static statement built from
 * decoded fragments.
 */
package com.bytedance.sdk.openadsdk.cache2;

import android.content.Context;

public class LogEventCache extends EventCache {

    @Override
    public String getTableName() {
        // Every EventCache method reads the table name through this, so inserts, reads and
        // removals from this subclass all go to this table.
        return decode(201, 214, 2544);
    }

    public static String getUpgradeSql() {
        // This is static and runs without an instance. It joins twelve decoded fragments in a
        // fixed order.
        return decode(0, 27, 1525) + decode(27, 40, 424) + decode(40, 80, 8759) + decode(80, 82, 9846) + decode(82, 95, 7916) + decode(95, 100, 9031) + decode(100, 107, 1925) + decode(107, 115, 3105) + decode(115, 123, 2161) + decode(123, 128, 4432) + decode(128, 146, 1563) + decode(146, 147, 9648);
    }

    public LogEventCache(Context context) {
        super(context);
    }

    @Override
    public void setIntSetting(int v) {
        // Only the key changes; the AdSettings instance is the one the superclass constructor
        // obtained.
        settings.putInt(decode(147, 174, 959), v);
    }

    @Override
    public int getIntSetting() {
        // Returns 0 when the key is absent. This reads a different decoded slice than the setter
        // above writes.
        return settings.getInt(decode(174, 201, 3981), 0);
    }


    private static short[] encodedChars = {1462, 1447, 1456, 1460, 1441, 1456, 1493, 1441, 1460, 1463, 1465, 1456, 1493, 1468, 1459, 1493, 1467, 1466, 1441, 1493, 1456, 1453, 1468, 1446, 1441, 1446, 1493, 452, 455, 463, 475, 476, 457, 476, 475, 458, 457, 476, 459, 448, 8727, 8735, 8808, 8798, 8787, 8727, 8830, 8825, 8803, 8818, 8816, 8818, 8805, 8727, 8807, 8805, 8830, 8826, 8822, 8805, 8814, 8727, 8828, 8818, 8814, 8727, 8822, 8802, 8803, 8824, 8830, 8825, 8820, 8805, 8818, 8826, 8818, 8825, 8803, 8731, 9759, 9746, 7884, 7864, 7849, 7860, 7864, 7884, 7865, 7842, 7845, 7869, 7865, 7849, 7872, 9009, 8998, 9003, 9010, 8994, 1957, 2001, 1984, 2013, 2001, 1957, 1961, 3142, 3140, 3151, 3198, 3157, 3144, 3148, 3140, 2129, 2085, 2100, 2089, 2085, 2129, 2141, 2129, 4386, 4405, 4388, 4386, 4393, 1595, 1618, 1621, 1615, 1630, 1628, 1630, 1609, 1595, 1663, 1662, 1661, 1658, 1646, 1655, 1647, 1595, 1579, 9625, 972, 971, 990, 971, 972, 992, 972, 986, 973, 969, 986, 973, 989, 970, 972, 966, 992, 973, 986, 971, 973, 966, 988, 976, 970, 977, 971, 4094, 4089, 4076, 4089, 4094, 4050, 4094, 4072, 4095, 4091, 4072, 4095, 4079, 4088, 4094, 4084, 4050, 4095, 4072, 4089, 4095, 4084, 4078, 4066, 4088, 4067, 4089, 2460, 2463, 2455, 2435, 2436, 2449, 2436, 2435, 2450, 2449, 2436, 2451, 2456};

    // XORs the slice [start, end) of encodedChars with key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; ++index) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }

}
