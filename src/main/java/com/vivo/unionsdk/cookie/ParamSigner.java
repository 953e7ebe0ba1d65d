/*
 * Turns a map of request values into one signature string. The values are collected from the map
 * and URL-decoded. They are sorted so the result does not depend on keys or HashMap order. Each is
 * appended after a decoded separator into one string. Bytes matching a four-byte lead pattern are
 * stripped, the string is hashed with Wave.waveStringNet, and a decoded prefix plus the number is
 * URL-encoded. Every failure path returns an empty string rather than throwing.
 */
package com.vivo.unionsdk.cookie;

import android.content.Context;

import com.vivo.unionsdk.Wave;
import com.vivo.unionsdk.utils.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ParamSigner {
    /**
     * Literal strings for this class, read only through decodeString with matching index ranges
     * and keys.
     */
    private static final short[] stringTable = {-31296, -31242, -31263, -31246, -31279, -31240, -31259, -31276, -31240, -31240, -31236, -31234, -31246, -31260, -29730, -29742, -29742, -29738, -29740, -29736, -29746, -29715, -29732, -29745, -29732, -29744, -29746, -29795, -29740, -29746, -29795, -29741, -29752, -29743, -29743, -17773, -18256, -18178, -29775, -29776, -29790, -29719, -29700, -32326, -32372, -32357, -32376, -32341, -32382, -32353, -32338, -32382, -32382, -32378, -32380, -32376, -32354, -16885, -16887, -16872, -16833, -16891, -16885, -16894, -16820, -16820, -16868, -16883, -16866, -16883, -16895, -16865, -16820, -16881, -16893, -16894, -16872, -16883, -16891, -16894, -16865, -16820, -16894, -16871, -16896, -16896, -16819, -17767, -17768, -17782, -17727, -17708, -31684, -31683, -31697, -31644, -31631, -25001, -24991, -24970, -24987, -25018, -24977, -24974, -25021, -24977, -24977, -24981, -24983, -24987, -24973, -27387, -27388, -27370, -27267, -27288};

    /**
     * Returns one entry per map value, with null turned into an empty string; when isLower is true
     * each value is URL-decoded, and a value that fails decoding is kept as it was.
     */
    private static ArrayList collectValues(HashMap map, boolean isLower) {
        ArrayList list = new ArrayList();
        if (map == null || map.isEmpty()) {
            return list;
        } else {
            Iterator iterator = map.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                String value = (String)entry.getValue();
                if (value == null) {
                    value = "";
                }

                if (isLower) {
                    try {
                        value = URLDecoder.decode(value, decodeString(111, 116, -27312));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    }
                }

                list.add(value);
            }

            return list;
        }
    }

    /**
     * A null map logs an error with a stack trace and returns an empty string; otherwise only the
     * values are signed, never the keys.
     */
    public static String buildParams(Context context, HashMap params) {
        if (params == null) {
            LogUtils.error(decodeString(0, 14, -31337), decodeString(14, 35, -29763), new Throwable());
            return "";
        } else {
            return signSortedValues(context, collectValues(params, true));
        }
    }

    /**
     * Any exception, including an unsupported charset name, is logged and gives an empty string,
     * which the signature is then computed over.
     */
    private static String removeSupplementaryChars(String string) {
        try {
            List bytesList = new ArrayList();
            byte[] bytes = string.getBytes(decodeString(87, 92, -17684));
            int byteLen = bytes.length;

            for(int i = 0; i < byteLen; ++i) {
                byte bt = bytes[i];
                // A byte b with (b & 0xF8) == 0xF0 is dropped with the three bytes after it, e.g.
                // 0xF0 0x9F 0x98 0x80, but only when at least four bytes remain; a shorter tail is
                // kept.
                if ((bt & 248) == 240 && byteLen - i >= 4) {
                    i += 3;
                } else {
                    bytesList.add(bt);
                }
            }

            byte[] data = new byte[bytesList.size()];

            for(int i = 0; i < data.length; ++i) {
                data[i] = (Byte)bytesList.get(i);
            }

            return new String(data, decodeString(92, 97, -31671));
        } catch (Exception e) {
            LogUtils.error(decodeString(97, 111, -25088), e.getMessage(), new Throwable());
            return "";
        }
    }

    /**
     * A null context logs an error and returns an empty string, so a signature is never produced
     * without a context.
     */
    private static String signParams(Context context, Object... params) {
        if (context != null && params != null) {
            try {
                StringBuffer buffer = new StringBuffer();
                if (params != null) {
                    Object[] values = params;
                    int count = params.length;

                    for(int index = 0; index < count; ++index) {
                        Object param = values[index];
                        if (param == null) {
                            param = "";
                        }

                        // Every value, the first included, is preceded by the decoded separator,
                        // so ["a", "b"] becomes separator, a, separator, b.
                        buffer.append(decodeString(35, 36, -17751));
                        buffer.append(param.toString());
                    }
                }

                String cleaned = removeSupplementaryChars(buffer.toString());
                // The hash is a long; it is appended after a two-character decoded prefix, and the
                // whole text is URL-encoded with a decoded charset name.
                long waveStringNet = Wave.waveStringNet(cleaned);
                return URLEncoder.encode(decodeString(36, 38, -18302) + waveStringNet, decodeString(38, 43, -29756));
            } catch (Throwable e) {
                e.printStackTrace();
                return "";
            }
        } else {
            LogUtils.error(decodeString(43, 57, -32275), decodeString(57, 87, -16788));
            return "";
        }
    }

    /**
     * An empty or null list returns an empty string without calling signParams.
     */
    private static String signSortedValues(Context context, ArrayList list) {
        if (list != null && list.size() > 0) {
            // Sorting in natural String order makes the same set of values give the same signature
            // whatever order the HashMap iterates in.
            Collections.sort(list);
            String[] values = new String[list.size()];

            for(int i = 0; i < list.size(); ++i) {
                ((Object[]) values)[i] = list.get(i);
            }

            return signParams(context, (Object[])values);
        } else {
            return "";
        }
    }


    private static String decodeString(int startIndex, int endIndex, int key) {
        int length = endIndex - startIndex;
        char[] chars = new char[length];
        for(int i=0;i<length;i++) {
            chars[i] = (char)(key ^ stringTable[startIndex + i]);
        }
        return new String(chars);
    }
}
