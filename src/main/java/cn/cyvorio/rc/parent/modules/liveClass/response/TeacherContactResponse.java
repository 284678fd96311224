/*
 * Network result that copies teacher contact fields, a QR code string, cyvoRioId, and the coin and
 * power-card counts out of the data object after the base parse.
 */
package cn.cyvorio.rc.parent.modules.liveClass.response;

import com.solsabex.framework.net.NetResult;

import org.json.JSONObject;

public class TeacherContactResponse extends NetResult {
    public String teacherWx;
    public String teacherNickname;
    public String qrCode;
    public String cyvoRioId;

    public int coins;
    public int powerCards;

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        // Leaves the defaults if "data" is absent. Each missing field reads as an empty string or 0.
        JSONObject dataObj = object.optJSONObject("data");
        if (dataObj == null) {
            return;
        }
        teacherWx = dataObj.optString("teacherWx");
        teacherNickname = dataObj.optString("teacherNickname");
        // Some JSON keys differ from the field names ("QRCode", "coin", "powerCard"), so renaming
        // on either side must keep the two in step.
        qrCode = dataObj.optString("QRCode");
        cyvoRioId = dataObj.optString("cyvoRioId");
        coins = dataObj.optInt("coin");
        powerCards = dataObj.optInt("powerCard");
    }
}
