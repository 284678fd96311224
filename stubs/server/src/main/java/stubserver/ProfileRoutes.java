// Stand-in server endpoints of the "me" tab jobs (part of the stand-in for the app's servers, see StubServer):
// feedback, change password and the profile edit (avatar). User info and login are in StubServer; the store's
// "parents" entries are the accounts and these posts change them. Each answer is computed from the store and the
// request, in the shape the app's parser reads (DetailResponse: the account in "data"). The upload tokens
// are answered by SchoolRoutes (qiniu) and OcrRoutes (ufile).
package stubserver;

import com.google.gson.JsonObject;

import java.util.Map;

final class ProfileRoutes {

    private final JsonObject store;

    private ProfileRoutes(JsonObject store) {
        this.store = store;
    }

    static void register(Map<String, StubServer.Handler> routes, JsonObject store) {
        ProfileRoutes r = new ProfileRoutes(store);
        routes.put("parent/user/feedback", r::feedback);
        routes.put("parent/user/modify-password", r::modifyPassword);
        routes.put("parent/user/modify-info", r::modifyInfo);
    }

    private static JsonObject account(JsonObject parent) {
        JsonObject o = parent.deepCopy();
        o.remove("password");
        o.remove("smsCode");
        return o;
    }

    /** FeedbackFragment: token + message; the message is kept under "feedback" with the parent's id. */
    private JsonObject feedback(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        String message = r.param("message");
        if (message == null || message.trim().isEmpty()) {
            return StubServer.fail("30001", "empty feedback");
        }
        JsonObject item = new JsonObject();
        item.addProperty("userID", p.get("userID").getAsString());
        item.addProperty("message", message);
        StubServer.arrayOf(store, "feedback").add(item);
        return StubServer.ok(new JsonObject());
    }

    /** ModifyPwdFragment: token, password (old), newPassword; answers the account with a fresh token. */
    private JsonObject modifyPassword(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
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

    /** SettingsUIFragment after an avatar upload: token, headphoto (the uploaded file's URL), sex (empty: kept). */
    private JsonObject modifyInfo(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        String headPhoto = r.param("headphoto");
        if (headPhoto != null && !headPhoto.isEmpty()) {
            p.addProperty("headPhoto", headPhoto);
        }
        String sex = r.param("sex");
        if (sex != null && !sex.isEmpty()) {
            p.addProperty("sex", sex);
        }
        return StubServer.ok(account(p));
    }
}
