// Stand-in server endpoints of the account jobs (part of the stand-in for the app's servers, see StubServer):
// SMS codes, forgotten password, linking a child (student) account, the parent role and the APK download of an
// app update. Login, user info, logout and the version check are in StubServer. The store's "parents" are the
// accounts (their "smsCode" is the code every SMS sends), "students" the child accounts a parent may link.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class AccountRoutes {

    private final JsonObject store;

    private AccountRoutes(JsonObject store) {
        this.store = store;
    }

    static void register(Map<String, StubServer.Handler> routes, JsonObject store) {
        AccountRoutes r = new AccountRoutes(store);
        routes.put("parent/user-new/send-sms-code", r::sendSmsCode);
        routes.put("common/sms/sendcode", r::sendSmsCode);
        routes.put("common/sms/verifycode", r::verifyCode);
        routes.put("parent/user/forget-password", r::forgetPassword);
        routes.put("parent/user/check-student-mobile", r::checkStudentMobile);
        routes.put("parent/user/relation-student", r::relationStudent);
        routes.put("parent/user-new/create-parent-role", r::createParentRole);
        routes.put("download/parent.apk", request -> StubServer.ok(store.getAsJsonObject("version")));
    }

    private JsonObject byMobile(String key, String mobile) {
        for (JsonElement e : StubServer.arrayOf(store, key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("mobile").getAsString().equals(mobile)) {
                return o;
            }
        }
        return null;
    }

    /** Login code (mobile in the query) or forgotten-password code (actionType forgetpwd: the parent must exist). */
    private JsonObject sendSmsCode(StubServer.Request r) {
        String mobile = r.param("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return StubServer.fail("20000", "手机号格式不正确");
        }
        if ("forgetpwd".equals(r.param("actionType")) && byMobile("parents", mobile) == null) {
            return StubServer.fail("20019", "手机号未注册");
        }
        return StubServer.ok(new JsonObject());
    }

    /** The code the parent was sent (its "smsCode"). */
    private JsonObject verifyCode(StubServer.Request r) {
        JsonObject p = byMobile("parents", r.param("mobile"));
        if (p == null || !p.get("smsCode").getAsString().equals(r.param("code"))) {
            return StubServer.fail("20021", "验证码不正确");
        }
        return StubServer.ok(new JsonObject());
    }

    /** Sets the parent's password when the verified code comes along. */
    private JsonObject forgetPassword(StubServer.Request r) {
        JsonObject p = byMobile("parents", r.param("mobile"));
        if (p == null || !p.get("smsCode").getAsString().equals(r.param("passwordCode"))) {
            return StubServer.fail("20021", "验证码不正确");
        }
        String password = r.param("newPassword");
        if (password == null || password.length() < 6) {
            return StubServer.fail("20000", "密码格式不正确");
        }
        p.addProperty("password", password);
        return StubServer.ok(new JsonObject());
    }

    private JsonObject checkStudentMobile(StubServer.Request r) {
        if (StubServer.parentOf(store, r) == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject s = byMobile("students", r.param("mobile"));
        if (s == null) {
            return StubServer.fail("20019", "手机号未注册");
        }
        return s.has("parentID") ? StubServer.fail("50004", "帐号已关联,请重新填写") : StubServer.ok(new JsonObject());
    }

    /**
     * Links a student to the parent: type "0" by the student's mobile and password, type "1" the student registered
     * with the parent's own mobile. Answers the parent's account (DetailResponse), now bound.
     */
    private JsonObject relationStudent(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        boolean own = "1".equals(r.param("type"));
        JsonObject s = byMobile("students", own ? p.get("mobile").getAsString() : r.param("mobile"));
        if (s == null) {
            return StubServer.fail("20019", "手机号未注册");
        }
        if (s.has("parentID")) {
            return StubServer.fail("50004", "帐号已关联,请重新填写");
        }
        if (!own && !s.get("password").getAsString().equals(r.param("password"))) {
            return StubServer.fail("20001", "用户名或者密码错误");
        }
        s.addProperty("parentID", p.get("parentID").getAsString());
        p.addProperty("studentName", s.get("name").getAsString());
        p.addProperty("hasbindStudent", true);
        return StubServer.ok(StubServer.account(p));
    }

    /** Sets the parent's role code (1..6, 20 other). */
    private JsonObject createParentRole(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        String role = r.param("roleCode");
        if (role == null || !role.matches("[1-6]|20")) {
            return StubServer.fail("20000", "参数错误");
        }
        p.addProperty("role", Integer.parseInt(role));
        return StubServer.ok(StubServer.account(p));
    }
}
