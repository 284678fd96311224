/*
 * Decrypts an AES-encrypted order response and reads its id and status from the JSON it yields.
 */
package cn.cyvorio.rc.parent.modules.payment.result;

import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;
import com.solsabex.framework.crypto.Base64Codec;
import com.cyvorio.rc.commons.xutils.AesCrypto;

public class EncryptedOrderResult extends NetResult {

    public String key;//需要解密的key
    public String iv;//需要解密的iv

    public String id;
    public String status;

    public String decrypted;//解密后的原始数据

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // key and iv must be assigned before parse runs, since their bytes feed the decryption;
        // any exception in decoding, decrypting or reading the JSON is caught and printed, leaving
        // the later fields unset.
        try {
            decrypted = AesCrypto.decryptAes(key.getBytes(), iv.getBytes(),
                    Base64Codec.decode(json.optString("resp")));
            JSONObject dataObject = new JSONObject(decrypted);
            id = dataObject.optString("id");
            status = dataObject.optString("status");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
