/*
 * Serves as the common base for header contributors: each subclass writes its fields into a
 * JSONObject through fillJson and reports whether it filled anything. The flags set here say
 * whether the header is required, may be empty, or needs external storage. readOrWriteFile keeps
 * one value per name in a locked file on external storage. An existing valid value there wins over
 * the caller's default; otherwise the default is written. Keys, paths and charset names come from
 * the local char table via decode.
 */
package com.bytedance.embedapplog.device;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.bytedance.embedapplog.task.EventManager;
import com.bytedance.embedapplog.util.Logger;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

import org.json.JSONException;
import org.json.JSONObject;

abstract class BaseHeader {

    boolean enabled;
    boolean required;
    boolean allowEmpty;
    boolean requireExternal;

    /**
     * Subclasses put their fields into json and return true when the header counts as filled;
     * DeviceIdHeader, for one, returns false when it has nothing to add.
     */
    protected abstract boolean fillJson(JSONObject json) throws JSONException;

    /**
     * This two-argument form always sets requireExternal to false.
     */
    BaseHeader(boolean required, boolean allowEmpty) {
        this.required = required;
        this.allowEmpty = allowEmpty;
        this.requireExternal = false;
    }

    BaseHeader(boolean required, boolean allowEmpty, boolean requireExternal) {
        this.required = required;
        this.allowEmpty = allowEmpty;
        this.requireExternal = requireExternal;
    }

    private static short[] encodedChars = {4192, 4194, 4216, 4195, 4217, 4200, 4201, 4799, 4817, 4862, 4852, 4834, 4863, 4857, 4852, 4799, 4852, 4849, 4836, 4849, 4799, 4851, 4863, 4861, 4798, 4835, 4862, 4835, 4835, 4852, 4859, 4798, 4849, 4832, 4857, 4798, 4853, 4861, 4850, 4853, 4852, 4799, 4851, 4849, 4851, 4856, 4853, 6107, 9519, 9514, 9529, 663, 662, 644, 751, 762, 4293, 4292, 4310, 4285, 4264, 2013, 2002, 2008, 1998, 2003, 2005, 2008, 1938, 1996, 2009, 1998, 2001, 2005, 1999, 1999, 2005, 2003, 2002, 1938, 2030, 2041, 2045, 2040, 2019, 2041, 2020, 2024, 2041, 2030, 2034, 2045, 2032, 2019, 2031, 2024, 2035, 2030, 2045, 2043, 2041};

    private static String decode(int i, int j, int k) {
        char[] cArr = new char[j - i];
        int length = cArr.length;
        for (int i2 = 0; i2 < length; i2++) {
            cArr[i2] = (char) (encodedChars[i + i2] ^ ((char) k));
        }
        return new String(cArr);
    }

    /**
     * Returns the content of the file named uuid if it passes DeviceIdManager.isValidUdid;
     * otherwise it overwrites that file with defaultValue and returns defaultValue. If storage is
     * not in the expected state, or the directory cannot be created, it returns defaultValue
     * without touching any file.
     */
    String readOrWriteFile(String uuid, String defaultValue) {
        String storageState = Environment.getExternalStorageState();
        // The storage state must equal one decoded constant; any other state skips file access
        // entirely.
        if (!decode(0, 7, 4109).equals(storageState)) {
            return defaultValue;
        }
        File sdCard = Environment.getExternalStorageDirectory();
        String dirPath = sdCard.getPath() + decode(7, 47, 4752);
        String filePath = dirPath + decode(47, 48, 6132) + uuid;
        RandomAccessFile raf = null;
        FileLock lock = null;
        try {
            File saveDirectory = new File(dirPath);
            if (saveDirectory.exists() || saveDirectory.mkdirs()) {
                File saveFile = new File(filePath);
                raf = new RandomAccessFile(saveFile, decode(48, 51, 9565));
                // The channel lock is held across the whole read-then-write, so the check and the
                // overwrite happen as one step; lock() blocks until the lock is acquired.
                lock = raf.getChannel().lock();
                if (saveFile.isFile()) {
                    // The buffer is one byte larger than any accepted value. A read that fills all
                    // 129 bytes fails the length < bytes.length test, so content of 129 bytes or
                    // more is treated as invalid and overwritten. An empty file reads -1 and is
                    // overwritten too.
                    byte[] bytes = new byte[129];
                    int length = raf.read(bytes, 0, bytes.length);
                    if (length > 0 && length < bytes.length) {
                        String value = new String(bytes, 0, length, decode(51, 56, 706));
                        if (DeviceIdManager.isValidUdid(value)) {
                            return value;
                        }
                    }
                }
                byte[] bytes = defaultValue.getBytes(decode(56, 61, 4240));
                // setLength(0) drops any stale content and also moves the file pointer, which sits
                // past the bytes just read, back to 0, so the write starts at the beginning.
                raf.setLength(0);
                raf.write(bytes);
                return defaultValue;
            }
        } catch (IOException e) {
            // without the permission the failure is rethrown as a SecurityException
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                if (EventManager.getInstance().application.checkSelfPermission(decode(61, 101, 1980)) != PackageManager.PERMISSION_GRANTED) {
                    throw new SecurityException(e);
                }
                // With the permission granted, the error is only logged. Below API 23 it is
                // dropped silently. In both cases defaultValue is returned after the finally
                // block.
                Logger.error(e);
            }
        } finally {
            // The lock is released before the file is closed. Failures in either step are ignored
            // so they cannot replace the method's return value or the exception in flight.
            if (lock != null) {
                try {
                    lock.release();
                } catch (Exception ignored) {
                }
            }
            if (raf != null) {
                try {
                    raf.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Reached when the directory could not be created or an IOException was handled above.
        return defaultValue;
    }
}
