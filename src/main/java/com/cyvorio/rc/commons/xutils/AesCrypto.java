/*
 * Wraps AES in CBC mode with PKCS7 padding. encryptAes turns a string into cipher bytes and
 * decryptAes turns those bytes back into a string. Each call builds a fresh key spec and Cipher,
 * so the calls share no state. randomString returns the bytes of characters drawn at random from a
 * fixed set.
 */
package com.cyvorio.rc.commons.xutils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesCrypto {

    /**
     * 取得随机字符串
     */
    public static byte[] randomString(int strLength) {
        // SecureRandom picks each index uniformly over the set's length, so strLength 16 gives 16
        // characters, which are 16 bytes under Android's UTF-8 default charset.
        SecureRandom rnd = new SecureRandom();
        StringBuffer sb = new StringBuffer();
        String dataSet = "abcdefghigklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
        for (int n = 0; n < strLength; n++) {
            sb.append(dataSet.charAt(rnd.nextInt(dataSet.length())));
        }
        return sb.toString().getBytes();
    }

    /**
     * AES加密
     */
    public static byte[] encryptAes(byte[] secKey, byte[] iv, String content)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key length selects the AES variant (16, 24 or 32 bytes) and other lengths fail at
        // init with InvalidKeyException; the IV must be 16 bytes, one AES block.
        SecretKeySpec sks = new SecretKeySpec(secKey, "AES");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
        c.init(Cipher.ENCRYPT_MODE, sks, new IvParameterSpec(iv));
        // getBytes uses the platform default charset, so decryptAes must run under the same
        // default to rebuild the text. The output is padded to whole 16-byte blocks: 5 bytes of
        // text give 16 bytes, and 16 bytes give 32.
        return c.doFinal(content.getBytes());
    }

    /**
     * AES解密
     */
    public static String decryptAes(byte[] secKey, byte[] iv, byte[] cryptograph)
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec sks = new SecretKeySpec(secKey, "AES");
        Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
        c.init(Cipher.DECRYPT_MODE, sks, new IvParameterSpec(iv));
        // A wrong key or IV usually shows up here as BadPaddingException, and input whose length
        // is not a multiple of 16 bytes gives IllegalBlockSizeException.
        byte[] plaintext = c.doFinal(cryptograph);
        return new String(plaintext);
    }
}
