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
        routes.put("parent/homework/homework-preview", r::homeworkPreview);
        routes.put("parent/homework/assign-homework", r::assignHomework);
        routes.put("parent/live/order-info", r::orderInfo);
        routes.put("parent/live/order-add-pay-obj", r::orderAddPayObj);
        routes.put("parent/live/order-verify", r::orderVerify);
        routes.put("ss/live/pay-live", r::payLive);
        routes.put("ss/live/pay-verify", r::payLiveVerify);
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
     * carries the summary fields StudyHomeData reads: the held awards' count, the study-centre
     * banners ("studyBanners") and ads ("studyAds").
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
                list.add(copyWithout(h, "detail", "consolidate", "giftBag", "assigned"));
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        if (first) {
            data.addProperty("pendingItems", pending);
            data.addProperty("isJoinClass", p.get("hasbindStudent").getAsBoolean() ? 1 : 0);
            data.addProperty("awardCount", SchoolRoutes.heldAwardCount(store, p));
            data.add("bannerList", StubServer.arrayOf(store, "studyBanners").deepCopy());
            data.add("adList", StubServer.arrayOf(store, "studyAds").deepCopy());
        }
        return StubServer.ok(data);
    }

    private JsonObject parentAward(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject data = new JsonObject();
        data.addProperty("awardCount", SchoolRoutes.heldAwardCount(store, p));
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

    /**
     * The report of one homework: the card's state plus its "detail" part (ranking, wrong list); a card without a
     * detail (a family practice) is published at its putTimestamp, by its parent.
     */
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
                "homeworkNum", "teacherName", "teacherPhoto", "parentName", "parentPhoto", "submitNum"}) {
            if (h.has(k)) {
                data.add(k, h.get(k));
            }
        }
        if (!data.has("pubTime")) {
            data.add("pubTime", h.get("putTimestamp"));
        }
        data.addProperty("isSign", h.has("isSign") ? h.get("isSign").getAsInt() : 0);
        if (h.has("assigned")) {
            data.addProperty("parentPubLimit", 1);
        }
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
        // 0 all right, 1 the wrong ones all revised, 2 some not revised (HomeworkSignSuccessFragment)
        int wrong = detail.has("errorNum") ? detail.get("errorNum").getAsInt() : 0;
        int notRevised = detail.has("noRevisingNum") ? detail.get("noRevisingNum").getAsInt() : 0;
        data.addProperty("noRevising", wrong == 0 ? 0 : notRevised == 0 ? 1 : 2);
        data.addProperty("giftBagId", h.get("id").getAsInt());
        data.add("giftBagInfo", h.has("giftBag") ? h.get("giftBag").deepCopy() : new JsonObject());
        return StubServer.ok(data);
    }

    /**
     * The consolidation preview of a homework: each wrong question with the practice questions
     * recommended for it ("consolidate" of the homework, by questionId). Group g of recommendIds
     * holds the first g + 1 recommendations of every question; recommendCount their number.
     */
    private JsonObject homeworkPreview(StubServer.Request r) {
        if (StubServer.parentOf(store, r) == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject h = homework(String.valueOf(r.param("homeworkId")));
        if (h == null || !h.has("detail")) {
            return StubServer.fail("20019", "no such homework");
        }
        JsonObject recommends = h.has("consolidate") ? h.getAsJsonObject("consolidate") : new JsonObject();
        JsonArray questionList = new JsonArray();
        JsonArray counts = new JsonArray();
        JsonArray ids = new JsonArray();
        for (int g = 0; g < 3; g++) {
            counts.add(0);
            ids.add(new JsonArray());
        }
        for (JsonElement section : h.getAsJsonObject("detail").getAsJsonArray("wrongList")) {
            for (JsonElement q : section.getAsJsonObject().getAsJsonArray("questionList")) {
                JsonObject question = q.getAsJsonObject().deepCopy();
                String questionId = question.get("questionId").getAsString();
                JsonArray list = recommends.has(questionId) ? recommends.getAsJsonArray(questionId) : new JsonArray();
                question.add("recommendList", list.deepCopy());
                questionList.add(question);
                for (int g = 0; g < 3; g++) {
                    for (int i = 0; i <= g && i < list.size(); i++) {
                        ids.get(g).getAsJsonArray().add(list.get(i).getAsJsonObject().get("questionId").getAsString());
                    }
                    counts.set(g, new com.google.gson.JsonPrimitive(ids.get(g).getAsJsonArray().size()));
                }
            }
        }
        JsonObject data = new JsonObject();
        data.add("questionList", questionList);
        data.add("recommendCount", counts);
        data.add("recommendIds", ids);
        return StubServer.ok(data);
    }

    /**
     * Assigns the chosen practice ("id|questionId|key" strings in questionIds) once per homework:
     * it is stored with the homework and put into the feed as a family practice card (cardType 6).
     * A second assignment of the same homework answers limit 1.
     */
    private JsonObject assignHomework(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject h = homework(String.valueOf(r.param("homeworkId")));
        if (h == null) {
            return StubServer.fail("20019", "no such homework");
        }
        JsonArray chosen = com.google.gson.JsonParser.parseString(String.valueOf(r.param("questionIds"))).getAsJsonArray();
        JsonObject data = new JsonObject();
        data.addProperty("limitNum", 1);
        if (h.has("assigned") || chosen.size() == 0) {
            data.addProperty("limit", 1);
            data.addProperty("pubTimesToday", h.has("assigned") ? 1 : 0);
            return StubServer.ok(data);
        }
        h.add("assigned", chosen);
        JsonArray feed = StubServer.arrayOf(store, "homeworks");
        int id = 0;
        for (JsonElement e : feed) {
            id = Math.max(id, e.getAsJsonObject().get("id").getAsInt());
        }
        JsonObject card = new JsonObject();
        card.addProperty("id", id + 1);
        card.addProperty("cardType", 6);
        card.add("subject", h.get("subject"));
        card.add("questionType", h.get("questionType"));
        card.add("subTitle", h.get("subTitle"));
        card.addProperty("homeworkNum", chosen.size());
        card.addProperty("parentName", p.get("userName").getAsString());
        card.addProperty("parentPhoto", "");
        card.addProperty("putTimestamp", System.currentTimeMillis() / 1000);
        card.addProperty("finishTimestamp", -1);
        for (String k : new String[]{"isSubmit", "isChecked", "isSign", "isEnd"}) {
            card.addProperty(k, 0);
        }
        JsonArray newestFirst = new JsonArray();
        newestFirst.add(card);
        newestFirst.addAll(feed);
        store.add("homeworks", newestFirst);
        data.addProperty("limit", 0);
        data.addProperty("pubTimesToday", 1);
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

    /**
     * A live-course payment started by a web page (PaymentFragment's secured body: token, productID,
     * payChannel, orderId): keeps a charge with the order of that product and answers it for Ping++ in
     * "resp". Nothing is paid: the order stays unpaid until a payment is verified.
     */
    private JsonObject payLive(StubServer.Request r) {
        try {
            JsonObject pay = StubServer.decryptSecured(r.body);
            r.params.put("token", pay.get("token").getAsString());
            JsonObject o = null;
            for (JsonElement e : StubServer.arrayOf(store, "orders")) {
                if (e.getAsJsonObject().get("productId").getAsString().equals(pay.get("productID").getAsString())) {
                    o = e.getAsJsonObject();
                }
            }
            if (StubServer.parentOf(store, r) == null || o == null) {
                return StubServer.fail("80001", "no such product or user");
            }
            JsonArray charges = StubServer.arrayOf(o, "charges");
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + o.get("orderId").getAsString() + "_" + (charges.size() + 1));
            charge.addProperty("object", "charge");
            charge.addProperty("status", "created");
            charge.add("channel", pay.get("payChannel"));
            charge.add("amount", o.get("totalPrice"));
            charge.addProperty("paid", false);
            charges.add(charge);
            return StubServer.encryptSecured(r.body, charge);
        } catch (Exception e) {
            return StubServer.fail("40001", "bad secured body");
        }
    }

    /** The state of a live-course charge: "80003" (not updated) while unpaid, "99999" once paid. */
    private JsonObject payLiveVerify(StubServer.Request r) {
        try {
            JsonObject verify = StubServer.decryptSecured(r.body);
            for (JsonElement e : StubServer.arrayOf(store, "orders")) {
                for (JsonElement c : StubServer.arrayOf(e.getAsJsonObject(), "charges")) {
                    if (c.getAsJsonObject().get("id").getAsString().equals(verify.get("chargeId").getAsString())) {
                        JsonObject status = new JsonObject();
                        status.addProperty("status", c.getAsJsonObject().get("paid").getAsBoolean() ? StubServer.SUCCESS : "80003");
                        return StubServer.encryptSecured(r.body, status);
                    }
                }
            }
            return StubServer.fail("80001", "no such charge");
        } catch (Exception e) {
            return StubServer.fail("40001", "bad secured body");
        }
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
