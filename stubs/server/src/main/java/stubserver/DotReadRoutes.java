// Stand-in server endpoints of the dot-read books (com.cyvorio.dotread: shelf, add books by grade and
// publisher, reader pages, the buy screen and its secured order/verify) and of the book SDK's host
// book.velvalix.example (order sync and book list, plain JSON without the envelope). Part of the stand-in
// for the app's servers, see StubServer. Answers are computed from the store's "dotread" key and the request.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Map;


/**
 * Registers path handlers into the shared route map, most of them wrapped by loggedIn, which looks
 * up the parent with StubServer.parentOf and answers notLoggedIn when there is none. The handlers
 * read and change the store's "dotread" object in place, so shelf edits, reading progress and the
 * last grade/publisher search carry over to later requests; shelfOf creates a parent's shelf,
 * keyed by userID, on first use. The unlock handler decrypts the secured body and copies its token
 * into the request params before parentOf can find the parent. It then appends a charge with paid
 * set to false to "orders" and answers it encrypted with the request's key, and payVerify answers
 * "80003" for a charge whose paid is false. The two book SDK handlers return bare JSON objects
 * without the ok/fail envelope, and sdkBookList builds grade and term groups by splitting each SDK
 * book's "grade" on "·".
 */
final class DotReadRoutes {

    private final JsonObject store;

    private DotReadRoutes(JsonObject store) {
        this.store = store;
    }

    static void register(Map<String, StubServer.Handler> routes, JsonObject store) {
        DotReadRoutes r = new DotReadRoutes(store);
        routes.put("dotread/shelf/get-books", r.loggedIn(r::shelf));
        routes.put("dotread/shelf/add-book", r.loggedIn(r::addBook));
        routes.put("dotread/shelf/remove-book", r.loggedIn(r::removeBook));
        routes.put("dotread/shelf/record-process", r.loggedIn(r::recordProcess));
        routes.put("dotread/book/get-all-grade-publishers", r.loggedIn(r::gradePublishers));
        routes.put("dotread/book/get-grade-publisher-books", r.loggedIn(r::gradePublisherBooks));
        routes.put("dotread/book/get-book-items", r.loggedIn(r::bookItems));
        routes.put("dotread/book/get-page-detail", r.loggedIn(r::pageDetail));
        routes.put("dotread/book/dot-read-recommend", r.loggedIn(r::recommend));
        routes.put("ss/parse-package/unlock", r::unlock);
        routes.put("ss/parse-package/pay-verify", r::payVerify);
        routes.put("api/order/sync", r::sdkOrderSync);
        routes.put("api/book/list", r::sdkBookList);
    }

    private interface UserHandler {
        JsonObject handle(StubServer.Request r, JsonObject parent);
    }

    private StubServer.Handler loggedIn(UserHandler h) {
        return r -> {
            JsonObject p = StubServer.parentOf(store, r);
            return p == null ? StubServer.notLoggedIn() : h.handle(r, p);
        };
    }

    private JsonObject dotread() {
        return store.getAsJsonObject("dotread");
    }

    /** The parent's shelf: book ids, the last searched grade and publisher, the SDK user key. */
    private JsonObject shelfOf(JsonObject parent) {
        JsonObject shelves = dotread().getAsJsonObject("shelves");
        String id = parent.get("userID").getAsString();
        if (!shelves.has(id)) {
            JsonObject s = new JsonObject();
            s.addProperty("studentId", "s" + id);
            s.add("books", new JsonArray());
            shelves.add(id, s);
        }
        return shelves.getAsJsonObject(id);
    }

    private JsonObject book(String bookId) {
        for (JsonElement e : dotread().getAsJsonArray("books")) {
            if (e.getAsJsonObject().get("book_id").getAsString().equals(bookId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject productOfBook(String bookId) {
        for (JsonElement e : dotread().getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("bookId").getAsString().equals(bookId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    private static String str(JsonObject o, String key, String dflt) {
        return o.has(key) ? o.get(key).getAsString() : dflt;
    }

    /** The product fields each shelf or list book carries (keyed by "bookId" in the app's product map). */
    private void addProduct(JsonObject item, String bookId) {
        JsonObject product = productOfBook(bookId);
        if (product != null) {
            for (String k : new String[]{"productId", "title", "subTitle", "productDesc", "originPrice", "bookId"}) {
                item.add(k, product.get(k));
            }
        }
    }

    private JsonObject shelf(StubServer.Request r, JsonObject parent) {
        JsonObject shelf = shelfOf(parent);
        JsonArray items = new JsonArray();
        int n = 0;
        for (JsonElement e : shelf.getAsJsonArray("books")) {
            JsonObject b = book(e.getAsString());
            if (b == null) {
                continue;
            }
            JsonObject item = new JsonObject();
            item.addProperty("shelf_id", ++n);
            item.addProperty("id", n);
            item.add("book_id", b.get("book_id"));
            item.add("book_logo", b.get("icon"));
            item.add("book_name", b.get("book_name"));
            item.add("is_sdk_book", b.get("is_sdk_book"));
            item.add("grade", b.get("grade"));
            item.add("publisher_name", b.get("publisher_name"));
            item.addProperty("all_page_count", b.getAsJsonArray("pages").size());
            item.addProperty("last_read_page_index", shelf.has("progress") && shelf.getAsJsonObject("progress").has(b.get("book_id").getAsString())
                    ? shelf.getAsJsonObject("progress").get(b.get("book_id").getAsString()).getAsInt() : 0);
            addProduct(item, b.get("book_id").getAsString());
            items.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("userId", parent.get("userID"));
        data.add("studentId", shelf.get("studentId"));
        data.addProperty("last_search_grade_id", shelf.has("last_search_grade_id") ? shelf.get("last_search_grade_id").getAsInt() : 0);
        data.addProperty("last_search_publisher_id", shelf.has("last_search_publisher_id") ? shelf.get("last_search_publisher_id").getAsInt() : 0);
        data.addProperty("last_search_grade_title", str(shelf, "last_search_grade_title", ""));
        data.addProperty("last_search_publisher_title", str(shelf, "last_search_publisher_title", ""));
        data.add("shelfItems", items);
        return StubServer.ok(data);
    }

    private JsonObject addBook(StubServer.Request r, JsonObject parent) {
        String bookId = r.param("bookid");
        if (bookId == null || book(bookId) == null) {
            return StubServer.fail("40001", "no such book");
        }
        JsonArray books = shelfOf(parent).getAsJsonArray("books");
        if (!contains(books, bookId)) {
            books.add(bookId);
        }
        return StubServer.ok(new JsonObject());
    }

    private JsonObject removeBook(StubServer.Request r, JsonObject parent) {
        JsonArray books = shelfOf(parent).getAsJsonArray("books");
        for (int i = 0; i < books.size(); i++) {
            if (books.get(i).getAsString().equals(r.param("bookid"))) {
                books.remove(i);
                return StubServer.ok(new JsonObject());
            }
        }
        return StubServer.fail("40002", "book not on the shelf");
    }

    /** The pager position the reader left the book at; the next get-book-items opens there. */
    private JsonObject recordProcess(StubServer.Request r, JsonObject parent) {
        String bookId = r.param("bookid");
        if (bookId == null || book(bookId) == null) {
            return StubServer.fail("40001", "no such book");
        }
        JsonObject shelf = shelfOf(parent);
        if (!shelf.has("progress")) {
            shelf.add("progress", new JsonObject());
        }
        shelf.getAsJsonObject("progress").addProperty(bookId, Integer.parseInt(r.param("page")));
        return StubServer.ok(new JsonObject());
    }

    /** The grade/publisher pairs that have books, grouped by grade, in seed order. */
    private JsonObject gradePublishers(StubServer.Request r, JsonObject parent) {
        JsonArray groups = new JsonArray();
        JsonObject current = null;
        for (JsonElement e : dotread().getAsJsonArray("publishers")) {
            JsonObject pair = e.getAsJsonObject();
            if (!hasBooks(pair)) {
                continue;
            }
            if (current == null || current.get("grade_id").getAsInt() != pair.get("grade_id").getAsInt()) {
                current = new JsonObject();
                current.add("grade_id", pair.get("grade_id"));
                current.add("data", new JsonArray());
                groups.add(current);
            }
            current.getAsJsonArray("data").add(pair);
        }
        JsonObject data = new JsonObject();
        data.add("publishers", groups);
        return StubServer.ok(data);
    }

    /** Whether the store has books of this grade and publisher (only those pairs are offered, as a real server does). */
    private boolean hasBooks(JsonObject pair) {
        for (JsonElement e : dotread().getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("grade_id").equals(pair.get("grade_id")) && b.get("publisher_id").equals(pair.get("publisher_id"))) {
                return true;
            }
        }
        return false;
    }

    /** The books of one grade and publisher, marked when on the shelf; remembered as the last search. */
    private JsonObject gradePublisherBooks(StubServer.Request r, JsonObject parent) {
        int grade = Integer.parseInt(r.param("grade"));
        int publisher = Integer.parseInt(r.param("publisher"));
        JsonObject shelf = shelfOf(parent);
        for (JsonElement e : dotread().getAsJsonArray("publishers")) {
            JsonObject pair = e.getAsJsonObject();
            if (pair.get("grade_id").getAsInt() == grade && pair.get("publisher_id").getAsInt() == publisher) {
                shelf.addProperty("last_search_grade_id", grade);
                shelf.addProperty("last_search_publisher_id", publisher);
                shelf.add("last_search_grade_title", pair.get("grade"));
                shelf.add("last_search_publisher_title", pair.getAsJsonObject("publisher").get("name"));
            }
        }
        JsonArray books = new JsonArray();
        for (JsonElement e : dotread().getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("grade_id").getAsInt() != grade || b.get("publisher_id").getAsInt() != publisher) {
                continue;
            }
            JsonObject item = new JsonObject();
            for (String k : new String[]{"icon", "book_id", "book_name", "subject", "is_sdk_book"}) {
                item.add(k, b.get(k));
            }
            String bookId = b.get("book_id").getAsString();
            item.addProperty("had_added_to_shelf", contains(shelf.getAsJsonArray("books"), bookId) ? 1 : 0);
            item.addProperty("had_purchased_book", 0);
            addProduct(item, bookId);
            books.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("userId", parent.get("userID"));
        data.add("studentId", shelf.get("studentId"));
        data.add("books", books);
        return StubServer.ok(data);
    }

    private JsonObject bookItems(StubServer.Request r, JsonObject parent) {
        JsonObject b = book(r.param("bookid"));
        if (b == null) {
            return StubServer.fail("40001", "no such book");
        }
        JsonObject shelf = shelfOf(parent);
        String bookId = b.get("book_id").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("book_id", bookId);
        data.addProperty("is_added", contains(shelf.getAsJsonArray("books"), bookId) ? 1 : 0);
        data.addProperty("last_read_page_index", shelf.has("progress") && shelf.getAsJsonObject("progress").has(bookId)
                ? shelf.getAsJsonObject("progress").get(bookId).getAsInt() : 0);
        data.add("pages", b.get("pages"));
        data.add("catalog", b.get("catalog"));
        return StubServer.ok(data);
    }

    /** One page (by page number): its picture, audio and hot areas; page_index is its pager position. */
    private JsonObject pageDetail(StubServer.Request r, JsonObject parent) {
        JsonObject b = book(r.param("bookid"));
        String page = r.param("page");
        if (b == null || page == null || !b.getAsJsonObject("pageDetails").has(page)) {
            return StubServer.fail("40003", "no such page");
        }
        JsonObject data = b.getAsJsonObject("pageDetails").getAsJsonObject(page).deepCopy();
        JsonArray pages = b.getAsJsonArray("pages");
        for (int i = 0; i < pages.size(); i++) {
            if (pages.get(i).getAsString().equals(page)) {
                data.addProperty("page_index", i);
            }
        }
        data.addProperty("page", Integer.parseInt(page));
        return StubServer.ok(data);
    }

    private JsonObject recommend(StubServer.Request r, JsonObject parent) {
        for (JsonElement e : dotread().getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("productId").getAsString().equals(r.param("productId"))) {
                JsonObject data = new JsonObject();
                data.add("product", p);
                data.add("longTimeList", p.has("bundles") ? p.get("bundles") : new JsonArray());
                return StubServer.ok(data);
            }
        }
        return StubServer.fail("50001", "no such product");
    }

    /**
     * The order for a dot-read product or a live course's product (PaymentFragment's secured body: token, productID,
     * payChannel): answers the charge for Ping++ in "resp", under the request's own AES key. The order stays unpaid
     * (the Ping++ stand-in pays nothing), so the book or course stays locked.
     */
    private JsonObject unlock(StubServer.Request r) {
        try {
            JsonObject order = StubServer.decryptSecured(r.body);
            String productId = order.get("productID").getAsString();
            String price = null;
            for (JsonElement e : dotread().getAsJsonArray("products")) {
                if (e.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                    price = e.getAsJsonObject().get("discountPrice").getAsString();
                }
            }
            // A live course's product (product-info, get-class-info) is priced by the class of its latest order.
            for (JsonElement c : StubServer.arrayOf(store, "liveCourses")) {
                if (c.getAsJsonObject().get("productId").getAsString().equals(productId)) {
                    for (JsonElement o : StubServer.arrayOf(store, "liveOrders")) {
                        if (o.getAsJsonObject().get("courseId").equals(c.getAsJsonObject().get("courseId"))) {
                            price = o.getAsJsonObject().get("price").getAsString();
                        }
                    }
                }
            }
            r.params.put("token", order.get("token").getAsString());
            JsonObject parent = StubServer.parentOf(store, r);
            if (price == null || parent == null) {
                return StubServer.fail("80001", "no such product or user");
            }
            JsonArray orders = StubServer.arrayOf(dotread(), "orders");
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + productId + "_" + (orders.size() + 1));
            charge.addProperty("object", "charge");
            charge.addProperty("status", StubServer.SUCCESS);
            charge.add("channel", order.get("payChannel"));
            charge.addProperty("amount", Math.round(Double.parseDouble(price) * 100));
            charge.add("productID", order.get("productID"));
            charge.add("userID", parent.get("userID"));
            charge.addProperty("paid", false);
            orders.add(charge);
            return StubServer.encryptSecured(r.body, charge);
        } catch (Exception e) {
            return StubServer.fail("40001", "bad secured body");
        }
    }

    /** The state of a charge: "80003" (not updated) while unpaid, "99999" once paid. */
    private JsonObject payVerify(StubServer.Request r) {
        try {
            JsonObject verify = StubServer.decryptSecured(r.body);
            for (JsonElement e : StubServer.arrayOf(dotread(), "orders")) {
                JsonObject charge = e.getAsJsonObject();
                if (charge.get("id").getAsString().equals(verify.get("chargeId").getAsString())) {
                    JsonObject status = new JsonObject();
                    status.addProperty("status", charge.get("paid").getAsBoolean() ? StubServer.SUCCESS : "80003");
                    return StubServer.encryptSecured(r.body, status);
                }
            }
            return StubServer.fail("80001", "no such charge");
        } catch (Exception e) {
            return StubServer.fail("40001", "bad secured body");
        }
    }

    /** Book SDK: the books the user key has bought (none until a payment is made; payment answers unpaid). */
    private JsonObject sdkOrderSync(StubServer.Request r) {
        JsonObject orders = dotread().getAsJsonObject("sdkOrders");
        String userKey = r.param("userKey");
        JsonObject o = new JsonObject();
        o.add("orders", userKey != null && orders.has(userKey) ? orders.get(userKey) : new JsonArray());
        return o;
    }

    /** Book SDK: every SDK book, grade -> term -> book, from the seed's SDK books. */
    private JsonObject sdkBookList(StubServer.Request r) {
        JsonArray grades = new JsonArray();
        for (JsonElement e : dotread().getAsJsonArray("books")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("is_sdk_book").getAsInt() != 1) {
                continue;
            }
            String[] gradeAndTerm = b.get("grade").getAsString().split("·");
            JsonObject grade = null;
            for (JsonElement g : grades) {
                if (g.getAsJsonObject().get("gradename").getAsString().equals(gradeAndTerm[0])) {
                    grade = g.getAsJsonObject();
                }
            }
            if (grade == null) {
                grade = new JsonObject();
                grade.addProperty("gradename", gradeAndTerm[0]);
                grade.add("grade", new JsonArray());
                grades.add(grade);
            }
            JsonObject section = null;
            for (JsonElement s : grade.getAsJsonArray("grade")) {
                if (s.getAsJsonObject().get("sectionname").getAsString().equals(gradeAndTerm[1])) {
                    section = s.getAsJsonObject();
                }
            }
            if (section == null) {
                section = new JsonObject();
                section.addProperty("sectionname", gradeAndTerm[1]);
                section.add("section", new JsonArray());
                grade.getAsJsonArray("grade").add(section);
            }
            JsonObject item = new JsonObject();
            item.add("bookid", b.get("book_id"));
            item.add("bookname", b.get("book_name"));
            section.getAsJsonArray("section").add(item);
        }
        JsonObject o = new JsonObject();
        o.add("booklist", grades);
        return o;
    }
}
