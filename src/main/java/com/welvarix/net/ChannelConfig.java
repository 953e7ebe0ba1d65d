/*
 * Picks server URLs by a static mode. getBaseUrl and getFallbackUrl each decode a slice of
 * encodedChars for mode 0, 2 or 3 by XOR with a per-slice key. Both then pass the result through
 * withAddressSetting, where the address.welvarix system property can replace everything before the
 * path. Any other mode, including the initial 255, yields an empty string, or the property value
 * alone when it is set.
 */
package com.welvarix.net;

import java.net.URI;
import java.net.URISyntaxException;

public class ChannelConfig {
    /**
     * No case matches the starting value 255, so setMode must be called with 0, 2 or 3 before the
     * getters return a decoded URL.
     */
    public static int mode = 255;
    private static short[] encodedChars = new short[]{2724, 2744, 2744, 2748, 2751, 2806, 2787, 2787, 2734, 2728, 
                                                      2751, 2785, 2746, 2733, 2786, 2734, 2741, 2744, 2729, 2723, 
                                                      2746, 2729, 2750, 2751, 2729, 2733, 2786, 2735, 2723, 2721, 
                                                      4649, 4661, 4661, 4657, 4658, 4731, 4718, 4718, 4643, 4645, 
                                                      4658, 4716, 4658, 4646, 4719, 4643, 4664, 4661, 4644, 4654, 
                                                      4663, 4644, 4659, 4658, 4644, 4640, 4719, 4642, 4654, 4652, 
                                                      9916, 9888, 9888, 9892, 9895, 9966, 9979, 9979, 9910, 9904, 
                                                      9895, 9978, 9895, 9914, 9895, 9895, 9904, 9919, 9978, 9911, 
                                                      9915, 9913, 5475, 5503, 5503, 5499, 5496, 5425, 5412, 5412, 
                                                      5496, 5487, 5485, 5499, 5414, 5501, 5482, 5413, 5481, 5490, 
                                                      5503, 5486, 5476, 5501, 5486, 5497, 5496, 5486, 5482, 5413, 
                                                      5480, 5476, 5478, 2515, 2511, 2511, 2507, 2504, 2433, 2452, 
                                                      2452, 2504, 2527, 2525, 2507, 2454, 2504, 2524, 2453, 2521, 
                                                      2498, 2511, 2526, 2516, 2509, 2526, 2505, 2504, 2526, 2522, 
                                                      2453, 2520, 2516, 2518, 2474, 2486, 2486, 2482, 2481, 2552, 
                                                      2541, 2541, 2481, 2470, 2468, 2482, 2540, 2481, 2476, 2481, 
                                                      2481, 2470, 2473, 2540, 2465, 2477, 2479};

    /**
     * Returns end minus start characters, each a table entry XORed with stage; for example
     * decode(60, 82, 9940) gives 22 characters.
     */
    private static String decode(int start, int end, int stage) {
        char[] chars = new char[end - start];
        for(int i = 0; i < end - start; i++) {
            chars[i] = (char)(encodedChars[start + i] ^ stage);
        }
        return new String(chars);
    }

    public static String getBaseUrl() {
        String baseUrl = "";

        switch(mode){
            case 0:
                baseUrl = decode(60,82,9940);
                break;
            case 2:
                baseUrl = decode(30,60,4673);
                break;
            case 3:
                baseUrl = decode(0,30,2764);
                break;
        }

        // Decoded base lengths are 22 characters for mode 0 and 30 each for modes 2 and 3.
        return withAddressSetting(baseUrl);
    }

    public static String getFallbackUrl(){
        String fallback = "";

        // Fallback slices follow the base slices: 82–113, 113–144 and 144–167 for modes 3, 2 and
        // 0, where 167 is the table length.
        switch (mode){
            case 0:
                fallback = decode(144,167,2498);
                break;
            case 2:
                fallback = decode(113,144,2491);
                break;
            case 3:
                fallback = decode(82,113,5387);
                break;
        }

        return withAddressSetting(fallback);
    }

    public static synchronized void setMode(int m){
        // The getters read mode on each call, so a change affects only later calls.
        mode = m;
    }

    /**
     * When the address setting (system property address.welvarix) is set, it replaces the scheme
     * and host of the server's URL; the URL's path stays.
     */
    private static String withAddressSetting(String url) {
        String address = System.getProperty("address.welvarix");
        // Without the property the decoded URL is returned as is, including an empty one.
        if (address == null) {
            return url;
        }
        try {
            // getRawPath keeps percent-encoding and drops any query and fragment. For an address A
            // and a URL whose path is /p/q, the result is A/p/q with no separator added, so a
            // trailing slash on A doubles. An empty URL has an empty path, giving A alone.
            String path = new URI(url).getRawPath();
            return address + (path == null ? "" : path);
        } catch (URISyntaxException e) {
            // An unparseable URL falls back to the bare address, dropping its path.
            return address;
        }
    }
}
