/*
 * Hands Base64 decoding of a string to Base64Codec without changing the input.
 */
package com.solsabex.framework.security;

import com.solsabex.framework.crypto.Base64Codec;

/**
 * Base64 decoding; see Base64Codec.
 */
public class Base64Utils {
    public static byte[] decode(String data) {
        return Base64Codec.decode(data);
    }
}
