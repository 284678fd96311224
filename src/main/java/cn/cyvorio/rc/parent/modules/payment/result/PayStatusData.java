/*
 * Reads a response whose data field holds a JSON object written as a string, keeping that raw
 * string and the id and status parsed out of it.
 */
package cn.cyvorio.rc.parent.modules.payment.result;

import java.io.Serializable;

import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

public class PayStatusData extends NetResult implements Serializable{
    /*data 字段的原始字符串*/
    public String data;

    public String id;

    /*状态*/
    public String status;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            data=json.optString("data");
            if (data != null){
                // If the string is not a valid JSON object, the exception is printed and id and
                // status stay null.
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    id=jsonObject.optString("id");
                    status=jsonObject.optString("status");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
