// Stand-in server endpoints of the study feed, homework reports, learn park and live-course jobs
// (part of the stand-in for the app's servers, see StubServer). Each answer is computed from the
// store (seed.json) and the request, in the shape the app's parser for that call reads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

final class ParentBRoutes {

    /** Feed page size of parent/homework/homework-list-new (the app takes a shorter page as the end). */
    static final int FEED_PAGE = 20;

    private final JsonObject store;

    private ParentBRoutes(JsonObject store) {
        this.store = store;
    }

    static void register(Map<String, StubServer.Handler> routes, JsonObject store) {
        ParentBRoutes r = new ParentBRoutes(store);
        routes.put("parent/homework/homework-list-new", r::homeworkList);
        routes.put("parent/user-new/get-paren-award", r::parentAward);
        routes.put("parent/homework/check-match-report", r::checkMatchReport);
        routes.put("parent/homework/homework-detail-new", r::homeworkDetail);
        routes.put("parent/homework/homework-sign", r::homeworkSign);
        routes.put("parent/live/order-info", r::orderInfo);
        routes.put("parent/live/order-add-pay-obj", r::orderAddPayObj);
        routes.put("parent/live/order-verify", r::orderVerify);
    }

    private JsonObject homework(String id) {
        for (JsonElement e : StubServer.arrayOf(store, "homeworks")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("id").getAsString().equals(id)) {
                return h;
            }
        }
        return null;
    }

    private static JsonObject copyWithout(JsonObject o, String... keys) {
        JsonObject c = o.deepCopy();
        for (String k : keys) {
            c.remove(k);
        }
        return c;
    }

    /**
     * The feed, newest first (the seed keeps that order). sortTime "0" is the first page; a later
     * page ("yyyy-MM-dd HH:mm:ss") holds the cards put before that time. The first page also
     * carries the summary fields StudyHomeData reads.
     */
    private JsonObject homeworkList(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        String sortTime = r.param("sortTime");
        long before = Long.MAX_VALUE;
        boolean first = sortTime == null || "0".equals(sortTime);
        if (!first) {
            try {
                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                f.setTimeZone(TimeZone.getDefault());
                before = f.parse(sortTime).getTime() / 1000;
            } catch (ParseException e) {
                return StubServer.fail("10003", "bad sortTime");
            }
        }
        JsonArray list = new JsonArray();
        int pending = 0;
        for (JsonElement e : StubServer.arrayOf(store, "homeworks")) {
            JsonObject h = e.getAsJsonObject();
            if (h.get("isSubmit").getAsInt() == 0 && h.get("isEnd").getAsInt() == 0) {
                pending++;
            }
            if (h.get("putTimestamp").getAsLong() < before && list.size() < FEED_PAGE) {
                list.add(copyWithout(h, "detail"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        if (first) {
            data.addProperty("pendingItems", pending);
            data.addProperty("isJoinClass", p.get("hasbindStudent").getAsBoolean() ? 1 : 0);
            data.addProperty("awardCount", store.has("awardCount") ? store.get("awardCount").getAsInt() : 0);
            data.add("bannerList", new JsonArray());
            data.add("adList", new JsonArray());
        }
        return StubServer.ok(data);
    }

    private JsonObject parentAward(StubServer.Request r) {
        if (StubServer.parentOf(store, r) == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject data = new JsonObject();
        data.addProperty("awardCount", store.has("awardCount") ? store.get("awardCount").getAsInt() : 0);
        return StubServer.ok(data);
    }

    /** Marks a report card read; later feed pages show it checked. */
    private JsonObject checkMatchReport(StubServer.Request r) {
        JsonObject h = homework(String.valueOf(r.param("studentReportId")));
        if (h == null) {
            return StubServer.fail("20019", "no such report");
        }
        h.addProperty("isChecked", 1);
        return StubServer.ok(new JsonObject());
    }

    /** The report of one homework: the card's state plus its "detail" part (ranking, wrong list). */
    private JsonObject homeworkDetail(StubServer.Request r) {
        if (StubServer.parentOf(store, r) == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject h = homework(String.valueOf(r.param("homeworkId")));
        if (h == null) {
            return StubServer.fail("20019", "no such homework");
        }
        JsonObject data = h.has("detail") ? h.getAsJsonObject("detail").deepCopy() : new JsonObject();
        for (String k : new String[]{"isSubmit", "isEnd", "stars", "subject", "questionType", "subTitle",
                "homeworkNum", "teacherName", "teacherPhoto", "submitNum"}) {
            if (h.has(k)) {
                data.add(k, h.get(k));
            }
        }
        data.addProperty("isSign", h.has("isSign") ? h.get("isSign").getAsInt() : 0);
        if (!data.has("rankingList")) {
            data.add("rankingList", new JsonArray());
        }
        if (!data.has("wrongList")) {
            data.add("wrongList", new JsonArray());
        }
        return StubServer.ok(data);
    }

    /** Signing a submitted homework stores isSign=1 and answers the gift bag of the report. */
    private JsonObject homeworkSign(StubServer.Request r) {
        if (StubServer.parentOf(store, r) == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject h = homework(String.valueOf(r.param("homeworkId")));
        if (h == null) {
            return StubServer.fail("20019", "no such homework");
        }
        if (h.get("isSubmit").getAsInt() == 0) {
            return StubServer.fail("10002", "not submitted");
        }
        h.addProperty("isSign", 1);
        JsonObject detail = h.has("detail") ? h.getAsJsonObject("detail") : new JsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("noRevising", detail.has("noRevisingNum") && detail.get("noRevisingNum").getAsInt() > 0 ? 1 : 0);
        data.addProperty("giftBagId", h.get("id").getAsInt());
        data.add("giftBagInfo", h.has("giftBag") ? h.get("giftBag").deepCopy() : new JsonObject());
        return StubServer.ok(data);
    }

    private JsonObject order(String orderId) {
        for (JsonElement e : StubServer.arrayOf(store, "orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("orderId").getAsString().equals(orderId)) {
                return o;
            }
        }
        return null;
    }

    /** A live-course order as OrderDetail reads it; the stored address sits under address.address. */
    private JsonObject orderInfo(StubServer.Request r) {
        if (StubServer.parentOf(store, r) == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject o = order(String.valueOf(r.param("orderId")));
        if (o == null) {
            return StubServer.fail("30001", "no such order");
        }
        JsonObject data = copyWithout(o, "address", "paid", "charges");
        JsonObject address = new JsonObject();
        if (o.has("address")) {
            address.add("address", o.get("address").deepCopy());
        }
        address.addProperty("liveOrderId", o.get("orderId").getAsString());
        data.add("address", address);
        data.addProperty("orderState", o.has("paid") && o.get("paid").getAsBoolean() ? 1 : 0);
        return StubServer.ok(data);
    }

    /**
     * Stores the delivery address sent with the order and answers a charge for the chosen channel.
     * Nothing is paid here: the charge stays "created" until a payment is verified.
     */
    private JsonObject orderAddPayObj(StubServer.Request r) {
        if (StubServer.parentOf(store, r) == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject o = order(String.valueOf(r.param("orderId")));
        if (o == null) {
            return StubServer.fail("30001", "no such order");
        }
        if (r.param("name") != null) {
            JsonObject address = new JsonObject();
            address.addProperty("addrId", r.param("addressId") == null ? "" : r.param("addressId"));
            address.addProperty("addrUname", r.param("name"));
            address.addProperty("mobile", r.param("mobile") == null ? "" : r.param("mobile"));
            address.addProperty("addrInfo", String.join(",", String.valueOf(r.param("province")),
                    String.valueOf(r.param("city")), String.valueOf(r.param("district"))));
            address.addProperty("addrDetail", r.param("detail") == null ? "" : r.param("detail"));
            o.add("address", address);
        }
        JsonObject charge = new JsonObject();
        charge.addProperty("id", "ch_" + o.get("orderId").getAsString());
        charge.addProperty("status", "created");
        charge.addProperty("channel", r.param("payChannel") == null ? "" : r.param("payChannel"));
        charge.addProperty("amount", o.has("totalPrice") ? o.get("totalPrice").getAsInt() : 0);
        return StubServer.ok(charge);
    }

    /** The payment check: "99999" only for an order marked paid in the store; unpaid otherwise. */
    private JsonObject orderVerify(StubServer.Request r) {
        if (StubServer.parentOf(store, r) == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject o = null;
        for (JsonElement e : StubServer.arrayOf(store, "orders")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("productId").getAsString().equals(String.valueOf(r.param("productId")))) {
                o = c;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", o != null && o.has("paid") && o.get("paid").getAsBoolean() ? "99999" : "unpaid");
        return StubServer.ok(data);
    }
}
