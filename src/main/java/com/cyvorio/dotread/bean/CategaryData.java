/*
 * Reads one book's reading data from a NetResult reply. The JSON data object supplies the book id,
 * the shelf state, the start position, the page list, and a catalog of groups that hold lessons.
 * Missing keys leave the defaults: empty arrays and lists, 0 for numbers and false for isAdded.
 */
package com.cyvorio.dotread.bean;

import com.solsabex.framework.net.NetResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One book's page list and its contents: pages holds the page number shown at each pager
 * position, and each catalog lesson points at a pager position.
 */
public class CategaryData extends NetResult implements Serializable {

    public String bookId;

    public boolean isAdded;

    /**
     * Pager position to open at, the page last read.
     */
    public int startPage;

    public int[] pages = new int[0];

    public List<CatalogGroup> groups = new ArrayList<>();

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // Without a data object, every field here keeps its default after the base parse.
        if (data == null) {
            return;
        }
        bookId = data.optString("book_id");
        String added = data.optString("is_added");
        // optString gives an empty string for a missing key, so only the text 1 or true (a JSON
        // true also reads as true) marks the book as added.
        isAdded = added.equals("1") || added.equals("true");
        // A missing key gives 0, the first pager position.
        startPage = data.optInt("last_read_page_index");
        JSONArray pageArray = data.optJSONArray("pages");
        if (pageArray != null) {
            // The array is sized from the JSON array; an entry that is not a number reads as 0.
            pages = new int[pageArray.length()];
            for (int i = 0; i < pageArray.length(); i++) {
                pages[i] = pageArray.optInt(i);
            }
        }
        JSONArray catalog = data.optJSONArray("catalog");
        if (catalog != null) {
            for (int i = 0; i < catalog.length(); i++) {
                JSONObject groupObject = catalog.optJSONObject(i);
                // Entries that are not objects are skipped, so group positions count only the
                // valid entries.
                if (groupObject == null) {
                    continue;
                }
                CatalogGroup group = new CatalogGroup();
                group.title = groupObject.optString("title");
                JSONArray items = groupObject.optJSONArray("items");
                if (items != null) {
                    for (int j = 0; j < items.length(); j++) {
                        JSONObject itemObject = items.optJSONObject(j);
                        if (itemObject == null) {
                            continue;
                        }
                        CatalogItem item = new CatalogItem();
                        item.title = itemObject.optString("title");
                        item.pageIndex = itemObject.optInt("page_index");
                        group.items.add(item);
                    }
                }
                // A group without an items array is still added, with an empty list.
                groups.add(group);
            }
        }
    }

    public static class CatalogGroup implements Serializable {

        public String title;

        public List<CatalogItem> items = new ArrayList<>();
    }

    public static class CatalogItem implements Serializable {

        public String title;

        /**
         * Pager position of the lesson's first page.
         */
        public int pageIndex;
    }
}
