// Stand-in server endpoints of the home-school jobs (part of the stand-in for the app's servers, see
// StubServer): teacher notices, surveys, oral homework with its qiniu upload, and the parent rewards.
// Each answer is computed from the store (seed.json keys notices, surveys, oralWorks, awards) and the
// request, in the shape the app's parser for that call reads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

final class SchoolRoutes {

    private final JsonObject store;

    private SchoolRoutes(JsonObject store) {
        this.store = store;
    }

    static void register(Map<String, StubServer.Handler> routes, JsonObject store) {
        SchoolRoutes r = new SchoolRoutes(store);
        routes.put("parent/normal-notice/detail", r::noticeDetail);
        routes.put("parent/survey/survey-detail", r::surveyDetail);
        routes.put("parent/survey/submit-survey", r::submitSurvey);
        routes.put("parent/oral/oral-info", r::oralInfo);
        routes.put("parent/oral/submit-oral", r::submitOral);
        routes.put("parent/oral/delete-oral", r::deleteOral);
        routes.put("parent/user/get-qiniu-token", r::qiniuToken);
        // upload.qiniup.com: the multipart upload (fields token, key, file) is posted to the root.
        routes.put("", r::qiniuUpload);
        routes.put("parent/parent-award/main-page", r::awardMainPage);
        routes.put("parent/parent-award/give-award", r::giveAward);
        routes.put("parent/parent-award/record-list", r::awardRecords);
    }

    private JsonObject byNoticeId(String key, String noticeId) {
        for (JsonElement e : StubServer.arrayOf(store, key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("noticeId").getAsString().equals(noticeId)) {
                return o;
            }
        }
        return null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** A JSON text sent as one field of the request (an array or object), or null. */
    private static JsonElement json(String text) {
        try {
            return text == null ? null : JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The notice fields NoticeResult / NoticeDetailResult.NoticeInfo read; the message as a JSON text. */
    private static JsonObject noticeInfo(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.remove("commits");
        o.addProperty("message", n.get("message").toString());
        return o;
    }

    private JsonObject noticeDetail(StubServer.Request r) {
        if (StubServer.parentOf(store, r) == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject n = byNoticeId("notices", String.valueOf(r.param("noticeId")));
        if (n == null) {
            return StubServer.fail("30001", "no such notice");
        }
        return StubServer.ok(noticeInfo(n));
    }

    /** The survey as ResearchDetailResult reads it: options (with counts) as a JSON text, this parent's answer. */
    private JsonObject surveyView(JsonObject s, JsonObject p) {
        JsonObject data = s.deepCopy();
        data.remove("options");
        data.remove("answers");
        data.addProperty("text", s.get("text").toString());
        JsonArray options = s.getAsJsonArray("options").deepCopy();
        int total = 0;
        for (JsonElement e : options) {
            total += e.getAsJsonObject().get("num").getAsInt();
        }
        for (JsonElement e : options) {
            JsonObject o = e.getAsJsonObject();
            o.addProperty("percent", total == 0 ? 0 : Math.round(o.get("num").getAsInt() * 100f / total));
        }
        data.addProperty("detail", options.toString());
        JsonObject answers = s.getAsJsonObject("answers");
        String id = p.get("userID").getAsString();
        data.add("result", answers.has(id) ? answers.get(id).deepCopy() : new JsonArray());
        return data;
    }

    private JsonObject surveyDetail(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject s = byNoticeId("surveys", String.valueOf(r.param("noticeId")));
        if (s == null) {
            return StubServer.fail("30001", "no such survey");
        }
        return StubServer.ok(surveyView(s, p));
    }

    /** Stores the chosen options once per parent and counts the votes; later reads show them. */
    private JsonObject submitSurvey(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject s = byNoticeId("surveys", String.valueOf(r.param("noticeId")));
        if (s == null) {
            return StubServer.fail("30001", "no such survey");
        }
        JsonObject answers = s.getAsJsonObject("answers");
        String id = p.get("userID").getAsString();
        if (answers.has(id)) {
            return StubServer.fail("30002", "already voted");
        }
        if (s.get("endTime").getAsLong() < now()) {
            return StubServer.fail("30003", "survey ended");
        }
        JsonElement result = json(r.param("result"));
        int max = Math.max(1, s.get("num").getAsInt());
        if (result == null || !result.isJsonArray() || result.getAsJsonArray().size() == 0
                || result.getAsJsonArray().size() > max) {
            return StubServer.fail("30004", "bad choice");
        }
        for (JsonElement chosen : result.getAsJsonArray()) {
            JsonObject option = null;
            for (JsonElement e : s.getAsJsonArray("options")) {
                if (e.getAsJsonObject().get("option").getAsString().equals(chosen.getAsString())) {
                    option = e.getAsJsonObject();
                }
            }
            if (option == null) {
                return StubServer.fail("30004", "bad choice");
            }
            option.addProperty("num", option.get("num").getAsInt() + 1);
            JsonObject voter = new JsonObject();
            voter.addProperty("name", p.get("userName").getAsString());
            voter.addProperty("photo", p.get("headPhoto").getAsString());
            if (!option.has("userList")) {
                option.add("userList", new JsonArray());
            }
            option.getAsJsonArray("userList").add(voter);
        }
        answers.add(id, result);
        return StubServer.ok(surveyView(s, p));
    }

    /**
     * The oral homework and its submissions, newest first, as NoticeDetailResult reads them. oralId "0"
     * is the first page; a later page holds the submissions older than the oralId sent.
     */
    private JsonObject oralInfo(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject n = byNoticeId("oralWorks", String.valueOf(r.param("noticeId")));
        if (n == null) {
            return StubServer.fail("30001", "no such notice");
        }
        long before = r.param("oralId") == null || "0".equals(r.param("oralId"))
                ? Long.MAX_VALUE : Long.parseLong(r.param("oralId"));
        int pageSize = r.param("pageSize") == null ? 10 : Integer.parseInt(r.param("pageSize"));
        String id = p.get("userID").getAsString();
        JsonArray list = new JsonArray();
        boolean committed = false;
        JsonArray commits = n.getAsJsonArray("commits");
        for (int i = commits.size() - 1; i >= 0; i--) {
            JsonObject c = commits.get(i).getAsJsonObject();
            boolean self = c.get("userID").getAsString().equals(id);
            committed |= self;
            if (c.get("oralId").getAsLong() < before && list.size() < pageSize) {
                JsonObject o = new JsonObject();
                o.add("oralId", c.get("oralId"));
                o.add("parentName", c.get("parentName"));
                o.add("headPic", c.get("headPic"));
                o.addProperty("content", c.get("content").toString());
                o.add("createTime", c.get("createTime"));
                o.addProperty("isSelf", self ? 1 : 0);
                list.add(o);
            }
        }
        JsonObject info = noticeInfo(n);
        info.addProperty("isCommit", committed ? 1 : 0);
        JsonObject data = new JsonObject();
        data.add("info", info);
        data.add("commitList", list);
        return StubServer.ok(data);
    }

    /** Stores the parent's submission (recording or pictures, uploaded before); later reads list it. */
    private JsonObject submitOral(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject n = byNoticeId("oralWorks", String.valueOf(r.param("noticeId")));
        if (n == null) {
            return StubServer.fail("30001", "no such notice");
        }
        if (n.get("isFinish").getAsInt() == 1 || n.get("endTime").getAsLong() < now()) {
            return StubServer.fail("30003", "practice ended");
        }
        JsonElement content = json(r.param("content"));
        if (content == null || !content.isJsonObject()) {
            return StubServer.fail("30004", "no content");
        }
        JsonObject audio = content.getAsJsonObject().getAsJsonObject("audio");
        boolean imageMode = n.get("imageMode").getAsInt() == 1;
        if (imageMode ? !content.getAsJsonObject().has("pic")
                : audio == null || !audio.has("url") || audio.get("url").getAsString().isEmpty()) {
            return StubServer.fail("30004", "no content");
        }
        JsonArray commits = n.getAsJsonArray("commits");
        long oralId = 1;
        for (JsonElement e : commits) {
            oralId = Math.max(oralId, e.getAsJsonObject().get("oralId").getAsLong() + 1);
        }
        JsonObject c = new JsonObject();
        c.addProperty("oralId", String.valueOf(oralId));
        c.add("userID", p.get("userID"));
        c.add("parentName", p.get("userName"));
        c.add("headPic", p.get("headPhoto"));
        c.add("content", content);
        c.addProperty("createTime", now());
        commits.add(c);
        JsonObject data = new JsonObject();
        data.addProperty("oralId", String.valueOf(oralId));
        return StubServer.ok(data);
    }

    /** Removes one of the parent's own submissions. */
    private JsonObject deleteOral(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        String oralId = String.valueOf(r.param("oralId"));
        for (JsonElement e : StubServer.arrayOf(store, "oralWorks")) {
            JsonArray commits = e.getAsJsonObject().getAsJsonArray("commits");
            for (int i = 0; i < commits.size(); i++) {
                JsonObject c = commits.get(i).getAsJsonObject();
                if (c.get("oralId").getAsString().equals(oralId)) {
                    if (!c.get("userID").getAsString().equals(p.get("userID").getAsString())) {
                        return StubServer.fail("30005", "not your practice");
                    }
                    commits.remove(i);
                    return StubServer.ok(new JsonObject());
                }
            }
        }
        return StubServer.fail("30001", "no such practice");
    }

    /**
     * An upload token for qiniu. The app encrypts its token request with a key it does not have here
     * and reads token/domainName from "data" (its encrypted "resp" copy is left out).
     */
    private JsonObject qiniuToken(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        JsonArray tokens = StubServer.arrayOf(store, "qiniuTokens");
        String token = "qiniu-" + p.get("userID").getAsString() + "-" + (tokens.size() + 1);
        tokens.add(token);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("expiredTimeStamp", now() + 3600);
        data.addProperty("domainName", "https://cdn.example");
        return StubServer.ok(data);
    }

    /** The qiniu upload: a known token stores the file under its key and answers {"key":...} as qiniu does. */
    private JsonObject qiniuUpload(StubServer.Request r) {
        JsonObject answer = new JsonObject();
        String token = r.param("token");
        boolean known = false;
        // Any token this stub handed out is accepted, with no check of its expiredTimeStamp, while
        // qiniu rejects an upload token past its deadline.
        for (JsonElement e : StubServer.arrayOf(store, "qiniuTokens")) {
            known |= e.getAsString().equals(token);
        }
        if (!known || r.param("key") == null || r.param("file") == null) {
            answer.addProperty("error", "bad token or no file");
            return answer;
        }
        JsonObject file = new JsonObject();
        file.addProperty("key", r.param("key"));
        file.addProperty("token", token);
        file.addProperty("fileName", r.param("file"));
        StubServer.arrayOf(store, "qiniuFiles").add(file);
        // Only the key is answered, while qiniu's default upload answer also carries the stored
        // file's hash.
        answer.addProperty("key", r.param("key"));
        return answer;
    }

    /** The parent's reward state under "awards" by user id: integral, held cards by subject, given cards, records. */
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
            a.add("records", new JsonArray());
            all.add(id, a);
        }
        return a;
    }

    /** The number of award cards the parent holds and has not given yet (the study centre's and reward page's count). */
    static int heldAwardCount(JsonObject store, JsonObject p) {
        JsonObject all = store.getAsJsonObject("awards");
        JsonObject a = all == null ? null : all.getAsJsonObject(p.get("userID").getAsString());
        int count = 0;
        for (JsonElement s : a == null ? new JsonArray() : a.getAsJsonArray("holdAwards")) {
            count += s.getAsJsonObject().getAsJsonArray("cardList").size();
        }
        return count;
    }

    /** The reward page as RewardPageResult reads it (Gson names). */
    private JsonObject awardMainPage(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject award = awards(p);
        JsonObject data = new JsonObject();
        data.add("integral", award.get("integral"));
        JsonArray held = new JsonArray();
        for (JsonElement s : award.getAsJsonArray("holdAwards")) {
            if (s.getAsJsonObject().getAsJsonArray("cardList").size() > 0) {
                held.add(s.deepCopy());
            }
        }
        data.add("holdAwards", held);
        data.add("awardMap", award.get("awardMap").deepCopy());
        data.addProperty("holdsAwardCount", heldAwardCount(store, p));
        data.add("studentName", p.get("studentName"));
        JsonObject share = new JsonObject();
        share.addProperty("giveCount", award.getAsJsonArray("awardMap").size());
        share.addProperty("keepDays", 7);
        data.add("share", share);
        return StubServer.ok(data);
    }

    /**
     * Gives every held card: each moves to the given cards with status 1, its points are added to the
     * integral and a record of today is written. Answers the points given (DistributeResult.integral).
     */
    private JsonObject giveAward(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        JsonObject award = awards(p);
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now);
        String time = new SimpleDateFormat("MM-dd HH:mm", Locale.US).format(now);
        JsonArray records = award.getAsJsonArray("records");
        JsonObject today = null;
        for (JsonElement e : records) {
            if (e.getAsJsonObject().get("date").getAsString().equals(day)) {
                today = e.getAsJsonObject();
            }
        }
        int points = 0;
        int given = 0;
        for (JsonElement s : award.getAsJsonArray("holdAwards")) {
            JsonObject subject = s.getAsJsonObject();
            for (JsonElement c : subject.getAsJsonArray("cardList")) {
                JsonObject card = c.getAsJsonObject().deepCopy();
                card.addProperty("status", 1);
                award.getAsJsonArray("awardMap").add(card);
                int integral = card.has("integral") ? card.get("integral").getAsInt() : 0;
                points += integral;
                given++;
                if (today == null) {
                    today = new JsonObject();
                    today.addProperty("date", day);
                    today.add("list", new JsonArray());
                    records.add(today);
                }
                JsonObject record = new JsonObject();
                record.add("type", card.get("type"));
                record.addProperty("integeral", integral);
                record.addProperty("cause", "家长奖励");
                record.add("cardType", card.get("cardType"));
                record.add("subject", subject.get("subject"));
                record.add("giveRole", p.get("role"));
                record.addProperty("giveTime", time);
                record.addProperty("getTime", time);
                today.getAsJsonArray("list").add(record);
            }
            subject.add("cardList", new JsonArray());
        }
        if (given == 0) {
            return StubServer.fail("40001", "no award to give");
        }
        award.addProperty("integral", award.get("integral").getAsLong() + points);
        JsonObject data = new JsonObject();
        data.addProperty("integral", points);
        return StubServer.ok(data);
    }

    /** The award records by day, newest day first, as IntegralRecordResponse reads them. */
    private JsonObject awardRecords(StubServer.Request r) {
        JsonObject p = StubServer.parentOf(store, r);
        if (p == null) {
            return StubServer.notLoggedIn();
        }
        JsonArray records = awards(p).getAsJsonArray("records");
        JsonArray days = new JsonArray();
        for (int i = records.size() - 1; i >= 0; i--) {
            days.add(records.get(i).deepCopy());
        }
        return StubServer.ok(days);
    }
}
