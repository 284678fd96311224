/*
 * Decrypts an AES-encrypted payment status response the same way as the order result, keeping only
 * the status field.
 */
package cn.cyvorio.rc.parent.modules.payment.result;

import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.crypto.Base64Codec;
import com.cyvorio.rc.commons.xutils.AesCrypto;

public class EncryptedPayStatus extends NetResult {

    public String key;//需要解密的key
    public String iv;//需要解密的iv

    public String status;

    public String decrypted;//解密后的原始数据

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // key and iv have to be assigned first because parse reads them; any exception is caught
        // and printed, so status stays null on failure.
        try {
            decrypted = AesCrypto.decryptAes(key.getBytes(), iv.getBytes(),
                    Base64Codec.decode(json.optString("resp")));
            JSONObject dataObject = new JSONObject(decrypted);
            status = dataObject.optString("status");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
