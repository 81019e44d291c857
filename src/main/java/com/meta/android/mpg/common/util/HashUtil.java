/*
 * Computes a message digest with a named algorithm via MessageDigest and renders each byte as two
 * entries looked up in HEX_DIGITS by high and low nibble. Digester holds the algorithm name;
 * encode returns null if the algorithm is unavailable or digesting throws.
 */
package com.meta.android.mpg.common.util;

import java.security.MessageDigest;

/**
 * 哈希计算工具，提供摘要生成及十六进制转换。
 */
public final class HashUtil {
    private static final String[] HEX_DIGITS = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "", "", "", "", "", ""};
    public static final Digester DEFAULT_DIGESTER = new Digester("");

    static {
        new Digester("SHA");
        new Digester("SHA1");
        new Digester("SHA-256");
        new Digester("SHA-512");
    }

    private static String byteToHex(byte b) {
        // Masking with 0xf after the shift keeps both indices in 0..15 even for negative bytes;
        // byte -13 (0xF3) gives indices 15 and 3.
        return HEX_DIGITS[b >> 4 & 0xf] + HEX_DIGITS[b & 0xf];
    }

    private static String bytesToHex(byte[] bytes) {
        StringBuilder buf = new StringBuilder();
        for (byte aByte : bytes) {
            buf.append(byteToHex(aByte));
        }
        return buf.toString();
    }

    public static class Digester {
        final String algorithm;

        Digester(String algorithm) {
            this.algorithm = algorithm;
        }

        public String encode(byte[] data) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance(algorithm);
                byte[] digest = messageDigest.digest(data);
                return bytesToHex(digest);
            } catch (Throwable ignored) {
            }
            return null;
        }
    }
}
