/*
 * Returns a shortened, partly hidden form of a string, with the rule chosen by what
 * StringValidator reports about the text. Text accepted by isValidUrl is split on a decoded
 * separator, and only its first part is shortened. Text accepted by isValidCode keeps its first
 * three characters and everything from index 7. Other text keeps up to four leading characters and
 * the last one. The inserted mask characters come from encodedData through decode.
 */
package com.vivo.sdkplugin.info;

import android.text.TextUtils;

import com.vivo.sdkplugin.validation.StringValidator;

public class StringMasker {

    private static short[] encodedData = {
            -29162,-29308,-29308,-30095,-28515,-28515,-28515,-28515
            ,-26431,-26431,-26883,-31572
    };

    public static String mask(String text){

        if(TextUtils.isEmpty(text)){
            return "";
        }
        String masked;
        if (StringValidator.isValidUrl(text)){
            String[] parts = text.split(decode(0,1,-29098));
            int len_name = parts[0].length();
            // Keeps up to four leading characters of the first part, always at least three fewer
            // than its length, then its last character. A 10-character part keeps 4 plus 1, and a
            // 5-character part keeps 2 plus 1. A first part of three characters or fewer returns
            // the whole text unchanged.
            masked  = len_name >3 ? parts[0].substring(0,len_name-3>4?4:len_name-3)+decode(1,3,-29266)+parts[0].substring(parts[0].length()-1)+decode(3,4,-30159)+parts[1]:text;
        }else if(StringValidator.isValidCode(text)){
            // Needs at least 7 characters; the characters at indices 3 to 6 are replaced by the
            // four-character slice.
            masked = text.substring(0,3)+decode(4,8,-28489)+text.substring(7);
        }else {
            masked = text;
            int length = text.length();
            // Uses the same prefix rule as the URL case: length 8 keeps 4 leading characters,
            // length 5 keeps 2, then the last character follows the mask.
            if(length > 3) {
                masked = text.substring(0, (length-3 > 4?4:length-3)) + decode(8,10,-26389) + text.substring(text.length() -1);
            } else if (length == 3){
                masked = text.substring(0,1)+decode(10,11,-26921)+text.substring(text.length()-1);
            }else if (length == 2) {
                masked = text.substring(0,1)+decode(11,12,-31610);
            }
        }
        return masked;
    }

    // 按异或还原字符串表中的一段
    private static String decode(int start,int end,int mask_int){
        // Decodes a slice of this class's table by XOR with mask_int, the same way the other
        // classes in this package do.
        char[] chars = new char[end - start];
        for (int i = 0; i <end - start ; i++){
            chars[i] = (char)(encodedData[start + i] ^ mask_int);
        }
        return new String(chars);
    }
}
