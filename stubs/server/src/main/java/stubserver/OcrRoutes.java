// Stand-in server endpoints of the homework check by photo and its history (OcrApiUrls, host api.service.example)
// and of its picture upload (ufile: the upload setting common/ufile/setting on secure-api.example, then the file
// itself; part of the stand-in for the app's servers, see StubServer). The OCR grading itself is a plain stand-in: each
// uploaded image holds one question, placed in the middle of the picture, and it is marked wrong when the image id
// is odd and right when it is even. Answers are computed from the store (seed.json key "ocr") and the request.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

final class OcrRoutes {

    /** Days per history page of piccorrect/picparent/historys. */
    static final int HISTORY_PAGE = 10;

    /**
     * The app's DES key as its code has it (com.cyvorio.rc.commons.xutils.DesCipher keyHead + keyTail, both blank
     * in the code). The "data" of historys and get-task-ocrresult is DES (ECB, PKCS#5/#7 padding) under this key,
     * then Base64, which is how the app decrypts it.
     */
    static final String DES_KEY = "" + "";

    /** Where the upload setting sends the pictures (multipart Authorization, FileName, file) and where they are then. */
    static final String UFILE_UPLOAD_PATH = "ufile/upload";
    static final String UFILE_DOMAIN = "https://cdn.example/ocr";

    private final JsonObject store;

    private OcrRoutes(JsonObject store) {
        this.store = store;
    }

    static void register(Map<String, StubServer.Handler> routes, JsonObject store) {
        OcrRoutes r = new OcrRoutes(store);
        routes.put("piccorrect/picparent/upload-question-pic", r::uploadQuestionPic);
        routes.put("piccorrect/picparent/get-task-ocrresult", r::taskResult);
        routes.put("piccorrect/picparent/feedback-to-ocrfault", r::feedback);
        routes.put("piccorrect/picparent/historys", r::histories);
        routes.put("piccorrect/picparent/del-history", r::deleteHistory);
        routes.put("piccorrect/picparent/del-all-historys", r::deleteAllHistories);
        routes.put("common/ufile/setting", r::ufileSetting);
        routes.put(UFILE_UPLOAD_PATH, r::ufileUpload);
    }

    private JsonObject ocr() {
        JsonObject o = store.getAsJsonObject("ocr");
        if (o == null) {
            o = new JsonObject();
            o.addProperty("nextId", 1);
            o.add("tasks", new JsonArray());
            store.add("ocr", o);
        }
        return o;
    }

    private boolean loggedIn(StubServer.Request r) {
        return StubServer.parentOf(store, r) != null;
    }

    private int nextId() {
        int id = ocr().get("nextId").getAsInt();
        ocr().addProperty("nextId", id + 1);
        return id;
    }

    /** The token's tasks, newest first. */
    private JsonArray tasks(String token) {
        JsonArray out = new JsonArray();
        JsonArray all = ocr().getAsJsonArray("tasks");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject t = all.get(i).getAsJsonObject();
            if (t.get("token").getAsString().equals(token)) {
                out.add(t);
            }
        }
        return out;
    }

    private JsonObject task(String token, String taskId) {
        for (JsonElement e : tasks(token)) {
            if (e.getAsJsonObject().get("taskId").getAsString().equals(taskId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject image(JsonObject task, String imgId) {
        for (JsonElement e : task.getAsJsonArray("images")) {
            if (e.getAsJsonObject().get("imgId").getAsString().equals(imgId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Registers an uploaded picture: taskId 0 opens a new task, another id adds the picture to that task. */
    private JsonObject uploadQuestionPic(StubServer.Request r) {
        if (!loggedIn(r)) {
            return StubServer.notLoggedIn();
        }
        String imgUrl = r.param("imgUrl");
        if (imgUrl == null || imgUrl.isEmpty()) {
            return StubServer.fail("30001", "imgUrl missing");
        }
        JsonObject task = task(r.param("token"), String.valueOf(r.param("taskId")));
        if (task == null) {
            long now = System.currentTimeMillis();
            task = new JsonObject();
            task.addProperty("taskId", nextId());
            task.addProperty("token", r.param("token"));
            task.addProperty("time", now / 1000);
            task.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(now)));
            task.addProperty("week", new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date(now)));
            task.add("images", new JsonArray());
            ocr().getAsJsonArray("tasks").add(task);
        }
        JsonObject img = new JsonObject();
        img.addProperty("imgId", nextId());
        img.addProperty("imgUrl", imgUrl);
        img.addProperty("feedback", 0);
        task.getAsJsonArray("images").add(img);
        JsonObject data = new JsonObject();
        data.addProperty("taskId", task.get("taskId").getAsInt());
        data.addProperty("imgId", img.get("imgId").getAsInt());
        return StubServer.ok(data);
    }

    /** The stand-in grading of one picture: one question, right when the image id is even. */
    private static JsonObject graded(JsonObject img) {
        boolean right = img.get("imgId").getAsInt() % 2 == 0;
        JsonObject question = new JsonObject();
        JsonArray pos = new JsonArray();
        pos.add(0.2);
        pos.add(0.4);
        pos.add(0.8);
        pos.add(0.6);
        question.add("pos", pos);
        question.addProperty("answer", right ? 1 : 0);
        question.addProperty("feedback", img.get("feedback").getAsInt());
        JsonObject content = new JsonObject();
        content.addProperty("data", "第1题");
        question.add("content", content);
        JsonArray result = new JsonArray();
        result.add(question);

        JsonObject d = new JsonObject();
        d.addProperty("imgId", img.get("imgId").getAsInt());
        d.addProperty("status", 1);
        d.addProperty("imgUrl", img.get("imgUrl").getAsString());
        d.addProperty("picUrl", img.get("imgUrl").getAsString());
        d.addProperty("picUlrMini", img.get("imgUrl").getAsString());
        d.addProperty("totalCount", 1);
        d.addProperty("totalQuestionCount", 1);
        d.addProperty("correctCount", right ? 1 : 0);
        d.addProperty("correctQuestionCount", right ? 1 : 0);
        d.addProperty("errorCount", right ? 0 : 1);
        d.addProperty("errorQuestionCount", right ? 0 : 1);
        d.addProperty("rightRate", right ? 100 : 0);
        d.add("result", result);
        return d;
    }

    private JsonObject taskResult(StubServer.Request r) {
        JsonObject task = task(r.param("token"), r.param("taskId"));
        JsonObject img = task == null ? null : image(task, r.param("imgId"));
        if (img == null) {
            return StubServer.fail("30002", "no such picture");
        }
        JsonObject data = new JsonObject();
        data.addProperty("taskId", task.get("taskId").getAsInt());
        JsonArray detail = new JsonArray();
        detail.add(graded(img));
        data.add("taskDetail", detail);
        return encrypted(data);
    }

    /** The parent marks the machine's judgement of a picture as wrong. */
    private JsonObject feedback(StubServer.Request r) {
        JsonObject task = task(r.param("token"), r.param("taskId"));
        JsonObject img = task == null ? null : image(task, r.param("imgId"));
        if (img == null) {
            return StubServer.fail("30002", "no such picture");
        }
        img.addProperty("feedback", 1);
        return StubServer.ok(new JsonObject());
    }

    /** One page (pageNo from 1) of the parent's checked tasks, newest first. */
    private JsonObject histories(StubServer.Request r) {
        if (!loggedIn(r)) {
            return StubServer.notLoggedIn();
        }
        JsonArray all = tasks(r.param("token"));
        int pageNo = Math.max(1, Integer.parseInt(r.params.getOrDefault("pageNo", "1")));
        int pages = (all.size() + HISTORY_PAGE - 1) / HISTORY_PAGE;
        int photos = 0;
        for (JsonElement t : all) {
            photos += t.getAsJsonObject().getAsJsonArray("images").size();
        }
        JsonArray list = new JsonArray();
        for (int i = (pageNo - 1) * HISTORY_PAGE; i < Math.min(all.size(), pageNo * HISTORY_PAGE); i++) {
            JsonObject t = all.get(i).getAsJsonObject();
            JsonObject day = new JsonObject();
            JsonArray detail = new JsonArray();
            int done = 0;
            for (JsonElement e : t.getAsJsonArray("images")) {
                detail.add(graded(e.getAsJsonObject()));
                done++;
            }
            day.addProperty("taskId", t.get("taskId").getAsString());
            day.addProperty("status", 1);
            day.addProperty("totalCnt", done);
            day.addProperty("completeCnt", done);
            day.add("time", t.get("time"));
            day.add("date", t.get("date"));
            day.add("week", t.get("week"));
            day.addProperty("picUrlMini", done == 0 ? "" : detail.get(0).getAsJsonObject().get("picUrl").getAsString());
            day.add("taskDetail", detail);
            list.add(day);
        }
        JsonObject data = new JsonObject();
        // CorrectRecordListFragment shows totalPages as the number of checked photos ("已批改N页题"), not of list pages.
        data.addProperty("totalPages", photos);
        data.addProperty("currentPageNo", pageNo);
        data.addProperty("nextPageNo", pageNo + 1);
        data.addProperty("hasMore", pageNo < pages ? 1 : 0);
        data.add("list", list);
        return encrypted(data);
    }

    /** taskId is a JSON array of the task ids to delete, e.g. ["5001","5003"]. */
    private JsonObject deleteHistory(StubServer.Request r) {
        if (!loggedIn(r) || r.param("taskId") == null) {
            return StubServer.fail("30003", "nothing to delete");
        }
        String ids = r.param("taskId");
        JsonArray all = ocr().getAsJsonArray("tasks");
        for (int i = all.size() - 1; i >= 0; i--) {
            JsonObject t = all.get(i).getAsJsonObject();
            if (t.get("token").getAsString().equals(r.param("token"))
                    && ids.contains("\"" + t.get("taskId").getAsString() + "\"")) {
                all.remove(i);
            }
        }
        return StubServer.ok(new JsonObject());
    }

    private JsonObject deleteAllHistories(StubServer.Request r) {
        if (!loggedIn(r)) {
            return StubServer.notLoggedIn();
        }
        JsonArray all = ocr().getAsJsonArray("tasks");
        for (int i = all.size() - 1; i >= 0; i--) {
            if (all.get(i).getAsJsonObject().get("token").getAsString().equals(r.param("token"))) {
                all.remove(i);
            }
        }
        return StubServer.ok(new JsonObject());
    }

    /**
     * The upload setting of ParentApi.buildEncryptedRequest's secured body: answers the envelope with "resp": the
     * setting under the request's own AES key and iv, Base64; the setting carries its status, as the app reads it.
     */
    private JsonObject ufileSetting(StubServer.Request r) {
        try {
            JsonObject token = StubServer.decryptSecured(r.body);
            JsonObject setting = StubServer.ok(null);
            setting.remove("data");
            setting.addProperty("token", "ufile-" + token.get("token").getAsString() + "-" + System.currentTimeMillis());
            setting.addProperty("expiredTimeStamp", System.currentTimeMillis() / 1000 + 3600);
            setting.addProperty("uploadUrl", "https://api.service.example/" + UFILE_UPLOAD_PATH);
            setting.addProperty("domainName", UFILE_DOMAIN);
            return StubServer.encryptSecured(r.body, setting);
        } catch (Exception e) {
            return StubServer.fail("40001", "bad secured request");
        }
    }

    /** A picture sent with a setting's token; it is then at UFILE_DOMAIN/FileName. */
    private JsonObject ufileUpload(StubServer.Request r) {
        String auth = r.param("Authorization");
        if (auth == null || !auth.startsWith("ufile-") || r.param("FileName") == null || r.param("file") == null) {
            return StubServer.fail("40003", "bad upload");
        }
        JsonArray files = ocr().getAsJsonArray("files");
        if (files == null) {
            files = new JsonArray();
            ocr().add("files", files);
        }
        files.add(UFILE_DOMAIN + "/" + r.param("FileName"));
        return StubServer.ok(new JsonObject());
    }

    /** The success envelope with "data" DES-encrypted as the app decrypts it; "" when the key cannot be used. */
    private static JsonObject encrypted(JsonObject data) {
        JsonObject o = StubServer.ok(null);
        o.addProperty("data", des(data.toString()));
        return o;
    }

    static String des(String clear) {
        try {
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES")
                    .generateSecret(new DESKeySpec(DES_KEY.getBytes(StandardCharsets.UTF_8))));
            return Base64.getEncoder().encodeToString(cipher.doFinal(clear.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            // A blank key (as the app's code has it) is not a DES key: nothing can be encrypted for the app.
            return "";
        }
    }
}
