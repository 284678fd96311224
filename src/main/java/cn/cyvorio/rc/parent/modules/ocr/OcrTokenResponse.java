/*
 * Reads an upload-token response whose "resp" field is Base64 text encrypted with AES. The aesKey
 * and aesIv fields must be set before parse runs. On any exception it only prints the stack trace,
 * so token, expiry and domain keep their earlier values.
 */
package cn.cyvorio.rc.parent.modules.ocr;

import com.solsabex.framework.security.AesUtils;
import com.solsabex.framework.security.Base64Utils;
import com.cyvorio.base.model.UploadTokenInfo;

import org.json.JSONObject;

public class OcrTokenResponse extends UploadTokenInfo {
    public String aesKey;
    public String aesIv;
    private String decryptedJson;
    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        try {
            // getBytes uses the platform default charset. A null key or IV throws here and is
            // caught below.
            decryptedJson = AesUtils.decrypt(aesKey.getBytes(), aesIv.getBytes(), Base64Utils.decode(json.optString("resp")));
            JSONObject jsonObject = new JSONObject(decryptedJson);
            this.token = jsonObject.optString("token");
            this.expiredTimeStamp = jsonObject.optLong("expiredTimeStamp");
            this.domainName = jsonObject.optString("domainName");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
