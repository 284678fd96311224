/*
 * Decrypts the data field with DesCipher, puts the parsed JSON object back in its place, then
 * parses the page as usual.
 */
package com.cyvorio.rc.ocr.model;

import com.cyvorio.rc.commons.xutils.DesCipher;

import org.json.JSONException;
import org.json.JSONObject;

public class EncodedRecordListResponse extends RecordListResponse {
    @Override
    public void parse(JSONObject jsonObject) {
        String unEncodedBase64 = DesCipher.decryptBase64(jsonObject.optString("data"));
        try {
            // If the decrypted text is not JSON, data stays a string, and the base parse yields an
            // empty page.
            jsonObject.putOpt("data", new JSONObject(unEncodedBase64));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.parse(jsonObject);
    }
}
