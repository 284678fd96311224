package com.solsabex.framework.security;

/**
 * Stable short key for a text (file names, signatures): its MD5 hex digest.
 */
public class HashUtils {
    /**
     * The same text always gives the same key, and null gives "".
     */
    public static String hash(String text) {
        return MD5Util.encode(text);
    }
}
