/*
 * Parses one product entry of an order, including its gift list and its adviser and lecturer
 * records. Gifts and teachers are built inline from nested JSON rather than through parse methods
 * of their own; the nested TeacherInfo and GiftInfo classes only hold the values. Gifts stays null
 * unless at least one gift object is read, and each teacher stays null when its key is absent.
 */
package cn.cyvorio.rc.parent.modules.payment.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

/**
 * 订单信息
 */
public class OrderInfo extends NetResult {

    public String productId;
    public String orderId;
    public int orderState;
    // 产品名称
    public String orderTitle;
    public String period;
    // 上课日期
    public String weekdays;
    // 上课时间
    public String dayTime;
    public int price;
    public int courseNum;
    // 赠品列表
    public List<GiftInfo> gifts;
    // 班主任
    public TeacherInfo adviser;
    // 讲师
    public TeacherInfo lecturer;

    public OrderInfo() {

    }

    public OrderInfo(JSONObject json) {
        parse(json);
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            orderId = json.optString("orderId");
            productId = json.optString("productId");
            orderState = json.optInt("orderState");
            orderTitle = json.optString("orderTitle");
            period = json.optString("startToEnd");
            weekdays = json.optString("weekdays");
            dayTime = json.optString("dayTime");
            JSONArray array = json.optJSONArray("gift");
            // An exception partway through the array ends the loop but keeps gifts already added;
            // a non-object at index 2 leaves only entries 0 and 1.
            if (array != null) {
                try {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jo = array.getJSONObject(i);
                        if (jo != null) {
                            // The list is created lazily, so an absent or empty gift array leaves
                            // gifts null rather than empty.
                            if (gifts == null) {
                                gifts = new ArrayList<>();
                            }
                            GiftInfo gift = new GiftInfo();
                            gift.type = jo.optInt("type");
                            gift.value = jo.optString("value");
                            gifts.add(gift);
                        }
                    }
                } catch (Exception e) {
                }
            }
            // Price and course count are read after the gift loop, outside its try block, so a bad
            // gift array never stops them; missing values become 0.
            price = json.optInt("price");
            courseNum = json.optInt("courseNum");
            try {
                // Both teachers sit under one teacherList object, and either may be missing on its
                // own.
                JSONObject object = json.optJSONObject("teacherList");
                if (object != null) {
                    JSONObject mJsonObject = object.optJSONObject("adviser");
                    if (mJsonObject != null) {
                        adviser = new TeacherInfo();
                        adviser.name = mJsonObject.optString("name");
                        adviser.title = mJsonObject.optString("title");
                        adviser.url = mJsonObject.optString("url");
                        adviser.stock = mJsonObject.optInt("stock");
                    }
                    JSONObject mJsonObject1 = object.optJSONObject("lecturer");
                    if (mJsonObject1 != null) {
                        lecturer = new TeacherInfo();
                        lecturer.name = mJsonObject1.optString("name");
                        lecturer.title = mJsonObject1.optString("title");
                        lecturer.url = mJsonObject1.optString("url");
                        lecturer.stock = mJsonObject1.optInt("stock");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    // 老师信息
    public static class TeacherInfo extends NetResult {
        public String name;
        public String title;
        public String url;
        /**
         * Read with optInt, so a teacher without a stock value gets 0.
         */
        public int stock;
    }

    // 赠品信息
    public static class GiftInfo extends NetResult {
        /**
         * Read with optInt, so a gift with no type gets 0, and a missing value becomes an empty
         * string.
         */
        public int type;
        public String value;
    }

}
