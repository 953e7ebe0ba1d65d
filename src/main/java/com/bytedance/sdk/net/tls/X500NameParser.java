package com.bytedance.sdk.net.tls;

import javax.security.auth.x500.X500Principal;

/**
 * Reads attribute values out of a distinguished name in its RFC 2253 form.
 */
public final class X500NameParser {
    private final String dn;

    public X500NameParser(X500Principal principal) {
        this.dn = principal.getName(X500Principal.RFC2253);
    }

    /**
     * The value of the first attribute of that type (compared without case), unescaped; null when
     * the name holds none. Values in hex form (#...) are skipped.
     */
    public String findAttribute(String attributeType) {
        int pos = 0;
        int length = dn.length();
        while (pos < length) {
            int eq = dn.indexOf('=', pos);
            if (eq < 0) {
                return null;
            }
            String type = dn.substring(pos, eq).trim();
            StringBuilder value = new StringBuilder();
            boolean quoted = false;
            int i = eq + 1;
            for (; i < length; i++) {
                char c = dn.charAt(i);
                if (c == '\\' && i + 1 < length) {
                    char next = dn.charAt(++i);
                    if (isHex(next) && i + 1 < length && isHex(dn.charAt(i + 1))) {
                        value.append((char) Integer.parseInt(dn.substring(i, i + 2), 16));
                        i++;
                    } else {
                        value.append(next);
                    }
                } else if (c == '"') {
                    quoted = !quoted;
                } else if (!quoted && (c == ',' || c == '+' || c == ';')) {
                    break;
                } else {
                    value.append(c);
                }
            }
            if (type.equalsIgnoreCase(attributeType) && (value.length() == 0 || value.charAt(0) != '#')) {
                return value.toString();
            }
            pos = i + 1;
        }
        return null;
    }

    private static boolean isHex(char c) {
        return Character.digit(c, 16) >= 0;
    }
}
