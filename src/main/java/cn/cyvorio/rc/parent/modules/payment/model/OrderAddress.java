package cn.cyvorio.rc.parent.modules.payment.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Delivery address of an order; region holds province, city and district joined by commas.
 */
public class OrderAddress implements Serializable {

    public String id;
    public String name;
    public String phone;
    // 省,市,区
    public String region;
    // 详细地址
    public String detail;

    public OrderAddress() {
    }

    /**
     * Reads the server's address object (the keys AddressInfo reads); missing keys read as empty
     * strings.
     */
    public OrderAddress(JSONObject json) {
        // optString gives "" for missing keys, so no field is null after this constructor; region
        // is kept as one string and not split.
        id = json.optString("addrId");
        name = json.optString("addrUname");
        phone = json.optString("mobile");
        region = json.optString("addrInfo");
        detail = json.optString("addrDetail");
    }
}
