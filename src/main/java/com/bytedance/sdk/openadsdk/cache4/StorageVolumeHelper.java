/*
 * Reports whether a removable storage volume is in a given state, using reflection on a system
 * service object. The constructor runs once through the lazily created singleton; it fetches the
 * service and looks up two of its methods by decoded names. isSdCardMounted then lists the
 * volumes, reads each one's removable flag and path through methods looked up on the first
 * volume's class, and queries that path's state. Any missing piece or thrown exception yields
 * false.
 */
package com.bytedance.sdk.openadsdk.cache4;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.SdkContext;

import java.lang.reflect.Method;

/**
 * 外接存储管理
 */
public class StorageVolumeHelper {
    private Context context = null;
    private Object storageManager = null;
    private Method getVolumeListMethod = null;
    private Method getVolumeStateMethod = null;
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built helper.
     */
    private static volatile StorageVolumeHelper instance;

    private StorageVolumeHelper() {
        context = SdkContext.getContext();
        if (context != null) {
            storageManager = context.getSystemService(decodeString(0, 7, 3160));
            try {
                // If getSystemService returned null, getClass throws here and the catch leaves
                // both methods null, which isSdCardMounted treats as unavailable.
                getVolumeListMethod = storageManager.getClass().getMethod(decodeString(7, 20, 1446));
                getVolumeStateMethod = storageManager.getClass().getMethod(decodeString(20, 34, 1958), String.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static StorageVolumeHelper getInstance() {
        if (instance == null) {
            synchronized (StorageVolumeHelper.class) {
                if (instance == null) {
                    instance = new StorageVolumeHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 判断sd卡是否可用
     * 通过反射遍历可移除的存储卷并检查其状态
     */
    public boolean isSdCardMounted() {
        if (storageManager != null && getVolumeListMethod != null && getVolumeStateMethod != null) {
            Object[] storageVolumes;
            try {
                storageVolumes = (Object[]) getVolumeListMethod.invoke(storageManager);
                if (storageVolumes == null || storageVolumes.length == 0) {
                    return false;
                } else {
                    Method getRemovableMethod;
                    Method getPathMethod;
                    // The path and removable methods come from the first volume's class and are
                    // reused for every volume, so all volumes are expected to share that class.
                    getPathMethod = (storageVolumes[0]).getClass().getMethod(decodeString(34, 41, 674));
                    getRemovableMethod = (storageVolumes[0]).getClass().getMethod(decodeString(41, 51, 5524));
                    if (getPathMethod != null && getRemovableMethod != null) {
                        for (Object volm : storageVolumes) {
                            boolean isRemovable = (Boolean) getRemovableMethod.invoke(volm);
                            if (isRemovable) {
                                String path = (String) getPathMethod.invoke(volm);
                                // Returns on the first removable volume whose state equals the
                                // decoded string; a null state throws and ends in false through
                                // the catch.
                                if (getVolumeStateMethod.invoke(storageManager, path).equals(decodeString(51, 58, 3448))) {
                                    return true;
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * 编码后的字符串数据
     */
    private static short[] encodedChars = new short[]{
            3115, 3116, 3127, 3114, 3129, 3135, 3133, 1473, 1475, 1490, 1520, 1481, 1482, 1491,
            1483, 1475, 1514, 1487, 1493, 1490, 1985, 1987, 2002, 2032, 1993, 1994, 2003, 1995, 1987, 2037, 2002, 1991,
            2002, 1987, 709, 711, 726, 754, 707, 726, 714, 5629, 5607, 5585, 5625, 5601, 5624, 5621, 5600, 5617, 5616,
            3349, 3351, 3341, 3350, 3340, 3357, 3356};

    /**
     * Same XOR decoding as in the other helpers, applied to this class's own encodedChars.
     */
    private static String decodeString(int start, int end, int xor) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (xor ^ encodedChars[start + i]);
        }
        return new String(chars);
    }
}
