/*
 * Checks that a TLS peer's leaf certificate matches the host being connected to. IP address
 * literals are compared case-insensitively with the certificate's IP subject-alternative-name
 * entries. Other names are matched against DNS entries with a single-label wildcard rule. The
 * subject common name is used only when the certificate has no DNS entries at all. The class is a
 * stateless singleton reached through INSTANCE, and getHostnames exposes the same two entry lists.
 */
package com.bytedance.sdk.net.tls;

import com.bytedance.sdk.net.http.internal.IpAddressUtils;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.security.auth.x500.X500Principal;

public final class DefaultHostnameVerifier implements HostnameVerifier {
    public static final DefaultHostnameVerifier INSTANCE = new DefaultHostnameVerifier();

    /**
     * type is an X.509 general-name code (2 for DNS names, 7 for IP addresses). Entries that are
     * null, shorter than two items, of another type or with a null value are skipped. A null
     * collection or a parsing failure yields an empty list.
     */
    private static List<String> getSubjectAltNames(X509Certificate certificate, int type) {
        List<String> result = new ArrayList<>();
        try {
            Collection<?> collection = certificate.getSubjectAlternativeNames();
            if (collection == null) return Collections.emptyList();
            for (Object entry : collection) {
                if (entry == null) continue;
                List<?> altName = (List<?>) entry;
                if (altName.size() < 2) continue;
                Integer altNameType = (Integer) altName.get(0);
                if (altNameType == null) continue;
                if (altNameType != type) continue;
                String altNameValue = (String) altName.get(1);
                if (altNameValue != null) {
                    result.add(altNameValue);
                }
            }
            return result;
        } catch (CertificateParsingException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        try {
            // Only the first peer certificate, the leaf, is checked. An SSLException from reading
            // the peer chain counts as a mismatch.
            Certificate[] certs = session.getPeerCertificates();
            X509Certificate x509 = (X509Certificate) certs[0];
            return this.verifyCertificate(hostname, x509);
        } catch (SSLException e) {
            return false;
        }
    }

    /**
     * findDns becomes true after the first DNS entry that does not match. The common-name fallback
     * therefore runs only when the certificate lists no DNS names, not when its DNS names just
     * fail to match.
     */
    private boolean matchDnsOrCommonName(String hostname, X509Certificate certificate) {
        String lowerHostName = hostname.toLowerCase(Locale.US);
        List<String> tmp = getSubjectAltNames(certificate, 2);
        boolean findDns = false;
        for (String altName : tmp) {
            if (matchHostname(lowerHostName, altName)) {
                return true;
            }
            findDns = true;
        }
        if (!findDns) {
            X500Principal principal = certificate.getSubjectX500Principal();
            X500NameParser parser = new X500NameParser(principal);
            String commonName = parser.findAttribute(decode(0, 2, 7042));
            if (commonName != null) {
                return matchHostname(lowerHostName, commonName);
            }
        }
        return false;
    }

    /**
     * Empty or null names and names that fail the decoded start and end checks are rejected. Both
     * names then get a trailing dot unless they already end in the decoded suffix. The pattern is
     * lowercased, while the actual name is assumed to be lowercase already, as
     * matchDnsOrCommonName passes it. A pattern without the decoded marker must match exactly.
     */
    public boolean matchHostname(String actualHostname, String hostmap) {
        String ahn = actualHostname;
        if (ahn != null && ahn.length() != 0 && !ahn.startsWith(decode(2, 3, 7227)) && !ahn.endsWith(decode(3, 5, 6960))) {
            if (hostmap != null && hostmap.length() != 0 && !hostmap.startsWith(decode(5, 6, 3633)) && !hostmap.endsWith(decode(6, 8, 4141))) {
                if (!ahn.endsWith(decode(8, 9, 1708))) {
                    ahn = ahn + ".";
                }

                if (!hostmap.endsWith(decode(9, 10, 6942))) {
                    hostmap = hostmap + ".";
                }

                hostmap = hostmap.toLowerCase(Locale.US);
                if (!hostmap.contains(decode(10, 11, 4986))) {
                    return ahn.equals(hostmap);
                } else if (hostmap.startsWith(decode(11, 13, 433)) && hostmap.indexOf(42, 1) == -1) {
                    if (ahn.length() < hostmap.length()) {
                        return false;
                    } else if (decode(13, 15, 7388).equals(hostmap)) {
                        return false;
                    } else {
                        hostmap = hostmap.substring(1);
                        if (!ahn.endsWith(hostmap)) {
                            return false;
                        } else {
                            // The part covered by the wildcard must contain no dot. For example,
                            // with ahn "a.b.x." and a trimmed pattern ".x.", the suffix starts at
                            // 3 and lastIndexOf('.', 2) finds index 1, so the match is rejected.
                            // With ahn "b.x.", the suffix starts at 1, no dot is found before it,
                            // and the match succeeds.
                            int suffixStartIndexInHostname = ahn.length() - hostmap.length();
                            if (suffixStartIndexInHostname > 0 && ahn.lastIndexOf('.', suffixStartIndexInHostname - 1) != -1) {
                                return false;
                            } else {
                                return true;
                            }
                        }
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * IP entries come first, then DNS entries, each in certificate order.
     */
    public static List<String> getHostnames(X509Certificate certificate) {
        List<String> altIpaNames = getSubjectAltNames(certificate, 7);
        List<String> altDnsNames = getSubjectAltNames(certificate, 2);
        List<String> hostnames = new ArrayList<>(altIpaNames.size() + altDnsNames.size());
        hostnames.addAll(altIpaNames);
        hostnames.addAll(altDnsNames);
        return hostnames;
    }

    public boolean verifyCertificate(String hostname, X509Certificate certificate) {
        // IpAddressUtils decides the branch, so an IP literal is never matched against DNS names
        // or the common name.
        return IpAddressUtils.isIpAddress(hostname) ? this.verifyIpAddress(hostname, certificate) : this.matchDnsOrCommonName(hostname, certificate);
    }

    private DefaultHostnameVerifier() {
    }

    /**
     * Only IP entries are compared, by string equality ignoring case, with no address
     * normalization.
     */
    private boolean verifyIpAddress(String ipAddress, X509Certificate certificate) {
        List<String> altNames = getSubjectAltNames(certificate, 7);
        int size = altNames.size();
        for (int i = 0; i < size; i++) {
            if (ipAddress.equalsIgnoreCase(altNames.get(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Holds the short strings used by the matching checks, each read through decode with its own
     * key.
     */
    private static short[] encodedChars = new short[] {7137, 7148, 7189, 6942, 6942, 3615, 4099, 4099, 1666, 6960, 4944, 411, 415, 7414, 7410};
// XOR-decodes the slice [start, end) of encodedChars with key
private static String decode(int start,int end,int key){
    // Builds end - start chars; most slices here are one or two chars long.
    char[] chars = new char[end-start];
    int index = 0;
    while(true){
        if(index>=end-start){
            return new String(chars);
        }
        chars[index] = (char)(encodedChars[start+index]^key);
        index++;
    }
}
}
