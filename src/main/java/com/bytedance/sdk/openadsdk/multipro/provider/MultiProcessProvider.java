/*
 * Bridges content-provider style calls onto LocalSpCache, a per-file key-value store, for use
 * across processes. Each method splits the URI path into segments: segment 2 holds a command or
 * value type, and segment 3 holds a key. A query parameter supplies the store name passed to
 * LocalSpCache. insert and update write one value taken from ContentValues, delete clears a store
 * or removes one key, query returns a whole store as cursor rows, and getType returns a contains
 * result or a stored value as text.
 */
package com.bytedance.sdk.openadsdk.multipro.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.multipro.MultiProcessHandler;

import java.util.Map;
import java.util.Set;

/**
 * 使用ContentProvider实现IPC封装
 */
public class MultiProcessProvider implements MultiProcessHandler {

    /**
     * Set through setContext and null until then; getContext falls back to the SDK-wide context
     * while it is null.
     */
    private Context context;

    @Override
    public String getName() {
        return decode(139, 143, 5161);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null) {
            return null;
        }
        // Reading indexes 2 and 3 needs at least four elements after the split; a shorter path
        // throws ArrayIndexOutOfBoundsException.
        String[] info = uri.getPath().split(decode(121, 122, 2602));
        String type = info[2];
        String key = info[3];
        // An absent or null entry skips the write, so insert never stores null; the method returns
        // null in every case.
        Object value = values.get(decode(122, 127, 1694));
        if (value != null) {
            LocalSpCache.putValue(getContext(), uri.getQueryParameter(decode(127, 139, 2385)), key, value);
        }
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values == null) {
            return 0;
        }
        // Delegates to insert and reports zero rows whether or not anything was written.
        insert(uri, values);
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String[] infos = uri.getPath().split(decode(0, 1, 6360));
        // When segment 2 equals this fixed command, the whole store is cleared and no key segment
        // is read; otherwise segment 3 must exist.
        if (infos[2].equals(decode(1, 6, 6579))) {
            LocalSpCache.clear(getContext(), uri.getQueryParameter(decode(6, 18, 6249)));
            return 0;
        }
        String key = infos[3];
        // Removal happens only when the key is present; the result is zero either way.
        if (LocalSpCache.contains(getContext(), uri.getQueryParameter(decode(18, 30, 321)), key)) {
            LocalSpCache.remove(getContext(), uri.getQueryParameter(decode(30, 42, 4028)), key);
        }
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        String[] infos = uri.getPath().split(decode(42, 43, 5540));
        String cmd = infos[2];
        String filename = uri.getQueryParameter(decode(50, 62, 4761));
        // Only this one command is served; any other command, or a null map, returns a null cursor
        // rather than an empty one.
        if (cmd.equals(decode(43, 50, 2561))) {
            Map<String, ?> map = LocalSpCache.getAll2(getContext(), filename);
            if (map != null) {
                // Each row holds the key, a type tag and the raw value, in the order written into
                // info below.
                MatrixCursor result =
                        new MatrixCursor(new String[]{decode(62, 73, 9616), decode(73, 84, 8283), decode(84, 96, 8787)});
                Set<String> keys = map.keySet();
                for (String key : keys) {
                    Object[] info = new Object[3];
                    info[0] = key;
                    Object v = map.get(key);
                    info[2] = v;
                    //保证类型的正确性
                    if (info[2] instanceof Boolean) {
                        info[1] = decode(96, 103, 6861);
                    } else if (info[2] instanceof String) {
                        info[1] = decode(103, 109, 5320);
                    } else if (info[2] instanceof Integer) {
                        info[1] = decode(109, 112, 1689);
                    } else if (info[2] instanceof Long) {
                        info[1] = decode(112, 116, 2447);
                    } else if (info[2] instanceof Float) {
                        info[1] = decode(116, 121, 556);
                    }
                    result.addRow(info);
                }
                return result;
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        String[] infos = uri.getPath().split(decode(143, 144, 6));
        String type = infos[2];
        String key = infos[3];
        if (type.equals(decode(144, 151, 6362))) {
            // Concatenation with an empty string turns the boolean into "true" or "false"; this
            // branch takes SdkContext.getContext() directly instead of getContext().
            return "" + LocalSpCache.contains(
                    SdkContext.getContext(),
                    uri.getQueryParameter(decode(151, 163, 5256)),
                    key);
        }
        // Segment 2 is passed to loadString as the type; concatenation renders a null result as
        // the text "null".
        return "" + LocalSpCache.loadString(
                getContext(),
                uri.getQueryParameter(decode(163, 175, 6961)),
                key,
                type);
    }

    @Override
    public void init() {
    }

    private Context getContext() {
        return context == null ? SdkContext.getContext() : context;
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    private static short[] stringTable = {6391, 6608, 6623, 6614, 6610, 6621, 6170, 6169, 6198, 6159, 6144, 6149, 6156, 6198, 6151, 6152, 6148, 6156, 306, 305, 286, 295, 296, 301, 292, 286, 303, 288, 300, 292, 4047, 4044, 4067, 4058, 4053, 4048, 4057, 4067, 4050, 4061, 4049, 4057, 5515, 2662, 2660, 2677, 2654, 2656, 2669, 2669, 4842, 4841, 4806, 4863, 4848, 4853, 4860, 4806, 4855, 4856, 4852, 4860, 9715, 9701, 9698, 9699, 9727, 9698, 9679, 9726, 9713, 9725, 9717, 8248, 8238, 8233, 8232, 8244, 8233, 8196, 8239, 8226, 8235, 8254, 8752, 8742, 8737, 8736, 8764, 8737, 8716, 8741, 8754, 8767, 8742, 8758, 6831, 6818, 6818, 6817, 6824, 6828, 6819, 5307, 5308, 5306, 5281, 5286, 5295, 1776, 1783, 1773, 2531, 2528, 2529, 2536, 586, 576, 579, 589, 600, 2565, 1768, 1791, 1778, 1771, 1787, 2338, 2337, 2318, 2359, 2360, 2365, 2356, 2318, 2367, 2352, 2364, 2356, 5213, 5238, 5210, 5209, 41, 6329, 6325, 6324, 6318, 6331, 6323, 6324, 5371, 5368, 5335, 5358, 5345, 5348, 5357, 5335, 5350, 5353, 5349, 5357, 6978, 6977, 7022, 6999, 7000, 7005, 6996, 7022, 7007, 6992, 7004, 6996};

    /**
     * Builds end minus start characters by XOR-ing each stringTable entry in [start, end) with
     * key; the range must lie inside the table.
     */
    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            result[i] = (char) (stringTable[start + i] ^ key);
        }
        return new String(result);
    }
}
