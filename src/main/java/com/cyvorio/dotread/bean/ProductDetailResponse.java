/*
 * Turns a product-detail JSON response into a main ProductInfo plus an ordered list of
 * TimeLimitProduct entries. parse first reads data.product. Next it reads at most one time-limited
 * entry from the "timeLimitList" object, then one entry for each element of the "longTimeList"
 * array. isTimeLimit records which source each entry came from. TimeLimitProduct reuses
 * ProductInfo's constructor for the common product fields, then adds limitTime and three parallel
 * lists taken from its own "list" array.
 */
package com.cyvorio.dotread.bean;

import com.solsabex.framework.net.NetResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductDetailResponse extends NetResult implements Serializable {

    public ProductInfo product;

    public List<TimeLimitProduct> timedProducts = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        JSONObject product = data.optJSONObject("product");
        this.product = new ProductInfo(product);
        // "timeLimitList" is read as a single object, not an array. If it is absent or not an
        // object, optJSONObject returns null and nothing is added.
        JSONObject tlp = data.optJSONObject("timeLimitList");
        // Because this runs before the longTimeList loop, the time-limited entry, when present, is
        // always at index 0 of timedProducts.
        if(tlp != null) {
            TimeLimitProduct timeLimitProduct = new TimeLimitProduct(tlp);
            timeLimitProduct.isTimeLimit = true;
            timedProducts.add(timeLimitProduct);

        }
        JSONArray ltp = data.optJSONArray("longTimeList");
        if(ltp != null) {
            for(int i = 0;i < ltp.length();i++) {
                TimeLimitProduct timeLimitProduct = new TimeLimitProduct(ltp.optJSONObject(i));
                timeLimitProduct.isTimeLimit = false;
                timedProducts.add(timeLimitProduct);
            }
        }

    }

    /**
     * TimeLimitProduct is an inner class, so it can only be created through a
     * ProductDetailResponse instance, as parse does.
     */
    public class TimeLimitProduct extends ProductInfo {
        /**
         * titles, subTitles and picUrls are parallel lists: index i in each comes from the same
         * element of "list".
         */
        public List<String> titles = new ArrayList<>();

        public List<String> subTitles = new ArrayList<>();

        public List<String> picUrls = new ArrayList<>();

        public String limitTime;

        public boolean isTimeLimit;

        public TimeLimitProduct(JSONObject jsonObject) {
            super(jsonObject);
            limitTime = jsonObject.optString("limitTime");
            JSONArray array = jsonObject.optJSONArray("list");
            // With no "list" array, all three lists stay empty while the inherited product fields
            // are still filled.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    titles.add(item.optString("title"));
                    subTitles.add(item.optString("subTitle"));
                    picUrls.add(item.optString("picUrl"));
                }
            }
        }
    }

    public class ProductInfo implements Serializable {

        public String productId;

        public String title;

        public String subTitle;

        public String picUrl;

        public String productDesc;

        public String productType;

        public String vipPrice;

        public boolean isVip;  //是否是会员

        public boolean withDiscount;

        public String couponPrice;

        public long couponExpiredTime;

        public String applePrice;

        public String discountPrice;

        public String originPrice;

        public String effectDay;

        public ProductInfo(JSONObject jsonObject) {
            // vip is read as a string and matched by substring. Any value containing "1" or "true"
            // gives true, and one containing "0" or "false" gives false. For example "1" gives
            // true and "0" gives false. Any other value, including a missing key, leaves isVip at
            // its default false.
            String vip = jsonObject.optString("vip");
            if (vip.contains("1") || vip.contains("true")) {
                isVip = true;
            } else if (vip.contains("0") || vip.contains("false")) {
                isVip = false;
            }
            productId = jsonObject.optString("productId");
            title = jsonObject.optString("title");
            subTitle = jsonObject.optString("subTitle");
            picUrl = jsonObject.optString("picUrl");
            productDesc = jsonObject.optString("productDesc");
            productType = jsonObject.optString("productType");
            vipPrice = jsonObject.optString("vipPrice");
            // withDiscount follows the same substring rule as vip. A value matching neither
            // pattern leaves it false.
            String discount = jsonObject.optString("withDiscount");
            if (discount.contains("1") || discount.contains("true")) {
                withDiscount = true;
            } else if (discount.contains("0") || discount.contains("false")) {
                withDiscount = false;
            }
            couponPrice = jsonObject.optString("couponPrice");
            // optLong yields 0 when couponExpiredTime is missing or not numeric.
            couponExpiredTime = jsonObject.optLong("couponExpiredTime");
            applePrice = jsonObject.optString("applePrice");
            discountPrice = jsonObject.optString("discountPrice");
            originPrice = jsonObject.optString("originPrice");
            effectDay = jsonObject.optString("effectDay");
        }
    }
}
