/*
 * Hands AES-CBC decryption to AesDecrypter, with the key, IV and data unchanged and any exception
 * passed up to the caller.
 */
package com.solsabex.framework.security;

import com.solsabex.framework.crypto.AesDecrypter;

/**
 * AES-CBC decryption to text; see AesDecrypter.
 */
public class AesUtils {
    public static String decrypt(byte[] key, byte[] iv, byte[] encryptedData) throws Exception {
        return AesDecrypter.decrypt(key, iv, encryptedData);
    }
}
