/*
 * Turns a book-list JSON response into objects. parse reads userId and studentId from the "data"
 * object, then builds one BookItem for each element of its "books" array. Each BookItem.parse also
 * writes to two static fields that every instance shares. hasSdkBook is a sticky flag, and
 * productMap holds a ProductBrief built from the same book entry. Because these are static, their
 * values pile up across every response parsed in the process, and nothing here clears them.
 */
package com.cyvorio.dotread.bean;

import com.solsabex.framework.net.NetResult;
import com.velvalix.booksdk.bean.BookList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BookListResponse extends NetResult implements Serializable {

    public String userId;

    public String studentId;

    public List<BookItem> books = new ArrayList<>();  // 所有书籍列表

    // becomes true once any parsed book is an SDK book
    public static boolean hasSdkBook = false;

    // product info keyed by book id
    public static HashMap<String, ShelfResponse.ProductBrief> productMap =
            new HashMap<String, ShelfResponse.ProductBrief>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if (jsonObject.has("data")) {
            JSONObject dataObject = jsonObject.optJSONObject("data");
            userId = dataObject.optString("userId");
            studentId = dataObject.optString("studentId");

            if (dataObject.has("books")) {
                JSONArray array = dataObject.optJSONArray("books");
                // Books are appended in array order, so books.get(i) matches the i-th JSON
                // element.
                for (int i = 0; i < array.length(); i++) {
                    BookItem book = new BookItem();
                    book.parse(array.optJSONObject(i));
                    books.add(book);
                }
            }

        }
    }


    /**
     * BookItem is an inner (non-static) class, so each instance is created through, and keeps a
     * reference to, an enclosing BookListResponse, as in parse above.
     */
    public class BookItem extends NetResult {

        public String icon;

        public String bookId;

        public String bookName;

        public String subject;

        public String itemName;

        public String subtitle;

        public int hadAddedToShelf;

        public int isSdkBook;

        public int hadPurchasedBook;

        /**
         * parse never assigns this field, so it stays null until other code sets it.
         */
        public BookList.Item bookListItem;

        @Override
        public void parse(JSONObject jsonObject) {
            super.parse(jsonObject);

            icon = jsonObject.optString("icon");
            bookId = jsonObject.optString("book_id");
            bookName = jsonObject.optString("book_name");
            subject = jsonObject.optString("subject");
            itemName = jsonObject.optString("item_name");
            subtitle = jsonObject.optString("subtitle");
            // optInt returns 0 when a key is missing or not numeric, so these three flags default
            // to 0.
            hadAddedToShelf = jsonObject.optInt("had_added_to_shelf");
            isSdkBook = jsonObject.optInt("is_sdk_book");
            hadPurchasedBook = jsonObject.optInt("had_purchased_book");

            // Once any item sets the flag to true, later items cannot reset it. Items with
            // is_sdk_book 0, 1, 0 leave it true.
            if (!hasSdkBook) {
                hasSdkBook = isSdkBook == 1;
            }
            ShelfResponse.ProductBrief productBrief = new ShelfResponse.ProductBrief();
            productBrief.productId = jsonObject.optString("productId");
            productBrief.title = jsonObject.optString("title");
            productBrief.subTitle = jsonObject.optString("subTitle");
            productBrief.productDesc = jsonObject.optString("productDesc");
            productBrief.originPrice = jsonObject.optString("originPrice");
            productBrief.bookId = jsonObject.optString("bookId");
            // The key comes from "bookId" (camelCase), not from "book_id", which filled
            // this.bookId. A later item with the same key replaces the earlier ProductBrief in the
            // shared map.
            productMap.put(productBrief.bookId, productBrief);
        }
    }
}
