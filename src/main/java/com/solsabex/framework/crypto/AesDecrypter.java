/*
 * Decrypts an AES-CBC ciphertext with a caller-supplied key and IV and returns the plaintext as
 * text. The key length picks the AES variant, and the IV must be one 16-byte block.
 */
package com.solsabex.framework.crypto;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecrypter {

    public static String decrypt(byte[] key, byte[] IV, byte[] encryptedData) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IV));
        // doFinal strips the PKCS7 padding and throws BadPaddingException when the key, IV or data
        // do not match.
        byte[] decrypt = cipher.doFinal(encryptedData);
        // The bytes become a String through the platform default charset.
        return new String(decrypt);
    }
}
