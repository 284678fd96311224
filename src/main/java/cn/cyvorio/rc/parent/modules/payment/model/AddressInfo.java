/*
 * Holds one address read field by field from a flat JSON object, after the base result class has
 * parsed that object.
 */
package cn.cyvorio.rc.parent.modules.payment.model;

import java.io.Serializable;

import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

/**
 * 地址信息
 */
public class AddressInfo extends NetResult implements Serializable {

    public String addrId;
    // 区域
    public String addrInfo;
    // 详细地址
    public String addrDetail;
    public String addrUname;
    public String mobile;

    public AddressInfo() {
    }

    public AddressInfo(JSONObject json) {
        parse(json);
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // With a null object only the base parse runs; keys that are absent become empty strings
        // through optString.
        if (json != null) {
            addrId = json.optString("addrId");
            addrUname = json.optString("addrUname");
            addrInfo = json.optString("addrInfo");
            addrDetail = json.optString("addrDetail");
            mobile = json.optString("mobile");
        }
    }
}
