/*
 * Parses an order detail response whose fields sit under a data object, together with a nested
 * address block and a product list. Each product element is handed to OrderInfo, and the address's
 * inner object to OrderAddress. Missing numbers come out as 0 and missing strings as empty.
 */
package cn.cyvorio.rc.parent.modules.payment.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

/**
 * 订单详情
 */
public class OrderDetail extends NetResult {

    public String orderId;
    public int orderState;
    // 课程周期
    public String period;
    // 剩余次数
    public int leftNumber;
    // 过期状态
    public int expired;
    // 课程原价
    public int originPrice;
    // 总额
    public int totalPrice;
    // 下单时间
    public String orderTime;
    // 付款时间
    public String payTime;
    // 是否需要地址
    public int needAddress;
    // 产品课程列表
    public List<OrderInfo> products;
    // 地址
    public OrderAddress address;
    // 直播订单id
    public String liveOrderId;

    public OrderDetail() {

    }

    public OrderDetail(JSONObject json) {
        parse(json);
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json != null) {
            // Without a data object every field keeps its default and products stays null.
            JSONObject data = json.optJSONObject("data");
            if (data != null) {
                orderId = data.optString("orderId");
                orderState = data.optInt("orderState");
                period = data.optString("startToEnd");
                leftNumber = data.optInt("leftNumber");
                expired = data.optInt("expired");
                originPrice = data.optInt("originPrice");
                totalPrice = data.optInt("totalPrice");
                orderTime = data.optString("orderTime");
                payTime = data.optString("payTime");
                needAddress = data.optInt("needAddress");
                // 解析地址
                JSONObject object = data.optJSONObject("address");
                // The address block nests the real address one level deeper under the same key and
                // carries the live order id beside it, as in {address:{address:{...},
                // liveOrderId:...}}.
                if (object != null) {
                    JSONObject mAddressObject = object.optJSONObject("address");
                    if (mAddressObject != null) {
                        address = new OrderAddress(mAddressObject);
                    }
                    liveOrderId = object.optString("liveOrderId");
                }
                // The list is created whenever data exists, so callers get an empty list rather
                // than null when productList is absent.
                products = new ArrayList<>();
                JSONArray array = data.optJSONArray("productList");
                if (array != null) {
                    int len = array.length();
                    for (int i = 0; i < len; i++) {
                        try {
                            OrderInfo orderInfo = new OrderInfo(array.getJSONObject(i));
                            products.add(orderInfo);
                        } catch (Exception e) {
                            continue;
                        }
                    }
                }
            }
        }
    }

}
