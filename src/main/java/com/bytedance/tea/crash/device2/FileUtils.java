/*
 * Writes and reads crash files: JSON crash records, an appended timestamped key/value log, header
 * lines and a stored crash state. Writers go through writeString and text readers through
 * readLines, and each closes its stream in a finally block. Most methods catch their own
 * exceptions and report through the return value, while writeString, readFileText and readLines
 * pass IOException on to the caller.
 */
package com.bytedance.tea.crash.device2;

import android.content.Context;
import android.text.TextUtils;

import com.bytedance.tea.crash.device.CrashState;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {

    private static short[] encoded = {8218, 8221, 8195, 6744, 6741, 6750, 6723, 3303, 3318, 3310, 3315, 3292, 3301, 3306,
            3311, 3302, 2036, 2047, 2034, 2019, 2024, 2017, 2021, 7421, 1071, 1076, 1069, 1069, 2762, 8182, 8173, 8180,
            8180, 6293, 2357, 2354, 2348, 455, 458, 449, 476, 9099, 9114, 9090, 9119, 9136, 9097, 9094, 9091, 9098,
            1030, 1037, 1024, 1041, 1050, 1043, 1047, 1560, 8317};

    public static void writeTimedRecord(Context context, String key, String value)
    {
        try {
            StringBuilder sb = new StringBuilder();
            // The record is the time in millis, a separator, the key, a separator, the value and a
            // terminator. A null key or value is swapped for a fixed four-char placeholder, so the
            // record keeps its shape.
            sb.append(System.currentTimeMillis()).append(decode(23, 24, 7389))
                    .append(key != null ? key : decode(24, 28, 1089)).append(decode(28, 29, 2794))
                    .append(value != null ? value : decode(29, 33, 8088)).append(decode(33, 34, 6303));
            writeString(PathUtils.getCrashDir(context), sb.toString(), true);
        }
        catch (IOException e){
            e.printStackTrace();
        }
    }

    /**
     * Creates dir if needed, then overwrites the file with a four-field JSON object, storing a
     * null key as an empty string. The absolute path is returned whether or not the write
     * succeeded.
     */
    public static String writeJsonFile(File dir, String filename, String exception, JSONObject data, String key, boolean isJava)
    {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, filename);
        JSONObject json = new JSONObject();
        try {
            json.put(decode(0, 3, 8303), exception);
            json.put(decode(3, 7, 6714), data);
            json.put(decode(7, 16, 3203), key != null ? key : "");
            json.put(decode(16, 23, 1937), isJava);
            writeString(file, json.toString(), false);
        }
        catch (JSONException e){
            e.printStackTrace();
        }
        catch (IOException e){
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    public static String[] readHeaderFields(String filePath)
    {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)), 1000/*buffering*/);
            String header = reader.readLine();
            // If the one-char marker is found past index 0, the text from two chars after it is
            // kept. For example, a marker at index 5 keeps substring(7), and a marker at index 0
            // or none at all leaves the line whole.
            int start = header.indexOf(decode(57, 58, 1585));
            if (start > 0) {
                header = header.substring(start + 2);
            }
            // A missing file, or an empty one where readLine gives null, ends in the catch and
            // returns null.
            String[] items = header.split(decode(58, 59, 8285));
            return items;
        }
        catch (Exception e){
            e.printStackTrace();
        }
        finally {
            IoUtils.closeQuietly(reader);
        }
        return null;
    }

    public static void writeString(File file, String content, boolean append) throws IOException
    {
        // Null or empty content writes nothing and does not create the file.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Parent folders are made first so that opening the stream does not fail on a missing
        // folder. getBytes uses the platform default charset.
        file.getParentFile().mkdirs();
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file, append);
            outputStream.write(content.getBytes());
            outputStream.flush();
        } finally {
            IoUtils.closeQuietly(outputStream);
        }
    }

    public static String readFileText(String filePath) throws IOException
    {
        return readLines(filePath, null);
    }

    public static boolean deleteFile(File file)
    {
        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * When isDir is false or the path is a plain file, only that entry is deleted. Otherwise
     * children are removed depth first and the directory last, because a non-empty directory
     * cannot be deleted. Each failure clears allSuc but does not stop the loop, and a path that
     * does not exist returns true.
     */
    public static boolean deleteRecursively(File file, boolean isDir)
    {
        if (!isDir || file.isFile()) {
            return deleteFile(file);
        }
        boolean allSuc = true;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (files[i].isFile()) {
                    allSuc &= deleteFile(files[i]);
                }
                else {
                    allSuc &= deleteRecursively(files[i], true);
                }
            }
            allSuc &= deleteFile(file);
        }
        return allSuc;
    }

    /**
     * Missing keys fall back to an empty string, null extras and a false foreground flag. Any
     * failure, including an empty path, a missing file or bad JSON, returns null.
     */
    public static CrashState readConfigFromFile(String filePath)
    {
        try {
            String content = readFileText(filePath);
            JSONObject json = new JSONObject(content);
            CrashState crashState = new CrashState();
            crashState.setProcessName(json.optString(decode(34, 37, 2368)));
            crashState.setExtras(json.optJSONObject(decode(37, 41, 421)));
            crashState.setLogTag(json.optString(decode(41, 50, 9199)));
            crashState.setForeground(json.optBoolean(decode(50, 57, 1123), false));
            return crashState;
        }
        catch (Throwable e){
            return null;
        }
    }

    /**
     * Appends newLine after each line when it is non-null, so with null the breaks are dropped and
     * "a\nb" becomes "ab". An empty path returns null.
     */
    public static String readLines(String filePath, String newLine) throws IOException
    {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        File file = new File(filePath);
        StringBuilder sb = new StringBuilder();
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(file));
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                if (newLine != null) {
                    sb.append(newLine);
                }
            }
        }
        finally {
            IoUtils.closeQuietly(br);
        }
        return sb.toString();
    }

    /**
     * Takes a path string and returns false for an empty path as well as for a missing file.
     */
    public static boolean deleteFilePath(String filePath)
    {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        boolean isSuc = false;
        File file = new File(filePath);
        if (file.exists()) {
            isSuc = file.delete();
        }
        return isSuc;
    }

    /**
     * Passes a null key, which the full overload stores as an empty string.
     */
    public static String writeJsonFile(File dir, String filename, String exception, JSONObject data, boolean isJava)
    {
        return writeJsonFile(dir, filename, exception, data, null, isJava);
    }

    private static String decode(int start, int end, int key1){
        char[] arr = new char[end - start];
        for(int i = 0; i < end - start; i++) {
            int j = start + i;
            arr[i] = (char) (encoded[j] ^ key1);
        }
        return new String(arr);
    }
}
