package com.vivo.unionsdk.finger.client.feature;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Proxy;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.vivo.unionsdk.finger.client.feature.process.AndroidAppProcess;
import com.vivo.unionsdk.finger.client.feature.process.ProcessListProvider;
import com.vivo.unionsdk.finger.client.storage.RecordStore;
import com.vivo.unionsdk.finger.support.Config;
import com.vivo.unionsdk.finger.support.CryptoHelper;
import com.vivo.unionsdk.finger.support.DeviceInfo2;
import com.vivo.unionsdk.finger.support.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

/**
 * 设备信息收集器
 */
public class DeviceInfoCollector {

    private String[] constantEntries = {decode(0, 37, 8620), decode(37, 52, 9221)};
    private String constantEntry = decode(52, 77, 9258);

    private Context context;

    public DeviceInfoCollector(Context context) {
        this.context = context;
    }

    /**
     * 采集设备数据
     *
     * @return 数据集
     */
    public Map collectDeviceInfo() {
        synchronized (DeviceInfoCollector.this) {
            Map map = new HashMap();
            if (context == null) {
                Logger.debug(decode(2371,2388,-26988), decode(2388,2428,-30498));
                return null;
            }
            try {
                map.put(decode(1916,1931,-32349), passThrough(String.valueOf(getAvailableMemory())));
                map.put(decode(1931,1946,-30813), passThrough(String.valueOf(getInternalAvailableSpace())));
                map.put(decode(1946,1957,-29694), passThrough(String.valueOf(getExternalAvailableSpace())));
                map.put(decode(1957,1967,-30769), passThrough(String.valueOf(getAppVersionName())));
                map.put(decode(1967,1978,-24857), passThrough(String.valueOf(getDeviceSerial())));
                map.put(decode(1978,1985,-29834), passThrough(String.valueOf(getStickyBroadcastExtras())));
                map.put(decode(1985,1994,-30885), passThrough(String.valueOf(getAndroidId())));
                map.put(decode(1994,2004,-17473), passThrough(String.valueOf(getSettingInt())));
                map.put(decode(2004,2015,-28109), passThrough(String.valueOf(getWifiInfo())));
                map.put(decode(2015,2025,-27065), passThrough(String.valueOf(getIpAddress())));
                map.put(decode(2025,2031,-27411), passThrough(String.valueOf(Config.CONFIG_TEXT)));
                map.put(decode(2031,2048,-27186), passThrough(String.valueOf(getAppUuid())));
                map.put(decode(2048,2058,-28432), passThrough(String.valueOf(getDisplayMetrics2())));
                map.put(decode(2058,2065,-29534), passThrough(String.valueOf(getOsVersion())));
                map.put(decode(2065,2073,-27451), passThrough(String.valueOf(Config.CONFIG_NAME)));
                map.put(decode(2073,2084,-31833), passThrough(String.valueOf(getAppPackageName())));
                map.put(decode(2084,2095,-29595), passThrough(String.valueOf(getBootTimestamp())));
                map.put(decode(2095,2105,-25269), passThrough(String.valueOf(getDefaultValue())));
                map.put(decode(2105,2116,-30038), passThrough(String.valueOf(getTotalMemory())));
                map.put(decode(2116,2127,-25113), passThrough(String.valueOf(getInternalTotalSpace())));
                map.put(decode(2127,2134,-28949), passThrough(String.valueOf(getExternalTotalSpace())));
                map.put(decode(2134,2142,-30163), passThrough(String.valueOf(getTimeZone())));
                map.put(decode(2142,2156,-25713), passThrough(String.valueOf(getMacAddress2())));
                map.put(decode(2156,2164,-16507), passThrough(String.valueOf(CryptoHelper.md5Digest(getWifiScanResults()))));
                String imei = getImei();
                if (!TextUtils.isEmpty(imei)) {
                    map.put(decode(2164,2168,-28941), passThrough(String.valueOf(imei)));
                }
                String imsi = getImsi();
                if (imsi != null) {
                    map.put(decode(2168,2172,-25930), passThrough(String.valueOf(imsi)));
                }
                String channelId = getChannelId();
                if (channelId != null) {
                    map.put(decode(2172,2176,-27509), passThrough(String.valueOf(channelId)));
                }
                String networkType = getNetworkType();
                if (networkType != null) {
                    map.put(decode(2176,2181,-29029), passThrough(String.valueOf(networkType)));
                }

                String proxyStatus = getProxyStatus();
                if (proxyStatus != null) {
                    map.put(decode(2181,2188,-25944), passThrough(String.valueOf(proxyStatus)));
                }

                map.put(decode(2188,2195,-30082), passThrough(String.valueOf(CryptoHelper.md5Digest(getAccountList()))));
                map.put(decode(2195,2205,-29399), passThrough(String.valueOf(CryptoHelper.md5Digest(getSensorList()))));
                if (getUsageStatsId() != null) {
                    map.put(decode(2205,2216,-32231), passThrough(String.valueOf(getUsageStatsId())));
                }
                map.put(decode(2216,2225,-28316), passThrough(String.valueOf(getSystemProperty())));
                map.put(decode(2225,2236,-26347), passThrough(String.valueOf(getPhoneNumber())));
                DeviceInfo2.collect(map);
                if (Config.EXTENDED_ENABLED) {
                    map.put(decode(2236,2243,-31592), passThrough(String.valueOf(CryptoHelper.md5Digest(getUserAppList()))));
                    map.put(decode(2243,2254,-16501), passThrough(String.valueOf(CryptoHelper.md5Digest(getRunningProcesses()))));
                    if (getRomVersion() != null) {
                        map.put(decode(2254,2266,-28155), passThrough(String.valueOf(getRomVersion())));
                    }
                    if (getBrandName()!= null) {
                        map.put(decode(2266,2275,-25732), passThrough(String.valueOf(getBrandName())));
                    }
                    if (getSdkChannel() != null) {
                        map.put(decode(2275,2285,-17253), passThrough(String.valueOf(getSdkChannel())));
                    }
                    map.put(decode(2285,2293,-26770), passThrough(String.valueOf(getAppCacheSize())));
                    map.put(decode(2293,2308,-26828), passThrough(String.valueOf(SimInfoReader.readSimSerial(context))));
                    map.put(decode(2308,2323,-17261), passThrough(String.valueOf(SimInfoReader.readVoiceMailNumber(context))));
                }

            } catch (Throwable tr) {
                Logger.debug(decode(2323,2340,-18184), decode(2340,2371,-29716));
            }
            return map;
        }
    }

    /**
     * 直接返回数据本身
     *
     * @param original 原始数据
     * @return 原始数据
     */
    private String passThrough(String original) {
        return original;
    }

    /**
     * 获得渠道号
     *
     * @return 渠道号码
     */
    private String getChannelId() {
        return RecordStore.getInstance().getRecord(context);
    }

    /**
     * 获得使用统计标识
     *
     * @return 使用统计标识
     */
    private String getUsageStatsId() {
        return RecordStore.getInstance().queryRecord(decode(366,376,-19727), context);
    }

    /**
     * 获得AppUUID
     *
     * @return AppUUID
     */
    private String getAppUuid() {
        String uuid = RecordStore.getInstance().getRecord(decode(680,686,-16976), context);
        if (uuid == null) {
            uuid = "";
        }
        return uuid.replace(decode(686,687,-20050), "").replace(decode(687,688,-22389), "");
    }

    /**
     * 获得默认值
     *
     * @return 默认值
     */
    private String getDefaultValue() {
        return decode(343,348,-14394);
    }

    /**
     * 获得SDK渠道号
     *
     * @return SDK渠道号
     */
    private String getSdkChannel() {
        return RecordStore.getInstance().queryRecord(decode(355,360,-17305),context);
    }

    /**
     * 获得Rom版本
     *
     * @return Rom版本
     */
    private String getRomVersion() {
        return RecordStore.getInstance().queryRecord(decode(348,355,10622), context);
    }

    /**
     * 获得设备序列号
     *
     * @return 设备序列号
     */
    private String getDeviceSerial() {
        String uuid = RecordStore.getInstance().getRecord(decode(360,364,-17270), context);
        if (uuid == null) {
            uuid = "";
        }
        return uuid.replace(decode(364,365,-24369), "").replace(decode(365,366,-20155), "");
    }

    /**
     * 获得品牌名
     *
     * @return 品牌名
     */
    private String getBrandName() {
        return RecordStore.getInstance().queryRecord(decode(1134,1139,-30601), context);
    }

    /**
     * 获得Android系统发行版本号
     *
     * @return Android系统发行版本号
     */
    private String getOsVersion() {
        String release = Build.VERSION.RELEASE;
        return release.replace(decode(1132,1133,-21940), "").replace(decode(1133,1134,-31199), "");
    }

    /**
     * 获得应用包名
     *
     * @return 包名
     */
    private String getAppPackageName() {
        String packageName = "";
        try {
            if (context != null) {
                packageName = context.getPackageName();
            }
        } catch (Throwable tr) {
            Logger.debug(decode(79,96,22599), decode(96,121,23588));
        }
        return packageName.replace(decode(77,78,18516), "").replace(decode(78,79,19507), "");

    }

    /**
     * 获得应用版本名称
     *
     * @return 版本名称
     */
    private String getAppVersionName() {
        String versionName = "";
        if (context != null) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                if (pi.versionName != null) {
                    versionName = pi.versionName;
                }
            } catch (Throwable tr) {
                Logger.debug(decode(1141,1158,-25893), decode(1158,1182,-32601));
            }
        }

        return versionName.replace(decode(1139,1140,-28357), "").replace(decode(1140,1141,-27376), "");
    }

    /**
     * 获得开机时间戳
     *
     * @return 开机时间
     */
    private long getBootTimestamp() {
        long time = 0;
        try {
            long systemTime = System.currentTimeMillis();
            long bootTime = SystemClock.elapsedRealtime();
            time = (systemTime - bootTime) / 1000;
        } catch (Throwable tr) {
            Logger.debug(decode(1228,1245,-25343), decode(1245,1274,-18833));
        }
        return time;
    }

    /**
     * 返回系统可用内存大小
     *
     * @return 内存大小
     */
    public long getAvailableMemory() {
        long mi = 0;
        try {
            if (context != null) {
                ActivityManager activityManager = (ActivityManager) context.getSystemService(decode(1589,1597,22485));
                android.app.ActivityManager.MemoryInfo memoryInfo = new android.app.ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                mi = memoryInfo.availMem;
            }
        } catch (Throwable tr) {
            Logger.debug(decode(1597,1614,30850), decode(1614,1644,17891));
        }
        return mi;
    }

    /**
     * 获得手机内存总大小
     *
     * @return 内存总大小
     */
    public long getTotalMemory() {
        long initial_memory = 0;
        String path = decode(1530,1543,21144);
        try {
            FileReader localFileReader = new FileReader(path);
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            String[] arrayOfString = localBufferedReader.readLine().split(decode(1543,1546,23389));
            initial_memory = Long.valueOf(arrayOfString[1]).intValue();
            localBufferedReader.close();
        } catch (Throwable tr) {
            Logger.debug(decode(1546,1563,22172), decode(1563,1589,19566));
            return 0;
        }
        return initial_memory * 1024L;
    }

    /**
     * 获得手机内部空间大小
     *
     * @return 内部空间大小
     */
    public long getInternalTotalSpace() {
        long totalSpace = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            totalSpace = totalBlocks * blockSize;
        } catch (Throwable tr) {
            Logger.debug(decode(1817,1834,-23566), decode(1834,1860,-29143));
        }
        return totalSpace;
    }

    /**
     * 获得手机内部可用空间大小
     *
     * @return 内部空间大小
     */
    public long getInternalAvailableSpace() {
        long availableSpace = 0;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            availableSpace = availableBlocks * blockSize;
        } catch (Throwable tr) {
            Logger.debug(decode(1709,1726,30842), decode(1726,1756,26900));
        }
        return availableSpace;
    }

    /**
     * 获得手机外部存储空间大小
     *
     * @return 外部存储空间大小
     */
    public long getExternalTotalSpace() {
        long totalSize = 0;
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion <= 23) {
                String exSDCard = System.getenv(decode(1756,1773,-31258));
                if (exSDCard != null) {
                    File file = new File(exSDCard);
                    StatFs statfs = new StatFs(file.getPath());
                    long blockSize = statfs.getBlockSize();
                    long totalBlocks = statfs.getBlockCount();
                    totalSize = totalBlocks * blockSize;
                }
            }
        } catch (Throwable tr) {
            Logger.debug(decode(1773,1790,-28902), decode(1790,1817,-24315));
        }
        return totalSize;
    }

    /**
     * 获得手机外部可用存储空间
     *
     * @return 外部可用存储空间
     */
    public long getExternalAvailableSpace() {
        long availableSize = 0;
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion <= 23) {
                String exSDCard = System.getenv(decode(1644,1661,32009));
                if (exSDCard != null) {
                    File file = new File(exSDCard);
                    StatFs statfs = new StatFs(file.getPath());
                    long blkSize = statfs.getBlockSize();
                    long availBlks = statfs.getAvailableBlocks();
                    availableSize = blkSize * availBlks;
                }
            }
        } catch (Throwable throwable) {
            Logger.debug(decode(1661,1678,22027), decode(1678,1709,24263));
        }
        return availableSize;
    }

    /**
     * 返回指定的系统属性
     *
     * @return 系统属性
     */
    private String getSystemProperty() {
        String systemProperty = "";
        try {
            systemProperty = System.getProperty(decode(376,386,-31086)).replace(decode(386,387,-25511), "").replace(decode(387,388,-25560), "");
        } catch (Throwable tr) {
            Logger.debug(decode(388,405,-31673), decode(405,428,-32328));
        }
        return systemProperty;
    }

    /**
     * 返回imei号
     *
     * @return imei号
     */
    private String getImei() {
        String deviceId = "";
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(decode(884,889,-29095));
                if (tm != null) {
                    deviceId = tm.getDeviceId();
                }
                if (deviceId != null && deviceId.length() > 0 && !deviceId.equals("") && !deviceId.matches(decode(889,891,-26343))) {
                    if (deviceId.length() == 15) {
                        return deviceId.replace(decode(891,892,-32521), "").replace(decode(892,893,-32458), "");
                    } else if (deviceId.length() == 14 && deviceId.matches(decode(893,899,-23475))) {
                        // 14位时追加校验位构成15位
                        String appendLuhnDeviceId = appendLuhnCheckDigit(deviceId);
                        return appendLuhnDeviceId.replace(decode(899,900,-24492), "").replace(decode(900,901,-25784), "");
                    } else if (deviceId.length() == 16 && deviceId.matches(decode(901,907,-26322))) {
                        // 16位时截取前14位，再追加校验位构成15位
                        String appendLuhnDeviceId = appendLuhnCheckDigit(deviceId.substring(0, 14));
                        return appendLuhnDeviceId.replace(decode(907,908,-22862), "").replace(decode(908,909,-28921), "");
                    } else {
                        return deviceId.replace(decode(909,910,-31450), "").replace(decode(910,911,-22913), "");
                    }
                }
            } catch (SecurityException ex) {
                Logger.debug(decode(946,963,-30329),
                        decode(963,981,-31649));
            } catch (Throwable tr) {
                Logger.debug(decode(911,928,-22722),
                        decode(928,946,-23246));
            }
        }
        return "";
    }

    /**
     * 追加Luhn 校验位
     *
     * @param imei 原始imei号
     * @return 追加校验位后的imei号
     */
    private static String appendLuhnCheckDigit(String imei) {
        if (imei.length() != 14) {
            return "";
        }
        // 获取前14位数字
        char[] digits = imei.toCharArray();
        int sum = 0;
        for (int i = 0; i < digits.length; i = i + 2) {
            // 获取奇数位的值
            sum += Integer.parseInt(String.valueOf(digits[i]));
            // 获取偶数位的值
            int plueNum = Integer.parseInt(String.valueOf(digits[i + 1])) * 2;
            plueNum = plueNum >= 10 ? plueNum - 9 : plueNum;
            sum += plueNum;
        }
        // 计算校验位数值
        int checkDigit = sum % 10;
        checkDigit = checkDigit == 0 ? 0 : 10 - checkDigit;
        imei += checkDigit;
        return imei;
    }

    /**
     * 返回imsi号
     *
     * @return imsi号
     */
    private String getImsi() {
        String deviceId = null;
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(decode(1055,1060,-28799));
                if (tm != null) {
                    deviceId = tm.getSubscriberId().replace(decode(1060,1061,-31861), "").replace(decode(1061,1062,-32431), "");
                }
            } catch (SecurityException ex) {
                Logger.debug(decode(1097,1114,-29963),
                        decode(1114,1132,-26751));
            } catch (Throwable tr) {
                Logger.debug(decode(1062,1079,-27342),
                        decode(1079,1097,-30764));
            }
        }
        return deviceId;
    }

    /**
     * 返回存储卡是否可用
     *
     * @return 是否可用
     */
    private boolean isSDCardAvailable() {
        return Environment.getExternalStorageState().equals(decode(1005,1012,-26405));
    }

    /**
     * 获得应用缓存及文件目录大小
     *
     * @return 大小
     */
    private String getAppCacheSize() {
        long cacheSize = 0;
        try {
            cacheSize = getDirSize(context.getCacheDir()) + getDirSize(context.getFilesDir()) + getDirSize(
                    new File(decode(981,992,-24744) + getAppPackageName() + decode(992,1005,-19815)));
            if (isSDCardAvailable()) {
                cacheSize = cacheSize + getDirSize(context.getCacheDir());
            }

        } catch (Throwable tr) {
            Logger.debug(decode(1012,1029,-23434), decode(1029,1055,-25531));
            return "";
        }

        return cacheSize + "";
    }

    /**
     * @param dir 必须是目录
     * @return 文件夹的大小，以字节为单位
     */
    public static long getDirSize(File dir) {
        long size = 0;
        try {
            File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++) {
                if (files[i].isDirectory()) {
                    size += getDirSize(files[i]);
                } else { // 如果是文件则直接累加其大小
                    size += files[i].length();
                }
            }
        } catch (Throwable tr) {
            Logger.debug(decode(1472,1489,-30909), tr.getMessage());
        }
        return size;
    }

    /**
     * 获取MAC地址
     *
     * @return MacAddress
     */
    private String getMacAddress2() {
        String macAddress = "";
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion == 23) {
            LineNumberReader input = null;
            Process process = null;
            InputStreamReader ir = null;
            try {
                process = Runtime.getRuntime().exec(decode(519,551,-26957));
                ir = new InputStreamReader(process.getInputStream(), decode(551,556,-30291));
                input = new LineNumberReader(ir);
                String line = input.readLine();
                if (line != null && line.contains(decode(556,557,-28520)) && line.length() == 17) {
                    input.close();
                    ir.close();
                    process.destroy();
                    macAddress = line.replace(decode(557,558,-24584), "").replace(decode(558,559,-31445), "");
                    return macAddress.toLowerCase();
                }
            } catch (Throwable e) {
                // 出错时在下面统一释放资源
            }
            try {
                if (process != null) {
                    process.destroy();
                }
                if (input != null) {
                    input.close();
                }
                if (ir != null) {
                    ir.close();
                }
            } catch (Throwable tr) {
                Logger.warn(decode(559,576,-28383), decode(576,594,-23647));
            }
        } else if (sdkVersion < 23) {
            try {
                if (context != null) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(decode(594,598,-26824));
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    macAddress = wifiInfo.getMacAddress();
                    macAddress = macAddress.replace(decode(598,599,-29801), "").replace(decode(599,600,-32694), "");
                    return macAddress.toLowerCase();
                }
            } catch (Throwable tr) {
                Logger.warn(decode(600,617,-22888), decode(617,635,-32172));
            }
        } else if (sdkVersion > 23) {
            try {
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!nif.getName().equalsIgnoreCase(decode(635,640,-26075))) {
                        continue;
                    }
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }
                    StringBuilder res1 = new StringBuilder();
                    for (byte b : macBytes) {
                        res1.append(String.format(decode(640,645,-30256), b));
                    }
                    if (res1.length() > 0) {
                        res1.deleteCharAt(res1.length() - 1);
                    }
                    return res1.toString().toLowerCase();
                }
            } catch (Throwable tr) {
                Logger.debug(decode(645,662,-26460), decode(662,680,-30653));
            }
        }
        return "";
    }

    /**
     * 返回所有注册账户名的拼接字符串
     *
     * @return 账户信息
     */
    private String getAccountList() {
        String accounts = "";
        try {
            StringBuilder accountNames = new StringBuilder("");
            accountNames.append(decode(740,741,-23048));
            AccountManager accountManager = AccountManager.get(context);
            Account[] accountList = accountManager.getAccounts();
            for (int i = 0; i < accountList.length; i++) {
                accountNames.append(accountList[i].name);
                accountNames.append(decode(741,742,-18625));
            }
            if (!accountNames.toString().equals(decode(742,743,-21513))) {
                accounts = accountNames.toString().substring(0, accountNames.length() - 1)
                        + decode(743,744,-21218);
                accounts = accounts.replace(decode(744,745,-21385), "").replace(decode(745,746,-19877), "");
            }
        } catch (Throwable e) {
            Logger.debug(decode(746,763,-26410), decode(763,784,-19953));
        }
        return accounts;
    }

    /**
     * 获取wifi扫描结果
     *
     * @return 扫描到的wifi信息
     */
    private String getWifiScanResults() {
        String results = "";
        try {
            if (context != null) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(decode(784,788,-30695));
                // 开始扫描
                wifiManager.startScan();
                StringBuffer lstResults = new StringBuffer("");
                List<ScanResult> scanResultList = wifiManager.getScanResults();
                if (scanResultList != null && scanResultList.size() > 0) {
                    for (ScanResult result : scanResultList) {
                        lstResults.append(result.SSID);
                        lstResults.append(decode(788,789,-28662));
                        lstResults.append(result.BSSID);
                        lstResults.append(decode(789,790,-26662));
                        lstResults.append(result.capabilities.replace(decode(790,791,-28784), "").replace(decode(791,792,-30525), ""));
                        lstResults.append(decode(792,793,-27971));
                    }
                    String wifiList = lstResults.substring(0, lstResults.length() - 1) + decode(793,794,-31594);
                    results = wifiList.replace(decode(794,795,-29896), "").replace(decode(795,796,-27921), "");
                }
            }
        } catch (Throwable e) {
            Logger.debug(decode(796,813,-25861), decode(813,836,-27707));
        }
        return results;
    }

    /**
     * 返回所有非系统应用的包名
     *
     * @return 安装包信息
     */
    private String getUserAppList() {
        String appList = "";
        try {
            StringBuilder appNames = new StringBuilder("");
            appNames.append(decode(836,837,-24214));
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packList = pm.getInstalledPackages(0);
            for (int i = 0; i < packList.size(); i++) {
                PackageInfo pi = packList.get(i);
                String appName = pi.packageName;
                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    appNames.append(appName);
                    appNames.append(decode(837,838,-19162));
                }
            }
            if (!appNames.toString().equals(decode(838,839,-20012))) {
                appList = appNames.toString().substring(0, appNames.length() - 1) + decode(839,840,-22402);
                appList = appList.replace(decode(840,841,-16739), "").replace(decode(841,842,-18959), "");
            }
        } catch (Throwable e) {
            Logger.debug(decode(842,859,-16690), decode(859,884,-20596));
        }
        return appList;
    }

    /**
     * 返回运行中应用的包名
     *
     * @return 运行中应用包名
     */
    public String getRunningProcesses() {
        String appName = "";
        StringBuilder appNames = new StringBuilder("");
        appNames.append(decode(1860,1861,-29686));
        try {
            if (Build.VERSION.SDK_INT < 21) {
                // 低版本API兼容处理
                Set<String> uniqueRunningAppPckName = new HashSet<String>();
                ActivityManager am = (ActivityManager) context.getSystemService(decode(1861,1869,-29948));
                List<ActivityManager.RunningAppProcessInfo> runningServiceInfo = am.getRunningAppProcesses();
                for (int i = 0; i < runningServiceInfo.size(); i++) {
                    int uid = runningServiceInfo.get(i).uid;
                    if (uid > 10000) {
                        String packgetName = context.getPackageManager().getNameForUid(uid);
                        if (packgetName != null && packgetName.contains(decode(1869,1870,-31088))) {
                            packgetName = packgetName.split(decode(1870,1871,-26599))[0];
                            uniqueRunningAppPckName.add(packgetName);
                        } else {
                            uniqueRunningAppPckName.add(packgetName);
                        }

                    }
                }

                for (String packageName : uniqueRunningAppPckName) {
                    appNames.append(packageName);
                    appNames.append(decode(1871,1872,-24096));
                }
            } else if (Build.VERSION.SDK_INT >= 21 && Build.VERSION.SDK_INT < 24) {
                // Android 版本: 5.0 -- 6.0
                Set<String> uniqueRunningAppPckName = new HashSet<String>();
                List<AndroidAppProcess> process = ProcessListProvider.getProcesses();
                for (AndroidAppProcess androidAppProcess : process) {
                    int uid = androidAppProcess.uid;
                    if (uid > 10000) {
                        String packgetName = context.getPackageManager().getNameForUid(uid);
                        if (packgetName != null && packgetName.contains(decode(1872,1873,-23595))) {
                            packgetName = packgetName.split(decode(1873,1874,-28976))[0];
                            uniqueRunningAppPckName.add(packgetName);
                        } else {
                            uniqueRunningAppPckName.add(packgetName);
                        }
                    }
                }

                for (String packageName : uniqueRunningAppPckName) {
                    appNames.append(packageName);
                    appNames.append(decode(1874,1875,-25836));
                }
            }

            if (!appNames.toString().equals(decode(1875,1876,-23131))) {
                appName = appNames.toString().substring(0, appNames.length() - 1) + decode(1876,1877,-26164);
                appName = appName.replace(decode(1877,1878,-31318), "").replace(decode(1878,1879,-26193), "");
            }
        } catch (Throwable e) {
            Logger.debug(decode(1879,1896,-30935), decode(1896,1916,-29124));
        }
        return appName;
    }


    /**
     * 返回所有传感器信息
     *
     * @return Sensor信息
     */
    private String getSensorList() {
        String sensorList = "";
        try {
            if (context != null) {
                SensorManager sensorManager = (SensorManager) context.getSystemService(decode(1274,1280,-25606));
                if (sensorManager != null) {
                    List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_ALL);
                    StringBuilder sensorListBuilder = new StringBuilder();
                    sensorListBuilder.append(decode(1280,1281,-30169));
                    if (list != null && list.size() > 0) {
                        for (Sensor sensor : list) {
                            sensorListBuilder.append(sensor.getType() + decode(1281,1282,-29850));
                            sensorListBuilder.append(sensor.getName() + decode(1282,1283,-32500));
                            sensorListBuilder.append(sensor.getVersion() + decode(1283,1284,-32182));
                            sensorListBuilder.append(sensor.getVendor() + decode(1284,1285,-27671));
                            sensorListBuilder.append(sensor.getMaximumRange() + decode(1285,1286,-19141));
                            sensorListBuilder.append(sensor.getMinDelay() + decode(1286,1287,-26421));
                            sensorListBuilder.append(sensor.getPower() + decode(1287,1288,-18642));
                            sensorListBuilder.append(sensor.getResolution() + "");
                            sensorListBuilder.append(decode(1288,1289,-31137));
                        }
                        sensorList = sensorListBuilder.toString().substring(0, sensorListBuilder.length() - 1)
                                + decode(1289,1290,-27905);
                        sensorList = sensorList.replace(decode(1290,1291,-31401), "").replace(decode(1291,1292,-28951), "");
                    }
                }
            }
        } catch (Throwable e) {
            Logger.debug(decode(1292,1309,-31588),
                    decode(1309,1331,-25314));
        }
        return sensorList;
    }

    /**
     * 返回androidID
     *
     * @return AndroidID
     */
    private String getAndroidId() {
        try {
            if (Build.VERSION.SDK_INT >= 18) {
                String androidId = Settings.Secure.getString(context.getContentResolver(), decode(688,705,-32666));
                if (androidId != null && !androidId.isEmpty()) {
                    return androidId.toLowerCase();
                }
            } else {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
                    String bluetoothAddress = bluetoothAdapter.getAddress();
                    if (bluetoothAddress != null && !bluetoothAddress.isEmpty()) {
                        return bluetoothAddress.toLowerCase();
                    }
                }
            }
        } catch (Throwable tr) {
            Logger.debug(decode(705,722,-26239), decode(722,740,-31447));
        }

        return "";
    }

    /**
     * 返回当前wifi连接信息
     *
     * @return wifi信息
     */
    private String getWifiInfo() {
        try {
            if (context != null) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(decode(1182,1186,20866));
                if (wifiManager != null) {
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    String mac = wifiInfo.getBSSID();
                    String ssid = wifiInfo.getSSID().replace(decode(1186,1187,30100), "");
                    String res = decode(1187,1188,16785) + ssid + decode(1188,1189,19282) + mac + decode(1189,1190,20259);
                    return res.replace(decode(1190,1191,21850), "").replace(decode(1191,1192,17932), "");
                }

            }
        } catch (Throwable tr) {
            Logger.debug(decode(1192,1209,21616), decode(1209,1228,19539));
        }
        return "";
    }

    /**
     * 读取粘性广播中的两个整型附加值
     *
     * @return 附加值信息
     */
    private String getStickyBroadcastExtras() {
        try {
            if (context != null) {
                IntentFilter filter = new IntentFilter(decode(1331,1368,-29267));
                Intent intent = context.registerReceiver(null, filter);
                if (intent != null) {
                    int firstExtra = intent.getIntExtra(decode(1368,1374,-24580), 0);
                    int secondExtra = intent.getIntExtra(decode(1374,1379,-24960), 0);
                    String res = decode(1379,1380,-29434) + firstExtra + decode(1380,1381,-27500) + secondExtra + decode(1381,1382,-26276);
                    return res.replace(decode(1382,1383,-19947), "").replace(decode(1383,1384,-19543), "");
                }
            }
        } catch (Throwable tr) {
            Logger.debug(decode(1384,1401,-25044), decode(1401,1422,-28048));
        }
        return "";
    }

    /**
     * 获取ip地址
     *
     * @return 手机ip地址
     */
    private String getIpAddress() {
        String ipString = "";
        try {
            java.util.Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface nif = (NetworkInterface) en.nextElement();
                java.util.Enumeration inet = nif.getInetAddresses();
                while (inet.hasMoreElements()) {
                    InetAddress ip = (InetAddress) inet.nextElement();
                    if (!ip.isLoopbackAddress() && ip instanceof Inet4Address) {
                        ipString = ip.getHostAddress().replace(decode(1489,1490,19117), "").replace(decode(1490,1491,27501), "");
                        return ipString;
                    }
                }
            }
        } catch (Throwable tr) {
            Logger.debug(decode(1491,1508,17989), decode(1508,1530,19332));
        }
        return "";
    }

    /***
     * 检查是否存在指定名称且已启用、有地址的网络接口
     *
     * @return 网络接口状态
     */
    private String getNetworkType() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            if (interfaces != null) {
                for (NetworkInterface networkInterface : Collections.list(interfaces)) {
                    if (!networkInterface.isUp()) {
                        continue;
                    }
                    int addrSize = networkInterface.getInterfaceAddresses().size();
                    if (addrSize == 0) {
                        continue;
                    }
                    if (decode(190,194,12774).equals(networkInterface.getName())
                            || decode(194,198,10675).equals(networkInterface.getName())) {
                        return decode(198,199,8892);
                    }
                }
            }
        } catch (Throwable tr) {
            Logger.debug(decode(199,216,10314), decode(216,233,9293));
        }
        return decode(233,234,12770);
    }

    /**
     * 返回是否设置了代理
     *
     * @return 代理状态
     */
    private String getProxyStatus() {
        try {
            String proxyAddress;
            int proxyPort;

            if (Build.VERSION.SDK_INT >= 14) {
                proxyAddress = System.getProperty(decode(121,135,15968));
                String portStr = System.getProperty(decode(135,149,3828));
                portStr = portStr == null ? decode(149,151,15684) : portStr;
                proxyPort = Integer.parseInt(portStr);
            } else {
                proxyAddress = Proxy.getHost(context);
                proxyPort = Proxy.getPort(context);
            }

            return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1) ? decode(151,152,310) : decode(152,153,4602);
        } catch (Throwable tr) {
            Logger.debug(decode(153,170,6355), decode(170,189,4027));
        }
        return decode(189,190,7041);
    }

    /**
     * 返回屏幕数据，包括px,dpi
     *
     * @return 屏幕数据
     */
    private String getDisplayMetrics2() {


        DisplayMetrics dm = null;
        String result = "";
        try {
            if (context == null) {

                return result;
            }
            dm = context.getResources().getDisplayMetrics();
            String densityStr = decode(1422,1423,-7901) + dm.density + decode(1423,1424,-12466)
                    + dm.widthPixels + decode(1424,1425,-12860)
                    + dm.heightPixels + decode(1425,1426,-3942) + dm.scaledDensity + decode(1426,1427,-1218)
                    + dm.xdpi + decode(1427,1428,-3117) + dm.ydpi + decode(1428,1429,-7817);
            result = densityStr.replace(decode(1429,1430,-14317), "").replace(decode(1430,1431,-129), "");
        } catch (Throwable tr) {
            Logger.debug(decode(1431,1448,-6425), decode(1448,1472,-5706));
        }
        return result;
    }

    private String getTimeZone() {
        try {
            TimeZone timeZone = TimeZone.getDefault();
            String result = decode(299,300,17260) + timeZone.getDisplayName(false, TimeZone.SHORT) + decode(300,301,23536)
                    + timeZone.getID() + decode(301,302,19935);
            return result.replace(decode(302,303,21210), "").replace(decode(303,304,23683), "");
        } catch (Throwable tr) {
            Logger.debug(decode(304,321,32300), decode(321,343,16564));
        }
        return "";
    }

    /**
     * 获取手机号
     *
     * @return 手机号
     */
    private String getPhoneNumber() {
        String phoneNumer = "";
        try {
            if (context != null) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(decode(428,433,-16683));
                phoneNumer = tm.getLine1Number().replace(decode(433,434,-17255), "").replace(decode(434,435,-19615), "");
            }
        } catch (SecurityException e) {
            Logger.debug(decode(477,494,-26296),
                    decode(494,519,-17257));
        } catch (Throwable tr) {
            Logger.debug(decode(435,452,-20400),
                    decode(452,477,-20305));
        }
        return phoneNumer;
    }


    private int getSettingInt() {
        int settingValue = 0;
        try {
            if (context != null) {
                settingValue = Settings.System.getInt(context.getContentResolver(), decode(234,251,32224));
            }

        } catch (Throwable tr) {
            Logger.debug(decode(251,268,21503), decode(268,299,18604));
        }
        return settingValue;
    }

    /**
     * 字符串解码
     *
     * @param start 起始下标
     * @param end   结束下标
     * @param key   异或密钥
     * @return 解码后的字符串
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++)
            chars[i] = (char) (encodedTable[start + i] ^ key);

        return new String(chars);
    }

    private static short[] encodedTable = new short[]{
            8579, 8671, 8661, 8671, 8664, 8649, 8641, 8579, 8640, 8645, 8654, 8579, 8640, 8645,
            8654, 8655, 8691, 8641, 8653, 8640, 8640, 8643, 8655, 8691, 8648, 8649, 8654, 8665, 8651, 8691, 8669, 8649,
            8641, 8665, 8578, 8671, 8643, 9258, 9334, 9340, 9334, 9258, 9332, 9312, 9320, 9328, 9306, 9329, 9335, 9316,
            9318, 9312, 9221, 9305, 9299, 9305, 9310, 9295, 9287, 9221, 9291, 9306, 9306, 9221, 9337, 9311, 9306, 9295,
            9304, 9311, 9305, 9295, 9304, 9220, 9291, 9306, 9281, 18537, 19477, 22529, 22562, 22566, 22579, 22578,
            22581, 22562, 22532, 22568, 22571, 22571, 22562, 22564, 22579, 22574, 22568, 22569, 23668, 23621, 23623,
            23631, 23621, 23619, 23617, 23658, 23621, 23625, 23617, 23556, 23655, 23627, 23624, 23624, 23617, 23623,
            23632, 23556, 23649, 23638, 23638, 23627, 23638, 15880, 15892, 15892, 15888, 15950, 15888, 15890, 15887,
            15896, 15897, 15912, 15887, 15891, 15892, 3740, 3712, 3712, 3716, 3802, 3716, 3718, 3739, 3724, 3725, 3748,
            3739, 3718, 3712, 15721, 15733, 263, 4554, 6293, 6326, 6322, 6311, 6310, 6305, 6326, 6288, 6332, 6335, 6335,
            6326, 6320, 6311, 6330, 6332, 6333, 4075, 4041, 4052, 4035, 4034, 3995, 4056, 4052, 4055, 4055, 4062, 4056,
            4047, 3995, 4062, 4041, 4041, 4052, 4041, 7089, 12690, 12691, 12680, 12758, 10691, 10691, 10691, 10627,
            8845, 10252, 10287, 10283, 10302, 10303, 10296, 10287, 10249, 10277, 10278, 10278, 10287, 10281, 10302,
            10275, 10277, 10276, 9243, 9245, 9219, 9325, 9262, 9250, 9249, 9249, 9256, 9262, 9273, 9325, 9256, 9279,
            9279, 9250, 9279, 12754, 32147, 32131, 32146, 32133, 32133, 32142, 32191, 32130, 32146, 32137, 32135, 32136,
            32148, 32142, 32133, 32147, 32147, 21433, 21402, 21406, 21387, 21386, 21389, 21402, 21436, 21392, 21395,
            21395, 21402, 21404, 21387, 21398, 21392, 21393, 18687, 18639, 18654, 18633, 18633, 18626, 18572, 18670,
            18654, 18629, 18635, 18628, 18648, 18626, 18633, 18655, 18655, 18572, 18671, 18627, 18624, 18624, 18633,
            18639, 18648, 18572, 18665, 18654, 18654, 18627, 18654, 17207, 23516, 19842, 21223, 23717, 32362, 32329,
            32333, 32344, 32345, 32350, 32329, 32367, 32323, 32320, 32320, 32329, 32335, 32344, 32325, 32323, 32322,
            16608, 16605, 16601, 16593, 16590, 16603, 16602, 16593, 16532, 16631, 16603, 16600, 16600, 16593, 16599,
            16576, 16532, 16625, 16582, 16582, 16603, 16582, -14350, -14360, -14352, -14360, -14346, 10525, 10513,
            10512, 10506, 10527, 10525, 10506, -17385, -17393, -17400, -17389, -17400, -17176, -17173, -17159, -17169,
            -24334, -20125, -19822, -19810, -19810, -19837, -19819, -19816, -19809, -19824, -19835, -19820, -30982,
            -31002, -31002, -31006, -31044, -30989, -30987, -30985, -30980, -31002, -25500, -25586, -31743, -31710,
            -31706, -31693, -31694, -31691, -31710, -31740, -31704, -31701, -31701, -31710, -31708, -31693, -31698,
            -31704, -31703, -32307, -32309, -32291, -32310, -32263, -32289, -32291, -32298, -32308, -32360, -32293,
            -32297, -32300, -32300, -32291, -32293, -32308, -32360, -32291, -32310, -32310, -32297, -32310, -16731,
            -16707, -16710, -16709, -16720, -17244, -19641, -20458, -20427, -20431, -20444, -20443, -20446, -20427,
            -20461, -20417, -20420, -20420, -20427, -20429, -20444, -20423, -20417, -20418, -20257, -20281, -20288,
            -20287, -20278, -20255, -20262, -20286, -20275, -20278, -20259, -20337, -20244, -20288, -20285, -20285,
            -20278, -20276, -20261, -20337, -20246, -20259, -20259, -20288, -20259, -26354, -26323, -26327, -26308,
            -26307, -26310, -26323, -26357, -26329, -26332, -26332, -26323, -26325, -26308, -26335, -26329, -26330,
            -17177, -17153, -17160, -17159, -17166, -17191, -17182, -17158, -17163, -17166, -17179, -17225, -17196,
            -17160, -17157, -17157, -17166, -17164, -17181, -17225, -17198, -17179, -17179, -17160, -17179, -26928,
            -26926, -26937, -26989, -26980, -26944, -26934, -26944, -26980, -26928, -26913, -26926, -26944, -26944,
            -26980, -26915, -26922, -26937, -26980, -26940, -26913, -26926, -26915, -27005, -26980, -26926, -26921,
            -26921, -26943, -26922, -26944, -26944, -30248, -30247, -30261, -30336, -30315, -28510, -24635, -31475,
            -28313, -28348, -28352, -28331, -28332, -28333, -28348, -28318, -28338, -28339, -28339, -28348, -28350,
            -28331, -28344, -28338, -28337, -23572, -23584, -23582, -23664, -23679, -23582, -23602, -23603, -23603,
            -23612, -23614, -23595, -23679, -23580, -23597, -23597, -23602, -23597, -26801, -26799, -26786, -26799,
            -29782, -32660, -22818, -22787, -22791, -22804, -22803, -22806, -22787, -22821, -22793, -22796, -22796,
            -22787, -22789, -22804, -22799, -22793, -22794, -32231, -32235, -32233, -32154, -32140, -32233, -32197,
            -32200, -32200, -32207, -32201, -32224, -32140, -32239, -32218, -32218, -32197, -32218, -26030, -26039,
            -26044, -26037, -26091, -30219, -30240, -30238, -30328, -30230, -26398, -26431, -26427, -26416, -26415,
            -26410, -26431, -26393, -26421, -26424, -26424, -26431, -26425, -26416, -26419, -26421, -26422, -30706,
            -30718, -30720, -30608, -30621, -30720, -30676, -30673, -30673, -30682, -30688, -30665, -30621, -30714,
            -30671, -30671, -30676, -30671, -16930, -16939, -16943, -16958, -16932, -16951, -20077, -22355, -32764,
            -32758, -32749, -32765, -32750, -32759, -32759, -32750, -32754, -32711, -32761, -32766, -32766, -32748,
            -32765, -32747, -32747, -26169, -26140, -26144, -26123, -26124, -26125, -26140, -26174, -26130, -26131,
            -26131, -26140, -26142, -26123, -26136, -26130, -26129, -31381, -31419, -31396, -31412, -31479, -31382,
            -31418, -31419, -31419, -31412, -31414, -31395, -31479, -31380, -31397, -31397, -31418, -31397, -23133,
            -18669, -21588, -21181, -21430, -19843, -26480, -26445, -26441, -26462, -26461, -26460, -26445, -26475,
            -26439, -26438, -26438, -26445, -26443, -26462, -26433, -26439, -26440, -19892, -19872, -19869, -19869,
            -19862, -19860, -19845, -19921, -19890, -19860, -19860, -19872, -19846, -19871, -19845, -19921, -19894,
            -19843, -19843, -19872, -19843, -30610, -30608, -30593, -30608, -28634, -26634, -28725, -30562, -28015,
            -31541, -29947, -27959, -25923, -25954, -25958, -25969, -25970, -25975, -25954, -25928, -25964, -25961,
            -25961, -25954, -25960, -25969, -25966, -25964, -25963, -27758, -27764, -27773, -27764, -27672, -27767,
            -27764, -27754, -27759, -27675, -27738, -27734, -27735, -27735, -27744, -27738, -27727, -27675, -27776,
            -27721, -27721, -27734, -27721, -24271, -19190, -20081, -22493, -16736, -18985, -16760, -16725, -16721,
            -16710, -16709, -16708, -16725, -16755, -16735, -16734, -16734, -16725, -16723, -16710, -16729, -16735,
            -16736, -20531, -20512, -20512, -20516, -20499, -20497, -20505, -20499, -20501, -20503, -20481, -20564,
            -20529, -20509, -20512, -20512, -20503, -20497, -20488, -20564, -20535, -20482, -20482, -20509, -20482,
            -29143, -29135, -29130, -29129, -29124, -26327, -26318, -32566, -32496, -23530, -23427, -23456, -23436,
            -23536, -23450, -24471, -25746, -26251, -26338, -26365, -26345, -26253, -26363, -22897, -28895, -31461,
            -22951, -22664, -22693, -22689, -22710, -22709, -22708, -22693, -22659, -22703, -22702, -22702, -22693,
            -22691, -22710, -22697, -22703, -22704, -23173, -23201, -23209, -23205, -23278, -23183, -23203, -23202,
            -23202, -23209, -23215, -23226, -23278, -23177, -23232, -23232, -23203, -23232, -30271, -30238, -30234,
            -30221, -30222, -30219, -30238, -30268, -30232, -30229, -30229, -30238, -30236, -30221, -30226, -30232,
            -30231, -31722, -31694, -31686, -31690, -31617, -31716, -31696, -31693, -31693, -31686, -31684, -31701,
            -31617, -31718, -31699, -31699, -31696, -31699, -24713, -24772, -24775, -24788, -24775, -24713, -24772,
            -24775, -24788, -24775, -24713, -19786, -19734, -19727, -19720, -19733, -19716, -19715, -19770, -19735,
            -19733, -19716, -19713, -19734, -26442, -26444, -26450, -26443, -26449, -26434, -26433, -23504, -23533,
            -23529, -23550, -23549, -23548, -23533, -23499, -23527, -23526, -23526, -23533, -23531, -23550, -23521,
            -23527, -23528, -25564, -25547, -25554, -25594, -25564, -25562, -25555, -25568, -25578, -25556, -25537,
            -25568, -25499, -25562, -25558, -25559, -25559, -25568, -25562, -25551, -25499, -25568, -25545, -25545,
            -25558, -25545, -28687, -28695, -28690, -28689, -28700, -31818, -32393, -27276, -27305, -27309, -27322,
            -27321, -27328, -27305, -27279, -27299, -27298, -27298, -27305, -27311, -27322, -27301, -27299, -27300,
            -30819, -30791, -30809, -30787, -30732, -30825, -30789, -30792, -30792, -30799, -30793, -30816, -30732,
            -30831, -30810, -30810, -30789, -30810, -30029, -30064, -30060, -30079, -30080, -30073, -30064, -30026,
            -30054, -30055, -30055, -30064, -30058, -30079, -30052, -30054, -30053, -26680, -26644, -26638, -26648,
            -26719, -26686, -26642, -26643, -26643, -26652, -26654, -26635, -26719, -26684, -26637, -26637, -26642,
            -26637, -21903, -31225, -30694, -30718, -30716, -30690, -30700, -28410, -27338, -25955, -25922, -25926,
            -25937, -25938, -25943, -25922, -25960, -25932, -25929, -25929, -25922, -25928, -25937, -25934, -25932,
            -25931, -32538, -32553, -32553, -32527, -32574, -32555, -32556, -32562, -32568, -32567, -32633, -32540,
            -32568, -32565, -32565, -32574, -32572, -32557, -32633, -32542, -32555, -32555, -32568, -32555, 20981,
            20971, 20964, 20971, 30134, 16842, 19326, 20350, 21863, 17962, 21558, 21525, 21521, 21508, 21509, 21506,
            21525, 21555, 21535, 21532, 21532, 21525, 21523, 21508, 21529, 21535, 21534, 19460, 19514, 19582, 19477,
            19514, 19571, 19472, 19516, 19519, 19519, 19510, 19504, 19495, 19571, 19478, 19489, 19489, 19516, 19489,
            -25273, -25244, -25248, -25227, -25228, -25229, -25244, -25278, -25234, -25235, -25235, -25244, -25246,
            -25227, -25240, -25234, -25233, -18909, -18930, -18916, -18917, -18884, -18917, -18930, -18915, -18917,
            -18886, -18913, -18885, -18938, -18942, -18934, -18865, -18900, -18944, -18941, -18941, -18934, -18932,
            -18917, -18865, -18902, -18915, -18915, -18944, -18915, -25719, -25697, -25708, -25719, -25707, -25720,
            -30084, -29878, -32480, -32154, -27707, -19177, -26393, -18686, -31117, -27998, -31375, -28972, -31526,
            -31495, -31491, -31512, -31511, -31506, -31495, -31521, -31501, -31504, -31504, -31495, -31489, -31512,
            -31499, -31501, -31502, -25264, -25221, -25221, -25222, -25282, -25235, -25221, -25232, -25235, -25231,
            -25236, -25282, -25234, -25221, -25236, -25229, -25225, -25235, -25235, -25225, -25231, -25232, -29236,
            -29245, -29239, -29217, -29246, -29244, -29239, -29309, -29244, -29245, -29223, -29240, -29245, -29223,
            -29309, -29236, -29234, -29223, -29244, -29246, -29245, -29309, -29201, -29204, -29191, -29191, -29208,
            -29185, -29196, -29198, -29202, -29211, -29204, -29213, -29206, -29208, -29207, -24689, -24696, -24675,
            -24696, -24695, -24689, -24852, -24859, -24842, -24859, -24852, -29347, -27464, -26367, -19928, -19569,
            -24982, -25015, -25011, -25000, -24999, -24994, -25015, -24977, -25021, -25024, -25024, -25015, -25009,
            -25000, -25019, -25021, -25022, -28110, -28143, -28156, -28156, -28139, -28158, -28151, -28080, -28109,
            -28129, -28132, -28132, -28139, -28141, -28156, -28080, -28107, -28158, -28158, -28129, -28158, -7816,
            -12446, -12824, -3914, -1262, -3073, -7894, -14290, -167, -6495, -6526, -6522, -6509, -6510, -6507, -6526,
            -6492, -6520, -6517, -6517, -6526, -6524, -6509, -6514, -6520, -6519, -5660, -5677, -5691, -5671, -5670,
            -5693, -5694, -5665, -5671, -5672, -5738, -5643, -5671, -5670, -5670, -5677, -5675, -5694, -5738, -5645,
            -5692, -5692, -5671, -5692, -30971, -30938, -30942, -30921, -30922, -30927, -30938, -30976, -30932, -30929,
            -30929, -30938, -30944, -30921, -30934, -30932, -30931, 19088, 27467, 17923, 17952, 17956, 17969, 17968,
            17975, 17952, 17926, 17962, 17961, 17961, 17952, 17958, 17969, 17964, 17962, 17963, 19399, 19425, 19432,
            19432, 19441, 19432, 19429, 19446, 19364, 19399, 19435, 19432, 19432, 19425, 19431, 19440, 19364, 19393,
            19446, 19446, 19435, 19446, 21175, 21224, 21226, 21239, 21243, 21175, 21237, 21245, 21237, 21233, 21238,
            21246, 21239, 23297, 23342, 23414, 22234, 22265, 22269, 22248, 22249, 22254, 22265, 22239, 22259, 22256,
            22256, 22265, 22271, 22248, 22261, 22259, 22258, 19514, 19457, 19482, 19471, 19458, 19534, 19491, 19467,
            19459, 19457, 19484, 19479, 19534, 19501, 19457, 19458, 19458, 19467, 19469, 19482, 19534, 19499, 19484,
            19484, 19457, 19484, 22452, 22454, 22433, 22460, 22435, 22460, 22433, 22444, 30916, 30951, 30947, 30966,
            30967, 30960, 30951, 30913, 30957, 30958, 30958, 30951, 30945, 30966, 30955, 30957, 30956, 17826, 17813,
            17794, 17802, 17807, 17794, 17793, 17807, 17798, 17859, 17838, 17798, 17806, 17804, 17809, 17818, 17859,
            17824, 17804, 17807, 17807, 17798, 17792, 17815, 17859, 17830, 17809, 17809, 17804, 17809, 32090, 32076,
            32074, 32070, 32071, 32077, 32072, 32091, 32080, 32086, 32090, 32093, 32070, 32091, 32072, 32078, 32076,
            22093, 22126, 22122, 22143, 22142, 22137, 22126, 22088, 22116, 22119, 22119, 22126, 22120, 22143, 22114,
            22116, 22117, 24198, 24241, 24230, 24238, 24235, 24230, 24229, 24235, 24226, 24295, 24212, 24195, 24295,
            24196, 24230, 24245, 24227, 24295, 24196, 24232, 24235, 24235, 24226, 24228, 24243, 24295, 24194, 24245,
            24245, 24232, 24245, 30780, 30751, 30747, 30734, 30735, 30728, 30751, 30777, 30741, 30742, 30742, 30751,
            30745, 30734, 30739, 30741, 30740, 26965, 26978, 26997, 27005, 27000, 26997, 26998, 27000, 26993, 26932,
            26951, 26989, 26983, 26976, 26993, 27001, 26932, 26967, 27003, 27000, 27000, 26993, 26999, 26976, 26932,
            26961, 26982, 26982, 27003, 26982, -31307, -31325, -31323, -31319, -31320, -31326, -31321, -31308, -31297,
            -31303, -31307, -31310, -31319, -31308, -31321, -31327, -31325, -28836, -28801, -28805, -28818, -28817,
            -28824, -28801, -28839, -28811, -28810, -28810, -28801, -28807, -28818, -28813, -28811, -28812, -24239,
            -24246, -24239, -24252, -24247, -24283, -24234, -24255, -24283, -24250, -24220, -24201, -24223, -24283,
            -24250, -24214, -24215, -24215, -24224, -24218, -24207, -24283, -24256, -24201, -24201, -24214, -24201,
            -23628, -23657, -23661, -23674, -23673, -23680, -23657, -23631, -23651, -23650, -23650, -23657, -23663,
            -23674, -23653, -23651, -23652, -29059, -29082, -29059, -29080, -29083, -29175, -29062, -29104, -29094,
            -29091, -29108, -29116, -29175, -29078, -29114, -29115, -29115, -29108, -29110, -29091, -29175, -29076,
            -29093, -29093, -29114, -29093, -29615, -29851, -29849, -29840, -29843, -29838, -29843, -29840, -29827,
            -31062, -26589, -24116, -23569, -28950, -25800, -23042, -26223, -31337, -26231, -30865, -30900, -30904,
            -30883, -30884, -30885, -30900, -30870, -30906, -30907, -30907, -30900, -30902, -30883, -30912, -30906,
            -30905, -29074, -29111, -29102, -29102, -29099, -29102, -29093, -29059, -29108, -29108, -29156, -29063,
            -29116, -29089, -29095, -29108, -29112, -29099, -29101, -29102, -32318, -32299, -32318, -32310, -32305,
            -32318, -32319, -32305, -32314, -32274, -32314, -32306, -32308, -32303, -32294, -30782, -30763, -30782,
            -30774, -30769, -30782, -30783, -30769, -30778, -30736, -30758, -30768, -30761, -30778, -30770, -29597,
            -29580, -29597, -29589, -29586, -29597, -29600, -29586, -29593, -29615, -29626, -30802, -30785, -30785,
            -30823, -30806, -30787, -30788, -30810, -30816, -30815, -24955, -24954, -24940, -24958, -24908, -24941,
            -24954, -24941, -24946, -24952, -24951, -29932, -29929, -29950, -29950, -29933, -29948, -29937, -30919,
            -30921, -30930, -30914, -30929, -30924, -30924, -30929, -30925, -17443, -17459, -17450, -17448, -17449,
            -17461, -17455, -17446, -17460, -17460, -28080, -28090, -28095, -28095, -28074, -28067, -28089, -28060,
            -28070, -28075, -28070, -27100, -27102, -27093, -27093, -27086, -27093, -27098, -27083, -27122, -27113,
            -27506, -27496, -27490, -27495, -27484, -27479, -27232, -27221, -27217, -27204, -27220, -27209, -27252,
            -27217, -27203, -27221, -27235, -27206, -27217, -27206, -27225, -27231, -27232, -28542, -28523, -28541,
            -28513, -28516, -28539, -28540, -28519, -28513, -28514, -29484, -29497, -29488, -29487, -29493, -29491,
            -29492, -27467, -27479, -27484, -27471, -27485, -27478, -27465, -27480, -31785, -31802, -31804, -31796,
            -31802, -31808, -31806, -31767, -31802, -31798, -31806, -29674, -29679, -29692, -29673, -29679, -29680,
            -29675, -29647, -29684, -29688, -29696, -25288, -25297, -25312, -25315, -25298, -25287, -25288, -25310,
            -25308, -25307, -29986, -30011, -29986, -30005, -30010, -29977, -30001, -30009, -30011, -29992, -29997,
            -25197, -25208, -25197, -25210, -25205, -25164, -25186, -25196, -25197, -25214, -25206, -29025, -29052,
            -29025, -29046, -29049, -29000, -29009, -30119, -30140, -30144, -30136, -30089, -30142, -30141, -30136,
            -25608, -25626, -25623, -25626, -25662, -25618, -25620, -25650, -25621, -25621, -25603, -25622, -25604,
            -25604, -16398, -16404, -16413, -16404, -16439, -16404, -16394, -16399, -28998, -28994, -29002, -28998,
            -25857, -25861, -25883, -25857, -27426, -27441, -27454, -27441, -28942, -28952, -28979, -28981, -28971,
            -25919, -25893, -25864, -25894, -25913, -25904, -25903, -30177, -30179, -30179, -30191, -30197, -30192,
            -30198, -29350, -29364, -29369, -29350, -29370, -29349, -29339, -29376, -29350, -29347, -32134, -32138,
            -32138, -32149, -32131, -32144, -32137, -32136, -32147, -32132, -32150, -28399, -28393, -28415, -28394,
            -28379, -28413, -28415, -28406, -28400, -26267, -26243, -26246, -26245, -26256, -26277, -26272, -26248,
            -26249, -26256, -26265, -31495, -31500, -31500, -31532, -31503, -31509, -31508, -16391, -16386, -16411,
            -16411, -16414, -16411, -16404, -16441, -16414, -16392, -16385, -28058, -28054, -28053, -28047, -28060,
            -28058, -28047, -28042, -28083, -28060, -28042, -28051, -25839, -25847, -25841, -25835, -25825, -25804,
            -25827, -25841, -25836, -17173, -17165, -17164, -17169, -17164, -17176, -17197, -17158, -17176, -17165,
            -26865, -26850, -26850, -26835, -26865, -26867, -26874, -26869, -26809, -26787, -26791, -26777, -26799,
            -26810, -26787, -26795, -26792, -26758, -26815, -26791, -26794, -26799, -26810, -17179, -17156, -17158,
            -17168, -17162, -17186, -17166, -17158, -17153, -17187, -17178, -17154, -17167, -17162, -17183, -18242,
            -18275, -18279, -18292, -18291, -18294, -18275, -18245, -18281, -18284, -18284, -18275, -18277, -18292,
            -18287, -18281, -18282, -29782, -29815, -29811, -29800, -29799, -29794, -29815, -29777, -29821, -29824,
            -29824, -29815, -29809, -29800, -29819, -29821, -29822, -29748, -29777, -29821, -29824, -29824, -29815,
            -29809, -29800, -29748, -29783, -29794, -29794, -29821, -29794, -26926, -26895, -26891, -26912, -26911,
            -26906, -26895, -26921, -26885, -26888, -26888, -26895, -26889, -26912, -26883, -26885, -26886, -30568,
            -30533, -30529, -30550, -30549, -30548, -30533, -30563, -30543, -30542, -30542, -30533, -30531, -30550,
            -30537, -30543, -30544, -30466, -30569, -30544, -30546, -30549, -30550, -30466, -30563, -30543, -30544,
            -30550, -30533, -30554, -30550, -30466, -30537, -30547, -30466, -30544, -30549, -30542, -30542, -30480};

}
