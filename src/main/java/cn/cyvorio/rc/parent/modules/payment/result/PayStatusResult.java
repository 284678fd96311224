/*
 * Reads a response whose data field is a JSON string, keeping the raw string and the status parsed
 * out of it.
 */
package cn.cyvorio.rc.parent.modules.payment.result;

import java.io.Serializable;

import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

public class PayStatusResult extends NetResult implements Serializable{

    /*data 字段的原始字符串*/
    public String data;

    /*状态*/
    public String status;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            data=json.optString("data");
            // A data string that does not parse as a JSON object is printed as an error and leaves
            // status null; a null json skips everything but the base parse.
            try {
                JSONObject jsonObject=new JSONObject(data);
                status = jsonObject.optString("status");
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
}
