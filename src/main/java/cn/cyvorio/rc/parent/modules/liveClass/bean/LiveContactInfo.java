/*
 * Reads the contact phone, class id, web address and address-required flag from a result's "data"
 * object after NetResult parses the common part.
 */
package cn.cyvorio.rc.parent.modules.liveClass.bean;

import java.io.Serializable;

import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

public class LiveContactInfo extends NetResult implements Serializable{

    public String telephone;//联系电话
    public String classId;//班级号
    public String webUrl="";//网页地址
    public boolean isNeedAddAddress;//是否必须要填地址


    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if(data != null){
            telephone=data.optString("telephone");
            classId=data.optString("classId");
            webUrl=data.optString("webUrl");
            // Only the value 1 counts as true; 0, a missing key or any other number gives false.
            isNeedAddAddress=data.optInt("isNeedAddAddress")==1;
        }
    }



}
