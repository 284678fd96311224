// Stand-in server endpoints of the learn park and live classes (part of the stand-in for the app's servers, see
// StubServer): courses by grade, my courses, the live course detail pages, the order of a live class (left unpaid:
// payment goes through the Ping++ stand-in), and the class choice after a purchase.
// Each answer is computed from the store (seed.json keys products, learnBanners, liveGrades, myCourses, liveTeachers,
// liveCourses, liveClasses, liveAddress, liveOrders) and the request, in the shape the app's parser for that call reads.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class LearnParkRoutes {

    private final JsonObject store;

    private LearnParkRoutes(JsonObject store) {
        this.store = store;
    }

    static void register(Map<String, StubServer.Handler> routes, JsonObject store) {
        LearnParkRoutes r = new LearnParkRoutes(store);
        routes.put("parent/learning-center/index", r::learningCenter);
        routes.put("parent/learning-center/get-grade-course", r::gradeCourse);
        routes.put("parent/learning-center/my-course-list", r.loggedIn(r::myCourseList));
        routes.put("parent/live/get-my-course-info", r.loggedIn(r::myCourseInfo));
        routes.put("parent/live/get-new-my-course-info", r.loggedIn(r::myCourseInfo));
        routes.put("parent/live/get-teacher-info", r.loggedIn(r::teacherInfo));
        routes.put("parent/live/teacher-class", r.loggedIn(r::teacherClass));
        routes.put("parent/live/purchase-course-success", r.loggedIn(r::purchaseSuccess));
        routes.put("parent/live/product-class-info", r.loggedIn(r::productClassInfo));
        routes.put("parent/live/add-address", r.loggedIn(r::addAddress));
        routes.put("parent/live/choose-class", r.loggedIn(r::chooseClass));
        routes.put("parent/live/get-course-plan", r.loggedIn(r::coursePlan));
        routes.put("parent/live/product-info", r.loggedIn(r::productClassInfo));
        routes.put("parent/live/address-info", r.loggedIn(r::addressInfo));
        routes.put("parent/live/get-class-info", r.loggedIn(r::classInfo));
        routes.put("parent/live/submit-course", r::addAddress);
        routes.put("parent/live/create-order", r.loggedIn(r::createOrder));
        routes.put("parent/live/free-buy", r.loggedIn(r::freeBuy));
    }

    /** Answers "not logged in" unless the request's token names a parent of the store. */
    private StubServer.Handler loggedIn(StubServer.Handler h) {
        return req -> StubServer.parentOf(store, req) == null ? StubServer.notLoggedIn() : h.handle(req);
    }

    private JsonArray array(String key) {
        return StubServer.arrayOf(store, key);
    }

    private JsonObject find(String key, String field, String value) {
        for (JsonElement e : array(key)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) ? o.get(key).getAsString() : "";
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject c = new JsonObject();
        for (String k : keys) {
            if (from.has(k)) {
                c.add(k, from.get(k).deepCopy());
            }
        }
        return c;
    }

    /** The live courses of a grade (the first stored grade when none is asked). */
    private JsonObject gradeList(StubServer.Request r) {
        String grade = r.param("grade");
        for (JsonElement e : array("liveGrades")) {
            JsonObject g = e.getAsJsonObject();
            if (grade == null || g.get("grade").getAsString().equals(grade)) {
                return g.deepCopy();
            }
        }
        JsonObject empty = new JsonObject();
        empty.addProperty("grade", Integer.parseInt(grade));
        empty.addProperty("gradeName", "");
        empty.add("course", new JsonArray());
        return empty;
    }

    private JsonObject learningCenter(StubServer.Request r) {
        JsonObject data = new JsonObject();
        data.add("productList", array("products").deepCopy());
        data.add("banner", array("learnBanners").deepCopy());
        data.add("liveList", gradeList(r));
        return StubServer.ok(data);
    }

    private JsonObject gradeCourse(StubServer.Request r) {
        JsonObject data = new JsonObject();
        data.add("liveList", gradeList(r));
        return StubServer.ok(data);
    }

    private JsonObject myCourses() {
        JsonObject mine = store.getAsJsonObject("myCourses");
        if (mine == null) {
            mine = new JsonObject();
            store.add("myCourses", mine);
        }
        return mine;
    }

    /** My courses: the live classes bought, the products bought and the ended classes. */
    private JsonObject myCourseList(StubServer.Request r) {
        JsonObject mine = myCourses();
        JsonObject data = new JsonObject();
        for (String k : new String[]{"liveList", "learnList", "hasEndList"}) {
            data.add(k, mine.has(k) ? mine.get(k).deepCopy() : new JsonArray());
        }
        return StubServer.ok(data);
    }

    private JsonObject liveClass(StubServer.Request r) {
        return find("liveClasses", "classId", String.valueOf(r.param("classId")));
    }

    /** The lessons of a class with their feedback, and the class banner. */
    private JsonObject myCourseInfo(StubServer.Request r) {
        JsonObject c = liveClass(r);
        if (c == null) {
            return StubServer.fail("30002", "no such class");
        }
        JsonObject data = new JsonObject();
        data.addProperty("url", str(c, "banner"));
        data.addProperty("isShowGeneralPractice", 0);
        data.add("lessonList", c.has("lessons") ? c.get("lessons").deepCopy() : new JsonArray());
        return StubServer.ok(data);
    }

    /** The class tutor's contact and the rewards of the class. */
    private JsonObject teacherInfo(StubServer.Request r) {
        JsonObject c = liveClass(r);
        if (c == null) {
            return StubServer.fail("30002", "no such class");
        }
        JsonObject t = find("liveTeachers", "teacherId", str(c, "teacherId"));
        JsonObject data = new JsonObject();
        data.addProperty("teacherWx", str(t, "wx"));
        data.addProperty("teacherNickname", str(t, "nickname"));
        data.addProperty("QRCode", "");
        data.addProperty("cyvoRioId", str(t, "cyvoRioId"));
        data.addProperty("coin", t == null ? 0 : t.get("coin").getAsInt());
        data.addProperty("powerCard", t == null ? 0 : t.get("powerCard").getAsInt());
        return StubServer.ok(data);
    }

    /** The teacher and the other classes the teacher gives in a grade (the teacher's own grade when none is asked). */
    private JsonObject teacherClass(StubServer.Request r) {
        JsonObject t = find("liveTeachers", "teacherId", String.valueOf(r.param("teacherId")));
        if (t == null) {
            return StubServer.fail("30003", "no such teacher");
        }
        int grade = r.param("grade") == null ? t.get("grade").getAsInt() : Integer.parseInt(r.param("grade"));
        JsonObject data = copy(t, "teacherId", "name", "avatar", "desc");
        data.addProperty("grade", grade);
        JsonArray classes = new JsonArray();
        for (JsonElement e : array("liveClasses")) {
            JsonObject c = e.getAsJsonObject();
            if (str(c, "teacherId").equals(str(t, "teacherId")) && c.get("grade").getAsInt() == grade
                    && !str(c, "classId").equals(r.param("classId"))) {
                classes.add(copy(c, "classId", "courseName", "dateDuration", "studentsNum", "maxNum", "price",
                        "originPrice", "discount", "webUrl", "descImg", "recommend", "sellOut"));
            }
        }
        data.add("classList", classes);
        return StubServer.ok(data);
    }

    private JsonObject myLiveCourse(String courseId) {
        JsonArray list = myCourses().getAsJsonArray("liveList");
        for (JsonElement e : list == null ? new JsonArray() : list) {
            if (str(e.getAsJsonObject(), "courseId").equals(courseId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The welcome page after a purchase: the class chosen for the course so far ("0" for none) and how to reach us. */
    private JsonObject purchaseSuccess(StubServer.Request r) {
        String courseId = String.valueOf(r.param("courseId"));
        JsonObject mine = myLiveCourse(courseId);
        JsonObject course = find("liveCourses", "courseId", courseId);
        if (mine == null || course == null) {
            return StubServer.fail("30001", "course not bought");
        }
        JsonObject data = new JsonObject();
        data.addProperty("telephone", str(course, "telephone"));
        data.addProperty("classId", str(mine, "classId"));
        data.addProperty("webUrl", str(course, "webUrl"));
        data.addProperty("isNeedAddAddress", course.get("isOnlyNeedMobile").getAsInt() == 1 ? 0 : 1);
        return StubServer.ok(data);
    }

    /**
     * The classes of a course to choose from: one product whose days and times are those of the course's classes
     * that are not full, the day and time rows, and the stored address.
     */
    private JsonObject productClassInfo(StubServer.Request r) {
        JsonObject course = find("liveCourses", "courseId", String.valueOf(r.param("courseId")));
        if (course == null) {
            return StubServer.fail("30001", "no such course");
        }
        JsonArray days = new JsonArray();
        JsonArray times = new JsonArray();
        JsonArray productDays = new JsonArray();
        boolean sellOut = true;
        for (JsonElement e : array("liveClasses")) {
            JsonObject c = e.getAsJsonObject();
            if (!str(c, "courseId").equals(str(course, "courseId"))
                    || c.get("studentsNum").getAsInt() >= c.get("maxNum").getAsInt()) {
                continue;
            }
            sellOut = false;
            JsonObject day = new JsonObject();
            day.addProperty("dayKey", str(c, "dayKey"));
            day.addProperty("day", str(c, "day"));
            day.addProperty("date", "");
            days.add(day.deepCopy());
            JsonObject time = new JsonObject();
            time.addProperty("timeKey", str(c, "timeKey"));
            time.addProperty("time", str(c, "time"));
            times.add(time.deepCopy());
            JsonObject slot = copy(c, "classId", "timeKey", "time", "price", "originPrice");
            slot.addProperty("totalClass", c.getAsJsonArray("plan").size());
            slot.addProperty("courseClass", str(c, "courseName"));
            slot.addProperty("classDateTxt", str(c, "dateDuration"));
            JsonArray slots = new JsonArray();
            slots.add(slot);
            day.add("timeList", slots);
            productDays.add(day);
        }
        JsonObject product = copy(course, "name", "title", "type", "desc", "joinNum", "productId", "isOnlyNeedMobile");
        product.add("dayList", productDays);
        JsonArray products = new JsonArray();
        products.add(product);
        JsonObject data = new JsonObject();
        data.addProperty("sellOut", sellOut ? 1 : 0);
        data.addProperty("onClassTime", str(course, "onClassTime"));
        data.add("productList", products);
        data.add("dayList", days);
        data.add("timeList", times);
        data.add("addressInfo", store.has("liveAddress") ? store.get("liveAddress").deepCopy() : new JsonObject());
        return StubServer.ok(data);
    }

    /** Stores the contact sent (a phone only, or a full delivery address). */
    private JsonObject addAddress(StubServer.Request r) {
        JsonObject address = store.has("liveAddress") ? store.getAsJsonObject("liveAddress") : new JsonObject();
        for (String k : new String[]{"name", "mobile", "province", "city", "distinct", "address"}) {
            if (r.param(k) != null) {
                address.addProperty(k, r.param(k));
            }
        }
        store.add("liveAddress", address);
        return StubServer.ok(new JsonObject());
    }

    /** Puts the bought course into the chosen class: my courses and the welcome page show that class from now on. */
    private JsonObject chooseClass(StubServer.Request r) {
        JsonObject mine = myLiveCourse(String.valueOf(r.param("courseId")));
        JsonObject c = liveClass(r);
        if (mine == null || c == null || !str(c, "courseId").equals(str(mine, "courseId"))) {
            return StubServer.fail("30004", "no such class for this course");
        }
        if (c.get("studentsNum").getAsInt() >= c.get("maxNum").getAsInt()) {
            return StubServer.fail("30005", "class full");
        }
        c.addProperty("studentsNum", c.get("studentsNum").getAsInt() + 1);
        mine.addProperty("classId", str(c, "classId"));
        mine.addProperty("teacherId", str(c, "teacherId"));
        return StubServer.ok(new JsonObject());
    }

    /** The lesson plan of a class. */
    private JsonObject coursePlan(StubServer.Request r) {
        JsonObject c = liveClass(r);
        if (c == null) {
            return StubServer.fail("30002", "no such class");
        }
        JsonObject data = new JsonObject();
        data.add("classList", c.get("plan").deepCopy());
        return StubServer.ok(data);
    }

    private JsonObject addressInfo(StubServer.Request r) {
        JsonObject data = new JsonObject();
        data.add("addressInfo", store.has("liveAddress") ? store.get("liveAddress").deepCopy() : new JsonObject());
        return StubServer.ok(data);
    }

    /** A class as the order page shows it, with its course's contact rule. */
    private JsonObject classInfo(StubServer.Request r) {
        JsonObject c = liveClass(r);
        if (c == null) {
            return StubServer.fail("30002", "no such class");
        }
        JsonObject course = find("liveCourses", "courseId", str(c, "courseId"));
        JsonObject data = copy(c, "classId", "courseName", "price", "originPrice");
        data.addProperty("listImg", str(c, "descImg"));
        data.addProperty("courseDuring", str(c, "time"));
        data.addProperty("courseWeek", str(c, "day"));
        data.addProperty("startToEnd", str(c, "dateDuration"));
        data.addProperty("productId", str(course, "productId"));
        data.addProperty("dateText", str(c, "day") + " " + str(c, "time"));
        data.addProperty("lessonCount", c.getAsJsonArray("plan").size() + "节");
        data.addProperty("totalClass", c.getAsJsonArray("plan").size());
        data.addProperty("isOnlyNeedMobile", course == null ? 0 : course.get("isOnlyNeedMobile").getAsInt());
        return StubServer.ok(data);
    }

    /** An unpaid order for a class; "10002" when the parent has the course already. */
    private JsonObject createOrder(StubServer.Request r) {
        JsonObject c = liveClass(r);
        if (c == null) {
            return StubServer.fail("30002", "no such class");
        }
        if (myLiveCourse(str(c, "courseId")) != null) {
            return StubServer.fail("10002", "course bought already");
        }
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "lo" + (array("liveOrders").size() + 1));
        order.addProperty("classId", str(c, "classId"));
        order.addProperty("courseId", str(c, "courseId"));
        order.addProperty("price", str(c, "price"));
        order.addProperty("payChannel", String.valueOf(r.param("mobile")));
        order.addProperty("paid", false);
        array("liveOrders").add(order);
        return StubServer.ok(order.deepCopy());
    }

    /** A class that costs nothing joins my courses at once. */
    private JsonObject freeBuy(StubServer.Request r) {
        JsonObject c = liveClass(r);
        if (c == null || !"0".equals(str(c, "price"))) {
            return StubServer.fail("30006", "not a free class");
        }
        JsonObject mine = copy(c, "courseId", "classId", "courseName", "teacherId", "price");
        mine.addProperty("hsClass", 0);
        mine.addProperty("total", c.getAsJsonArray("plan").size());
        JsonArray list = myCourses().getAsJsonArray("liveList");
        if (list == null) {
            list = new JsonArray();
            myCourses().add("liveList", list);
        }
        list.add(mine);
        return StubServer.ok(new JsonObject());
    }
}
