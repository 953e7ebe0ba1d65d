/*
 * Builds SQL text by wrapping identifiers in double quotes, joining lists with commas and
 * inserting keyword and separator fragments decoded from encodedStrings. The build* methods start
 * a StringBuilder from a decoded prefix or from caller text and delegate to the append* helpers.
 * Those helpers write into the caller's builder and return it, so calls can be chained.
 */
package com.ss.android.socialbase.downloader.util;

public class SqlBuilderUtils {

    private static short[] encodedStrings;

    /**
     * For each entry, writes the prefix str, a decoded two-character joiner, the entry, a closing
     * quote and a decoded two-character suffix. Commas go only between entries, so two entries
     * give one comma and an empty array appends nothing.
     */
    public static StringBuilder appendQualifiedList(final StringBuilder sb, final String str, final String[] array) {
        for (int i = 0; i < array.length; ++i) {
            appendQuotedPair(sb, str, array[i]).append(decryptString(54, 56, 6406));
            if (i < array.length - 1) {
                sb.append(',');
            }
        }
        return sb;
    }

    /**
     * n of 3 gives two decoded two-character separators and then a final '?'; n of 0 or less
     * appends nothing.
     */
    public static StringBuilder appendPlaceholders(final StringBuilder sb, final int n) {
        for (int i = 0; i < n; ++i) {
            if (i < n - 1) {
                sb.append(decryptString(50, 52, 7978));
            }
            else {
                sb.append('?');
            }
        }
        return sb;
    }

    /**
     * The list clause is added only when array is non-null and non-empty; a null array yields just
     * the decoded prefix and the quoted name.
     */
    public static String buildQuotedCall(final String s, final String[] array) {
        final String quotedName = "\"" + s + "\"";
        final StringBuilder sb = new StringBuilder(decryptString(12, 24, 163));
        sb.append(quotedName);
        if (array != null && array.length > 0) {
            sb.append(decryptString(24, 31, 3708));
            appendQualifiedList(sb, quotedName, array);
        }
        return sb.toString();
    }

    public static StringBuilder appendQuotedList(final StringBuilder sb, final String[] array) {
        for (int i = 0; i < array.length; ++i) {
            appendQuotedName(sb, array[i]).append(decryptString(56, 58, 834));
            if (i < array.length - 1) {
                sb.append(',');
            }
        }
        return sb;
    }

    /**
     * array must be non-null, and its length sets the placeholder count, so the name list and the
     * placeholder list always have the same length.
     */
    public static String buildFunctionCall(final String s, final String name, final String[] array) {
        final StringBuilder sb = new StringBuilder(s);
        sb.append('"');
        sb.append(name);
        sb.append('"');
        sb.append(decryptString(0, 2, 5811));
        appendQuotedNames(sb, array);
        sb.append(decryptString(2, 12, 7451));
        appendPlaceholders(sb, array.length);
        sb.append(')');
        return sb.toString();
    }

    /**
     * array is required and is quoted through appendQuotedList; qualifiers are optional and take
     * the quoted s as their prefix.
     */
    public static String buildStatement(final String s, final String[] array, final String[] qualifiers) {
        final String quotedName = "\"" + s + "\"";
        final StringBuilder sb = new StringBuilder(decryptString(31, 38, 1191));
        sb.append(quotedName);
        sb.append(decryptString(38, 43, 5264));
        appendQuotedList(sb, array);
        if (qualifiers != null && qualifiers.length > 0) {
            sb.append(decryptString(43, 50, 1050));
            appendQualifiedList(sb, quotedName, qualifiers);
        }
        return sb.toString();
    }

    /**
     * Callers pass an already quoted str; this method adds the joiner and the value, then writes
     * the value's closing quote itself.
     */
    public static StringBuilder appendQuotedPair(final StringBuilder sb, final String str, final String value) {
        sb.append(str);
        sb.append(decryptString(52, 54, 3770));
        sb.append(value);
        sb.append('"');
        return sb;
    }

    /**
     * Follows the same comma rule as the other list helpers, but adds no per-entry suffix.
     */
    public static StringBuilder appendQuotedNames(final StringBuilder sb, final String[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            sb.append('"');
            sb.append(array[i]);
            sb.append('"');
            if (i < length - 1) {
                sb.append(',');
            }
        }
        return sb;
    }

    public static StringBuilder appendQuotedName(final StringBuilder sb, final String s) {
        sb.append('"');
        sb.append(s);
        sb.append('"');
        return sb;
    }

    // Decodes encodedStrings[start, end) by XOR with key.
    private static String decryptString(final int start, final int end, final int key) {
        // Returns a string of end minus start characters; for example (0, 2, 5811) yields a
        // two-character fragment.
        final char[] array = new char[end - start];
        for (int i = 0; i < end - start; ++i) {
            array[i] = (char)(SqlBuilderUtils.encodedStrings[start + i] ^ key);
        }
        return new String(array);
    }

    static {
        SqlBuilderUtils.encodedStrings = new short[]{5779, 5787, 7474, 7483, 7501, 7514, 7511, 7502, 7518, 7496, 7483, 7475, 231, 230, 239, 230, 247, 230, 131, 229, 241, 236, 238, 131, 3676, 3627, 3636, 3641, 3630, 3641, 3676, 1266, 1271, 1251, 1254, 1267, 1250, 1159, 5296, 5315, 5333, 5316, 5296, 1082, 1101, 1106, 1119, 1096, 1119, 1082, 7957, 7942, 3732, 3736, 6459, 6457, 895, 893};
    }
}
