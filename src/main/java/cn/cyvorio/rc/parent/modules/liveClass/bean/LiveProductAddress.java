/*
 * Extends the product-list parse with a delivery address. parse runs LiveProductList's parse
 * first, so the product, day and time lists are filled, and then builds address from the same
 * "data" object. DeliveryAddress converts both ways with AddressInfo, mapping name to
 * recipientName and copying the other five fields as they are.
 */
package cn.cyvorio.rc.parent.modules.liveClass.bean;

import java.io.Serializable;

import org.json.JSONObject;

public class LiveProductAddress extends LiveProductList implements Serializable{
    public DeliveryAddress address;
    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject!= null){
            JSONObject data = jsonObject.optJSONObject("data");
            address=new DeliveryAddress(data);
        }
    }

    public static class DeliveryAddress implements Serializable{
        /**
         * Each field starts as an empty string and keeps it when "addressInfo" is missing or is
         * not an object.
         */
        public String name="";
        public String mobile="";
        public String province="";//省
        public String city="";//市
        public String district="";//区
        public String address="";//详细地址

        public DeliveryAddress(AddressInfo addressInfo) {
            this.name=addressInfo.recipientName;
            this.mobile=addressInfo.mobile;
            this.province=addressInfo.province;
            this.city=addressInfo.city;
            this.district=addressInfo.district;
            this.address=addressInfo.address;
        }

        /**
         * Builds a new AddressInfo from the current fields; a DeliveryAddress made from an
         * AddressInfo gives back one with the same six values.
         */
        public AddressInfo toAddress(){
            AddressInfo addressInfo=new AddressInfo();
            addressInfo.recipientName=this.name;
            addressInfo.mobile=this.mobile;
            addressInfo.province=this.province;
            addressInfo.city=this.city;
            addressInfo.district=this.district;
            addressInfo.address=this.address;
            return addressInfo;
        }

        public DeliveryAddress(JSONObject data){
            if(data.has("addressInfo")){
                JSONObject addressInfo = data.optJSONObject("addressInfo");
                if(addressInfo != null){
                    this.name=addressInfo.optString("name");
                    this.mobile=addressInfo.optString("mobile");
                    this.province=addressInfo.optString("province");
                    this.city=addressInfo.optString("city");
                    // district comes from the JSON key "distinct".
                    this.district=addressInfo.optString("distinct");
                    this.address=addressInfo.optString("address");
                }
            }
        }
    }
}
