// Stand-in server endpoints of the account and profile jobs (part of the stand-in for the app's
// servers, see StubServer): feedback, change password, parent role, profile edit and the parent
// reward page. Each answer is computed from the store (seed.json) and the request.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class ParentARoutes {

    private final JsonObject store;

    private ParentARoutes(JsonObject store) {
        this.store = store;
    }

    static void register(Map<String, StubServer.Handler> routes, JsonObject store) {
        ParentARoutes r = new ParentARoutes(store);
        routes.put("parent/user/feedback", r::feedback);
        routes.put("parent/user/modify-password", r::modifyPassword);
        routes.put("parent/user-new/create-parent-role", r::createParentRole);
        routes.put("parent/user/modify-info", r::modifyInfo);
        routes.put("parent/parent-award/main-page", r::awardMainPage);
        routes.put("parent/parent-award/give-award", r::giveAward);
    }

    private JsonObject parent(StubServer.Request r) {
        String token = r.param("token");
        for (JsonElement e : store.getAsJsonArray("parents")) {
            JsonObject p = e.getAsJsonObject();
            if (token != null && token.equals(p.get("token").getAsString())) {
                return p;
            }
        }
        return null;
    }

    private JsonArray array(String key) {
        JsonArray a = store.getAsJsonArray(key);
        if (a == null) {
            a = new JsonArray();
            store.add(key, a);
        }
        return a;
    }

    private static JsonObject notLoggedIn() {
        return StubServer.fail("20001", "not logged in");
    }

    /** Stores the message under the parent; later reads of "feedback" show it. */
    private JsonObject feedback(StubServer.Request r) {
        JsonObject p = parent(r);
        if (p == null) {
            return notLoggedIn();
        }
        String message = r.param("message");
        if (message == null || message.trim().isEmpty()) {
            return StubServer.fail("30001", "empty feedback");
        }
        JsonObject item = new JsonObject();
        item.addProperty("userID", p.get("userID").getAsString());
        item.addProperty("message", message);
        array("feedback").add(item);
        return StubServer.ok(new JsonObject());
    }

    /** Checks the old password, stores the new one and answers the account with a new token. */
    private JsonObject modifyPassword(StubServer.Request r) {
        JsonObject p = parent(r);
        if (p == null) {
            return notLoggedIn();
        }
        if (!p.get("password").getAsString().equals(r.param("password"))) {
            return StubServer.fail("10001", "wrong password");
        }
        String newPassword = r.param("newPassword");
        if (newPassword == null || newPassword.isEmpty()) {
            return StubServer.fail("10003", "empty password");
        }
        p.addProperty("password", newPassword);
        p.addProperty("token", "token-" + p.get("userID").getAsString() + "-" + System.nanoTime());
        return StubServer.ok(account(p));
    }

    /** Sets the parent's role code (1..6, 20 other). */
    private JsonObject createParentRole(StubServer.Request r) {
        JsonObject p = parent(r);
        if (p == null) {
            return notLoggedIn();
        }
        int role;
        try {
            role = Integer.parseInt(r.param("roleCode"));
        } catch (NumberFormatException e) {
            return StubServer.fail("30002", "bad role");
        }
        p.addProperty("role", role);
        return StubServer.ok(account(p));
    }

    /** Stores the profile fields sent (name, head photo, sex). */
    private JsonObject modifyInfo(StubServer.Request r) {
        JsonObject p = parent(r);
        if (p == null) {
            return notLoggedIn();
        }
        for (String key : new String[]{"userName", "headPhoto", "sex"}) {
            String value = r.param(key);
            if (value != null) {
                p.addProperty(key, value);
            }
        }
        return StubServer.ok(account(p));
    }

    /** The reward page: points, cards held per subject, cards already given. */
    private JsonObject awardMainPage(StubServer.Request r) {
        JsonObject p = parent(r);
        if (p == null) {
            return notLoggedIn();
        }
        JsonObject award = awards(p);
        JsonObject data = new JsonObject();
        data.add("integral", award.get("integral"));
        data.add("holdAwards", award.get("holdAwards"));
        data.add("awardMap", award.get("awardMap"));
        int held = 0;
        for (JsonElement s : award.getAsJsonArray("holdAwards")) {
            held += s.getAsJsonObject().getAsJsonArray("cardList").size();
        }
        data.addProperty("holdsAwardCount", held);
        data.addProperty("studentName", p.get("studentName").getAsString());
        JsonObject share = new JsonObject();
        share.addProperty("giveCount", award.getAsJsonArray("awardMap").size());
        share.addProperty("keepDays", 7);
        data.add("share", share);
        return StubServer.ok(data);
    }

    /** Gives every held card: they move to the given list with status 1. */
    private JsonObject giveAward(StubServer.Request r) {
        JsonObject p = parent(r);
        if (p == null) {
            return notLoggedIn();
        }
        JsonObject award = awards(p);
        JsonArray given = award.getAsJsonArray("awardMap");
        int count = 0;
        for (JsonElement s : award.getAsJsonArray("holdAwards")) {
            JsonArray cards = s.getAsJsonObject().getAsJsonArray("cardList");
            for (JsonElement c : cards) {
                JsonObject card = c.getAsJsonObject().deepCopy();
                card.addProperty("status", 1);
                given.add(card);
                count++;
            }
            s.getAsJsonObject().add("cardList", new JsonArray());
        }
        JsonObject data = new JsonObject();
        data.addProperty("count", count);
        return StubServer.ok(data);
    }

    /** The parent's award record, kept in the store under "awards" by user id. */
    private JsonObject awards(JsonObject p) {
        JsonObject all = store.getAsJsonObject("awards");
        if (all == null) {
            all = new JsonObject();
            store.add("awards", all);
        }
        String id = p.get("userID").getAsString();
        JsonObject a = all.getAsJsonObject(id);
        if (a == null) {
            a = new JsonObject();
            a.addProperty("integral", 0);
            a.add("holdAwards", new JsonArray());
            a.add("awardMap", new JsonArray());
            all.add(id, a);
        }
        return a;
    }

    private static JsonObject account(JsonObject parent) {
        JsonObject o = parent.deepCopy();
        o.remove("password");
        o.remove("smsCode");
        return o;
    }
}
