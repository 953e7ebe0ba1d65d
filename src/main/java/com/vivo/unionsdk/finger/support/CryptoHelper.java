/*
 * Supplies static crypto and encoding helpers: a truncated hex digest, chunked public-key
 * encryption, zero-padded symmetric encryption with a key and IV, a bit-packing text encoder, and
 * random strings. Algorithm names, charset names, the encoder's alphabet and the random-string
 * alphabet are all rebuilt at class load by decodeString from the encodedShorts table. That table
 * must be initialised before any field that calls decodeString, and Java runs static initialisers
 * in textual order, which is why it sits above them. parsePublicKey builds the PublicKey that
 * encryptByPublicKey takes, and both encryption methods return Base64 text.
 */
package com.vivo.unionsdk.finger.support;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {
    //固定的16字节长度，16进制字符
    public static byte[] fixedBytes = new byte[]{48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48, 48};

    /**
     * Character table shared by every decodeString call; each caller reads its own [start, end)
     * slice with its own XOR value, so reordering or resizing entries shifts every later slice.
     */
    private static short[] encodedShorts = {1513, 1514, 1515, 1516, 1517, 1518, 1519, 1504, 1505, 1506, 1507, 1508, 1509, 1510,
            1511, 1528, 1529, 1530, 1531, 1532, 1533, 1534, 1535, 1520, 1521, 1522, 1481, 1482, 1483, 1484, 1485, 1486,
            1487, 1472, 1473, 1474, 1475, 1476, 1477, 1478, 1479, 1496, 1497, 1498, 1499, 1500, 1501, 1502, 1503, 1488,
            1489, 1490, 1432, 1433, 1434, 1435, 1436, 1437, 1438, 1439, 1424, 1425, 1413, 1527, 5795, 5794, 5793,
            5792, 5799, 5798, 5797, 5796, 5803, 5802, 5842, 5841, 5840, 5847, 5846, 5845, 5844, 5851, 5850, 5849,
            5848, 5855, 5854, 5853, 5852, 5827, 5826, 5825, 5824, 5831, 5830, 5829, 5828, 5835, 5834, 5833, 5874,
            5873, 5872, 5879, 5878, 5877, 5876, 5883, 5882, 5881, 5880, 5887, 5886, 5885, 5884, 5859, 5858, 5857,
            5856, 5863, 5862, 5861, 5860, 5867, 5866, 5865, 6505, 6509, 6523, 6407, 6507, 6506, 6507, 6407, 6502,
            6471, 6520, 6473, 6476, 6476, 6465, 6470, 6479, 17586, 17587, 17569, -29551, -29544, -29463, -28406, -28405, -28391, -28334, -28345, -16402, -16406, -16388, -32293, -32294, -32312, -32346, -32313, -32282, -32281, -32276, -32346, -32295, -32318, -32310, -32294, -32328, -32295, -32280, -32275, -32275, -32288, -32281, -32274, -32273, -32272, -32280, -32262, -32275, -32321, -32272, -32279, -32262, -32275, -32321, -32345};

    private static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Alphabet for encodeBits, taken from the 64-entry slice 0–64, so each output char carries 6
     * bits.
     */
    private static final char[] BASE_CHARS = decodeString(0, 64, 1448).toCharArray();

    /**
     * Reverse lookup from each alphabet char to its position, filled by the static block below; it
     * must follow BASE_CHARS, whose length sizes it, and a repeated char would keep only its last
     * index.
     */
    private static Map charIndex = new HashMap(BASE_CHARS.length);

    static {
        int i = 0;
        for (char cc : BASE_CHARS) {
            charIndex.put(cc, i);
            i++;
        }
    }

    /**
     * Bit width of one output char: the position of the highest set bit of the alphabet size, i.e.
     * floor(log2). For 64 chars numberOfLeadingZeros gives 25, so 31 - 25 = 6; a size that is not
     * a power of two rounds down and leaves the upper entries unreachable.
     */
    final static int indexBits = 31 - Integer.numberOfLeadingZeros(BASE_CHARS.length);

	/**
	 * Alphabet for randomString, split into one-char strings from the 62-entry slice 64–126.
	 */
	private static String[] randomChars = decodeString(64, 126, 5779).split("");

    /**
     * Largest index randomString may pick; with Math.random() in [0, 1) and the +1 offset, the
     * chosen index runs from 1 up to this value, so index 0 is never picked.
     */
    private static long randomMax = randomChars.length - 1;

    /**
     * Transformation string passed to Cipher.getInstance by encryptWithSecretKey.
     */
    private static String cipherTransform = decodeString(126, 143, 6440);

    /**
     * 计算摘要并取前16位十六进制字符
     */
    public static String md5Digest(String src) {
        // Null or empty input short-circuits to an empty string instead of digesting zero bytes.
        if (src == null || src.equalsIgnoreCase("")) {
            return "";
        }

        try {
            MessageDigest messageDigest = MessageDigest.getInstance(decodeString(146, 149, -29476));
            messageDigest.reset();
            // The input is encoded with a decoded charset name, so the digest does not depend on
            // the platform default charset.
            messageDigest.update(src.getBytes(decodeString(149, 154, -28289)));

            byte[] bytes = messageDigest.digest();

            // Only the first 16 hex chars survive, i.e. the first 8 digest bytes.
            return toHex(bytes);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 公钥分段加密数据
     */
    public static String encryptByPublicKey(final String data, final PublicKey publicKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Each chunk of at most 117 plaintext bytes is encrypted by its own doFinal call, and the
        // ciphertext blocks are concatenated; e.g. 250 bytes become chunks of 117, 117 and 16.
        // Empty data skips the loop and yields the Base64 of an empty array.
        Cipher cipher = Cipher.getInstance(decodeString(157, 178, -32375));
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // Length is taken from the default-charset bytes, the same encoding that each doFinal call
        // below re-derives.
        int inputLen = data.getBytes().length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;//当前byte偏移，因为每次最大117
        int i = 0;
        byte[] cache;
        //对数据分段加密
        while (inputLen - offSet > 0) {
            if (inputLen - offSet > 117) {
                cache = cipher.doFinal(data.getBytes(), offSet, 117);
            } else {
                cache = cipher.doFinal(data.getBytes(), offSet, inputLen - offSet);
            }
            out.write(cache, 0, cache.length);
            i++;
            // The offset is recomputed from the chunk count instead of being incremented, giving
            // 0, 117, 234 and so on; the loop ends once it reaches or passes inputLen.
            offSet = i * 117;
        }
        byte[] encryptedData = out.toByteArray();
        out.close();
        // Android's Base64.DEFAULT wraps long output, so the returned text may contain newlines.
        return Base64.encodeToString(encryptedData, Base64.DEFAULT);
    }

    /**
     * 对称加密数据
     */
    public static String encryptWithSecretKey(final String data, final String key, final String vi) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(cipherTransform);
        int blockSize = cipher.getBlockSize();
        byte[] dataBytes = data.getBytes();
        //数据自动pading，保证为指定长度(blockSize的整数倍)
        int plainTextLength = dataBytes.length;
        // Pads up to the next multiple of the block size instead of using a padding scheme; e.g.
        // with a 16-byte block, 20 bytes become 32, while 32 bytes stay 32.
        if (plainTextLength % blockSize != 0) {
            plainTextLength = plainTextLength + (blockSize - (plainTextLength % blockSize));
        }
        // New arrays are zero-filled, so the bytes past dataBytes.length are the zero padding.
        byte[] plaintext = new byte[plainTextLength];
        System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
        // Key and IV are the raw default-charset bytes of the strings; their lengths must suit the
        // cipher, or init throws.
        SecretKeySpec keyspec = new SecretKeySpec(key.getBytes(), decodeString(154, 157, -16465));
        IvParameterSpec ivspec = new IvParameterSpec(vi.getBytes());
        cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

        byte[] encrypted = cipher.doFinal(plaintext);
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    //按索引位数把字节拆分，映射为字典中的字符
    public static String encodeBits(byte[] data) {
        // Null or empty input returns null, not an empty string.
        if (data == null || data.length == 0) {
            return null;
        }
        int indexBits = CryptoHelper.indexBits;

        // Each byte adds 8 bits and at least one index is taken right after, so widths above 8 are
        // rejected.
        if (indexBits > 8) {
            throw new RuntimeException(decodeString(178, 190, -32353));
        }
        StringBuilder result = new StringBuilder();
        int bits = 0;
        int buffer = 0;
        for (byte b : data) {
            buffer = buffer << 8;
            // << 24 >>> 24 turns the signed byte into its unsigned value 0–255 before it is added
            // below the shifted bits.
            buffer = buffer + (b << 24 >>> 24);
            bits = bits + 8;

            //fill with 0s
            buffer = buffer << (32 - bits) >>> (32 - bits);

            //6bit为一单位获取索引
            int index = buffer >>> (bits - indexBits);
            // Example with the single byte 0xFF: buffer 255, bits 8, index 255 >>> 2 = 63; then 2
            // bits with value 3 carry over.
            result.append(BASE_CHARS[index]);
            bits = bits - indexBits;

            // Java masks shift distances to five bits, so masking with 32 - 0 = 32 would shift by
            // nothing; for that reason leftover bits are cleared explicitly here.
            if (bits == 0) {
                buffer = 0;
            } else {
                //fill with 0s
                buffer = buffer << (32 - bits) >>> (32 - bits);
            }

            // Takes any further whole indexes; with 6-bit indexes this fires on every third byte,
            // when 4 carried bits plus 8 new ones leave 6.
            while (bits >= indexBits) {
                index = buffer >>> (bits - indexBits);
                result.append(BASE_CHARS[index]);
                bits = bits - indexBits;

                if (bits == 0) {
                    buffer = 0;
                } else {
                    //fill with 0s
                    buffer = buffer << (32 - bits) >>> (32 - bits);
                }
            }
        }

        // Leftover bits are left-aligned into a final index by shifting in zeros; for the 0xFF
        // example 3 << 4 = 48, so one byte gives two chars and no padding chars are added.
        if (bits > 0) {
            for (int j = indexBits - bits; j > 0; j--) {
                buffer = buffer << 1;
            }
            result.append(BASE_CHARS[buffer]);
        }

        return result.toString();
    }


    /**
     * Each char is chosen on its own via Math.random(); a len of zero or less returns an empty
     * string.
     */
    public static String randomString(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append(randomChars[(int) (randomMax * Math.random()) + 1]);
        }
        return sb.toString();
    }

    /**
     * The digest must be at least 8 bytes, or substring throws. Inside md5Digest that exception
     * becomes "".
     */
    private static String toHex(byte[] bytes) {
        final int nBytes = bytes.length;
        char[] result = new char[2 * nBytes];

        int j = 0;

        for (int i = 0; i < nBytes; i++) {
            // High nibble first, then low, with the 0xF0 and 0x0F masks so negative bytes do not
            // sign-extend; byte 0xAB yields 'a', 'b'.
            result[j++] = HEX_DIGITS[(0xF0 & bytes[i]) >> 4];
            result[j++] = HEX_DIGITS[(0x0F & bytes[i])];
        }

        return new String(result).substring(0, 16);
    }

    /**
     * Decodes Base64 text into X.509-encoded key bytes and builds the key with a KeyFactory whose
     * algorithm name is decoded; the result is what encryptByPublicKey takes.
     */
    public static PublicKey parsePublicKey(String base64key) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory keyFactory = KeyFactory.getInstance(decodeString(143, 146, 17632));
        byte[] keyBytes = Base64.decode(base64key.getBytes(), Base64.DEFAULT);
        X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
        return keyFactory.generatePublic(x509EncodedKeySpec);
    }

    /**
     * Rebuilds a string by XORing each entry of encodedShorts in [start, end) with secret and
     * truncating it to char; the result has end - start chars, and an out-of-range slice throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decodeString(int start, int end, int secret) {
        char[] bytes = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            bytes[i] = (char) (encodedShorts[start + i] ^ secret);
        }

        return new String(bytes);
    }
}
