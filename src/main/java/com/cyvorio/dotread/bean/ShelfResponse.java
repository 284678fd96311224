/*
 * Turns a bookshelf JSON response into objects. parse reads the user ids and the last-search grade
 * and publisher from data, then builds one ShelfBook for each element of "shelfItems". Each
 * ShelfBook.parse also updates two static fields: the sticky hasSdkBook flag, and productMap,
 * which holds ProductBrief records keyed by book id. Both are shared by all instances and persist
 * across parses. BookListResponse reuses ProductBrief but keeps its own separate static flag and
 * map.
 */
package com.cyvorio.dotread.bean;

import com.solsabex.framework.net.NetResult;
import com.velvalix.booksdk.bean.BookList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShelfResponse extends NetResult implements Serializable {

    public String userId;

    public String studentId;

    public int lastSearchGradeId;

    public int lastSearchPublisherId;

    public String lastSearchGradeTitle;

    public String lastSearchPublisherTitle;

    public List<ShelfBook> shelfItems = new ArrayList<>();

    // becomes true once any parsed shelf book is an SDK book
    public static boolean hasSdkBook = false;

    // product info keyed by book id
    public static HashMap<String, ProductBrief> productMap =
            new HashMap<String, ProductBrief>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        userId = data.optString("userId");
        studentId = data.optString("studentId");
        // An explicit default of 0 is used when the last-search ids are missing or not numeric.
        lastSearchGradeId = data.optInt("last_search_grade_id", 0);
        lastSearchPublisherId = data.optInt("last_search_publisher_id", 0);
        lastSearchGradeTitle = data.optString("last_search_grade_title");
        lastSearchPublisherTitle = data.optString("last_search_publisher_title");

        if (data.has("shelfItems")) {
            JSONArray array = data.optJSONArray("shelfItems");
            for (int i = 0; i < array.length(); i++) {
                ShelfBook shelfBook = new ShelfBook();
                try {
                    // getJSONObject throws before parse runs, so a non-object element still adds a
                    // ShelfBook whose fields are all defaults.
                    shelfBook.parse(array.getJSONObject(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                shelfItems.add(shelfBook);
            }
        }

    }


    /**
     * ShelfBook is a static nested class, so unlike the inner classes in the other responses it
     * can be created without a ShelfResponse instance.
     */
    public static class ShelfBook extends NetResult {

        public int shelfId;

        public int id;

        public String bookId;

        public String logo;

        public String bookName;

        public String addedAt;

        public String lastReadAt;

        public int isFreeBook;

        public int hadPurchased;

        public String purchasedAt;

        public String expiredAt;

        public int lastReadPageIndex;

        public int allPageCount;

        public int isSdkBook;

        /**
         * parse never sets selected or bookListItem. They keep their defaults, false and null,
         * until other code assigns them.
         */
        public boolean selected;

        public BookList.Item bookListItem;

        public String grade;

        public String publisherName;

        public String leftDaysInfo;

        @Override
        public void parse(JSONObject jsonObject) {
            super.parse(jsonObject);
            id = jsonObject.optInt("id");
            bookId = jsonObject.optString("book_id");
            logo = jsonObject.optString("book_logo");
            bookName = jsonObject.optString("book_name");
            addedAt = jsonObject.optString("added_at");
            lastReadAt = jsonObject.optString("last_read_at");
            isFreeBook = jsonObject.optInt("is_free_book");
            hadPurchased = jsonObject.optInt("had_purchased");
            purchasedAt = jsonObject.optString("purchased_at");
            expiredAt = jsonObject.optString("expired_at");
            lastReadPageIndex = jsonObject.optInt("last_read_page_index");
            allPageCount = jsonObject.optInt("all_page_count");
            shelfId = jsonObject.optInt("shelf_id");
            isSdkBook = jsonObject.optInt("is_sdk_book");
            leftDaysInfo = jsonObject.optString("left_days_info");
            // The flag only goes from false to true. A shelf with is_sdk_book values 0, 1, 0
            // leaves it true.
            if (!hasSdkBook) {
                hasSdkBook = isSdkBook == 1;
            }
            grade = jsonObject.optString("grade");
            publisherName = jsonObject.optString("publisher_name");

            ProductBrief productBrief = new ProductBrief();
            productBrief.productId = jsonObject.optString("productId");
            productBrief.title = jsonObject.optString("title");
            productBrief.subTitle = jsonObject.optString("subTitle");
            productBrief.productDesc = jsonObject.optString("productDesc");
            productBrief.originPrice = jsonObject.optString("originPrice");
            // The map key comes from "bookId", not from "book_id", which filled this.bookId. A
            // later shelf book with the same key replaces the earlier entry.
            productBrief.bookId = jsonObject.optString("bookId");
            productMap.put(productBrief.bookId, productBrief);
        }

    }

    /**
     * ProductBrief is filled both by ShelfBook.parse and by BookListResponse.BookItem.parse.
     */
    public static class ProductBrief  implements Serializable {

        public String productId;

        public String title;

        public String subTitle;

        public String productDesc;

        public String originPrice;

        public  String bookId;
    }
}
