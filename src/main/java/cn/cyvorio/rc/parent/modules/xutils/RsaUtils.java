/*
 * Loads an RSA public key from the app's assets and encrypts bytes with it. loadPublicKey picks
 * the asset by environment mode, reads it whole through readAll and copyStream, and parses it with
 * createPublicKey. The resulting key is what encryptWithPublicKey expects.
 */
package cn.cyvorio.rc.parent.modules.xutils;

import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.BaseApp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class RsaUtils {

    /**
     * 加载公钥
     *
     * @return
     * @throws IOException
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeySpecException
     */
    public static PublicKey loadPublicKey() throws
            IOException, NoSuchAlgorithmException, InvalidKeySpecException {

        String key = "id_rsa_pub.key";

        // The stored debug_env_mode preference overrides the default from
        // ParentApi.getOnlineMode(); only mode 0 selects the test key, while 1, 2 and any other
        // value load the same production key.
        int onLineMode = AppPrefs.getIntOrDefault("debug_env_mode", ParentApi.getOnlineMode());
        switch (onLineMode) {
            case 0: {
                key = "id_rsa_test_pub.key";
                break;
            }
            case 1: {
                key = "id_rsa_pub.key";
                break;
            }
            case 2: {
                key = "id_rsa_pub.key";
                break;
            }
            default: {
                key = "id_rsa_pub.key";
                break;
            }

        }

        // The asset must hold DER-encoded X.509 SubjectPublicKeyInfo bytes, since createPublicKey
        // parses them directly and throws InvalidKeySpecException otherwise.
        InputStream publicKeyInputStream =
                BaseApp.getAppContext().getResources().getAssets().open(key);
        return createPublicKey(readAll(publicKeyInputStream));
    }

    /**
     * 读取流中的所有byte数组
     *
     * @param stream
     * @return
     * @throws IOException
     */
    public static byte[] readAll(InputStream stream)
            throws IOException {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            copyStream(stream, out);
        } finally {
            out.close();
        }
        // Reading after close is valid because closing a ByteArrayOutputStream leaves its buffer
        // intact.
        return out.toByteArray();
    }

    /**
     * 拷贝inputstream中的数据到outputstream
     *
     * @param in
     * @param out
     * @throws IOException
     */
    public static void copyStream(InputStream in, OutputStream out)
            throws IOException {
        byte[] buff = new byte[1024];
        int size;
        // Copies chunks of up to 1024 bytes until read returns -1; neither stream is closed here.
        while ((size = in.read(buff, 0, buff.length)) != -1) {
            out.write(buff, 0, size);
        }
    }

    /**
     * 根据编码后的字节表示创建公钥
     *
     * @param keyBytes 字节表示
     * @return 由字节表示创建的公钥
     */
    public static PublicKey createPublicKey(byte[] keyBytes) throws
            NoSuchAlgorithmException, InvalidKeySpecException {
        EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        return keyFactory.generatePublic(keySpec);
    }

    public static byte[] encryptWithPublicKey(byte[] plaintext, PublicKey publicKey) {
        byte[] encryptBytes = null;
        try {
            // PKCS#1 v1.5 padding limits plaintext to the key length in bytes minus 11, e.g. 245
            // bytes for a 2048-bit key; any failure, longer input included, is printed and yields
            // null.
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            encryptBytes = cipher.doFinal(plaintext);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptBytes;
    }
}
