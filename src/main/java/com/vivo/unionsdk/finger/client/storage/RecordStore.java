/*
 * Keeps a token record for the SDK as a delimited string built from a Token's id, expiry, extra
 * data and the save time, and reads it back. Storage goes through StorageBase: mode 33815 keeps
 * values in shared preferences and mode 33816 keeps them in a file on external storage. On read,
 * the external file is used only when the preference value is missing or empty. One shared
 * instance comes from getInstance. Every key, log tag, log message and separator is produced at
 * runtime by XOR-decoding slices of the ENCODED table.
 */
package com.vivo.unionsdk.finger.client.storage;

import android.content.Context;

import com.vivo.unionsdk.finger.model.Token;
import com.vivo.unionsdk.finger.support.Logger;

public class RecordStore extends StorageBase {
    /**
     * Checks the context, then the token, then the token id, and logs and returns on the first one
     * that is missing. Nothing is written unless all three are present.
     */
    public void saveRecord(Context context, Token token) {
        String contextTag = decode(26, 44, -30038);
        String contextMessage = decode(44, 76, -29841);
        if (context == null) {
            Logger.warn(contextTag, contextMessage);
            return;
        }
        String tokenTag = decode(76, 94, -26635);
        if (token == null) {
            Logger.warn(tokenTag, decode(94, 127, -26207));
            return;
        }
        String tokenId = token.getTokenId();
        long expireTime = token.getExpireTime();
        long currentTimeMillis = System.currentTimeMillis();
        String extra = token.getExtra();
        String expireTag = decode(127, 145, -32601);
        String expireMessage = decode(145, 185, -27316);
        if (tokenId == null || tokenId.isEmpty()) {
            Logger.warn(decode(220, 238, -25868), decode(238, 275, -29942));
            return;
        }
        // A negative expiry only logs a warning. The record is still built and saved with the
        // negative value.
        if (expireTime < 0) {
            Logger.warn(expireTag, expireMessage);
        }
        // The fields are joined as id, expiry, extra and save time, each followed by a
        // one-character separator, with a five-character tail at the end. Java string
        // concatenation turns a null extra into the text "null" inside the record.
        String record = tokenId + decode(185, 186, -30443) + expireTime + decode(186, 187, -29570) + extra + decode(187, 188, -29441) + currentTimeMillis + decode(188, 189, -31607) + decode(189, 194, -31880);
        // The preference copy is written before the external-file copy. On API 23 and above the
        // external write only logs, so the preference copy is then the only one stored.
        saveValue(context, decode(194, 205, -30189), record, 33815);
        // The extra value is also stored alone under its own key, but only when it is non-null.
        // Otherwise any value saved earlier under that key stays.
        if (extra != null) {
            saveValue(context, decode(205, 209, -30626), extra, 33815);
        }
        saveValue(context, decode(209, 220, -31177), record, 33816);
    }

    public String getRecord(Context context) {
        // Reads from preferences only, under a fixed decoded key. It returns null when nothing is
        // stored.
        return loadValue(context, decode(0, 4, 30864), 33815);
    }

    public String getRecord(String key, Context context) {
        return loadValue(context, key, 33815);
    }

    /**
     * Tries preferences first. If that gives null or an empty string, it reads the external-file
     * copy, which on API 23 and above is always null.
     */
    public String getRecordOrFallback(Context context) {
        String record = loadValue(context, decode(4, 15, -26049), 33815);
        return (record == null || record.isEmpty()) ? loadValue(context, decode(15, 26, -26808), 33816) : record;
    }

    private RecordStore() {
    }

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created lazily.
     * The JVM's class initialisation makes that creation happen once, even across threads.
     */
    private static class InstanceHolder {
        private static final RecordStore INSTANCE = new RecordStore();
    }

    public static final RecordStore getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * putRecord, writeRecord and storeRecord all make the same preference write with mode 33815.
     */
    public void putRecord(String key, String value, Context context) {
        saveValue(context, key, value, 33815);
    }

    public String queryRecord(String key, Context context) {
        return loadValue(context, key, 33815);
    }

    public void writeRecord(String key, String value, Context context) {
        saveValue(context, key, value, 33815);
    }

    public void storeRecord(String key, String value, Context context) {
        saveValue(context, key, value, 33815);
    }

    /**
     * Builds a string of end minus start characters. Each one is ENCODED[start + index] XORed with
     * key and cut to 16 bits by the char cast. For example, decode(94, 127, key) gives a
     * 33-character string.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Slices of this table only become text through decode with the matching start, end and key. A
     * slice read with any other key gives different characters.
     */
    private static short[] ENCODED = {30917, 30932, 30937, 30932, -25991, -25994, -25999, -25992, -25990, -26003, -26001,
            -26003, -25994, -25999, -26005, -26866, -26879, -26874, -26865, -26867, -26854, -26856, -26854, -26879,
            -26874, -26852, -29959, -29986, -30011, -29992, -30005, -30003, -30001, -29977, -30005, -30012, -30005,
            -30003, -30001, -29992, -29959, -29990, -30001, -30007, -29940, -29952, -29951, -29925, -29942, -29929,
            -29925, -29873, -29946, -29924, -29873, -29951, -29926, -29949, -29949, -29873, -29941, -29943, -29921,
            -29873, -29924, -29925, -29952, -29923, -29942, -29873, -29943, -29938, -29946, -29949, -29942, -29941,
            -26714, -26751, -26726, -26745, -26732, -26734, -26736, -26696, -26732, -26725, -26732, -26734, -26736,
            -26745, -26714, -26747, -26736, -26730, -26157, -26172, -26158, -26159, -26162, -26161, -26158, -26172,
            -26239, -26168, -26158, -26239, -26161, -26156, -26163, -26163, -26239, -26171, -26169, -26159, -26239,
            -26158, -26155, -26162, -26157, -26172, -26239, -26169, -26176, -26168, -26163, -26172, -26171, -32524,
            -32557, -32568, -32555, -32570, -32576, -32574, -32534, -32570, -32567, -32570, -32576, -32574, -32555,
            -32524, -32553, -32574, -32572, -27355, -27360, -27360, -27351, -27349, -27347, -27360, -27284, -27351,
            -27340, -27332, -27355, -27330, -27347, -27336, -27355, -27357, -27358, -27284, -27336, -27355, -27359,
            -27351, -27284, -27352, -27350, -27332, -27284, -27329, -27336, -27357, -27330, -27351, -27284, -27350,
            -27347, -27355, -27360, -27351, -27352, -30410, -29603, -29476, -31574, -31924, -31914, -31922, -31914,
            -31928, -30123, -30118, -30115, -30124, -30122, -30143, -30141, -30143, -30118, -30115, -30137, -30709,
            -30694, -30697, -30694, -31119, -31106, -31111, -31120, -31118, -31131, -31129, -31131, -31106, -31111,
            -31133, -25945, -25984, -25957, -25978, -25963, -25965, -25967, -25927, -25963, -25958, -25963, -25965,
            -25967, -25978, -25945, -25980, -25967, -25961, -29841, -29838, -29826, -29841, -29832, -29852, -29845,
            -29850, -29910, -29842, -29844, -29830, -29910, -29853, -29831, -29910, -29852, -29825, -29850, -29850,
            -29910, -29842, -29844, -29830, -29910, -29831, -29826, -29851, -29832, -29841, -29910, -29844, -29845,
            -29853, -29850, -29841, -29842};
}
