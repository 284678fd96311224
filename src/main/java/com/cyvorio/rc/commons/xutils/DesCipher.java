/*
 * Decrypts Base64-encoded DES ciphertext in ECB mode with PKCS7 padding and turns the plaintext
 * bytes into a string. decryptBase64 swallows every failure and yields an empty string, while
 * decryptDes rethrows any failure wrapped in a plain Exception.
 */
package com.cyvorio.rc.commons.xutils;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * @desc 用于解密DES
 */
public class DesCipher {
    /**
     * keyHead followed by keyTail forms the key that decryptBase64 passes to decryptDes.
     */
    private static String keyHead = "";
    private static String keyTail = "";

    /**
     * DES 解密
     */
    public static byte[] decryptDes(String key, byte[] cryptData)
            throws Exception {
        byte[] clearByte = null;
        try {
            SecureRandom sr = new SecureRandom();
            // DESKeySpec uses the first 8 bytes of the key, encoded in the platform default
            // charset, and throws when fewer are given.
            DESKeySpec desKey = new DESKeySpec(key.getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
            SecretKey securekey = keyFactory.generateSecret(desKey);
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS7Padding");
            cipher.init(Cipher.DECRYPT_MODE, securekey);

            clearByte = cipher.doFinal(cryptData);

        } catch (Exception e) {
            throw new Exception(e);
        }
        return clearByte;
    }

    /**
     * 真实解密
     */
    public static String decryptBase64(String dSrc) {
        String dest = "";
        try {
            byte[] src = decryptDes(keyHead + keyTail,
                    Base64.decodeBase64(dSrc.getBytes()));
            dest = new String(src);
        } catch (Throwable e) {
        }
        return dest;
    }
}
