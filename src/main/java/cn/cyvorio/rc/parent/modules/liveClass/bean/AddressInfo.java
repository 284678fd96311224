/*
 * Network result for a recipient's postal address. parse runs the base parse, then copies fields
 * from data.addressInfo when that object is present; otherwise the constructor's defaults remain.
 */
package cn.cyvorio.rc.parent.modules.liveClass.bean;

import com.solsabex.framework.net.NetResult;

import java.io.Serializable;

import org.json.JSONObject;

public class AddressInfo extends NetResult implements Serializable {

    public String recipientName;
    public String mobile;
    public String province;
    public String city;
    public String district;
    public String address;

    /**
     * All text fields except mobile start as empty strings; mobile stays null until parse finds an
     * address object.
     */
    public AddressInfo() {
        recipientName = "";
        province = "";
        city = "";
        district = "";
        address = "";
    }

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        JSONObject addressObject = dataObject.optJSONObject("addressInfo");
        if (addressObject != null) {
            // optString returns an empty string for a missing key, so a partial addressInfo
            // overwrites absent fields with empty text, mobile included.
            recipientName = addressObject.optString("name");
            mobile = addressObject.optString("mobile");
            province = addressObject.optString("province");
            city = addressObject.optString("city");
            // The district value is read from the JSON key "distinct".
            district = addressObject.optString("distinct");
            address = addressObject.optString("address");
        }
    }

    @Override
    public String toString() {
        return "OnlineLivingAddressInfo{" +
                "name='" + recipientName + '\'' +
                ", mobile='" + mobile + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", distinct='" + district + '\'' +
                ", address='" + address + '\'' +
                '}';
    }
}
