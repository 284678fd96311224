/*
 * Splits the top-level "mobileCode" string at commas into firstPart and secondPart; it is read
 * from the reply root, not from a data object.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import android.text.TextUtils;

import com.solsabex.framework.net.NetResult;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 服务器返回的 mobileCode 信息
 */
public class MobileCodeResponse extends NetResult implements Serializable{

    public String firstPart;
    public String secondPart;
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        String mobileCode = jsonObject.optString("mobileCode");
        if(TextUtils.isEmpty(mobileCode)){
            return;
        }

        // "a,b,c" gives "a" and "b" and ignores the rest. "a," splits to a single element because
        // String.split drops trailing empty strings, so the method returns with both parts null.
        // Without a comma, the whole code goes to firstPart and secondPart stays null.
        if(mobileCode.contains(",")){
            String[] result = mobileCode.split(",");
            if(result == null || result.length<2){
                return;
            }
            firstPart = result[0];
            secondPart = result[1];
        }else {
            firstPart = mobileCode;
        }
    }
}
