/*
 * Turns JSON strings for an arrange question into plain lists. parseDragItems reads id and content
 * from a "drag" array inside an object that may be wrapped in '#', then sorts by id.
 * parseDropAnswers reads an array that pairs each drop_id with a '|'-separated result string. On a
 * JSONException, both print it and return the entries collected so far, which may be none.
 */
package com.cyvorio.rc.commons.widgets.arrange;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrangeDataParser {

    /**
     * Input such as #{"drag":[{"id":2,"content":"b"},{"id":1,"content":"a"}]}# gives item 1 "a"
     * followed by item 2 "b". A missing id reads as 0 and missing content reads as "", through
     * optInt and optString.
     */
    public static List<DragItem> parseDragItems(String json){
        //去掉首尾包裹的 #
        if(json.startsWith("#")) json = json.substring(1, json.length());
        if(json.endsWith("#")) json = json.substring(0, json.length() - 1);
        List<DragItem> opts = new ArrayList<>();
        try {
            JSONObject src = new JSONObject(json);
            if(src.has("drag")){
                JSONArray array = src.optJSONArray("drag");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.optJSONObject(i);
                    DragItem dragItem = new DragItem();
                    dragItem.id = jsonObject.optInt("id");
                    dragItem.content = jsonObject.optString("content");
                    opts.add(dragItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sorting also runs after a parse error, on whatever items were added before it.
        Collections.sort(opts);
        return opts;
    }

    /**
     * [{"drop_id":3,"result":"7|9"}] gives dropId 3 with results ["7","9"]. A missing result gives
     * a single empty string, because splitting "" yields [""]. Each results list comes from
     * Arrays.asList, so its size is fixed.
     */
    public static List<DropAnswer> parseDropAnswers(String json){
        List<DropAnswer> ans = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                DropAnswer dropAnswer = new DropAnswer();
                dropAnswer.dropId = jsonObject.optInt("drop_id");
                String result = jsonObject.optString("result");
                dropAnswer.results = Arrays.asList(result.split("\\|"));
                ans.add(dropAnswer);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ans;
    }

    /**
     * Removes every occurrence of node from content, and returns "" when either argument is null
     * or empty.
     */
    public static String stripSubstring(String content, String node){
        if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(node))
            return content.replace(node, "");
        else
            return "";
    }

    public static class DropAnswer implements Comparable{
        public int dropId;
        public List<String> results;

        @Override
        public int compareTo(@NonNull Object o) {
            DropAnswer another = (DropAnswer) o;
            return compareById(another);
        }

        /**
         * Orders ascending by dropId, so 2 compared with 5 gives -3.
         */
        public int compareById(@NonNull DropAnswer another){
            return (this.dropId - another.dropId);
        }
    }

    public static class DragItem implements Comparable{
        public int id;
        public String content;

        @Override
        public int compareTo(@NonNull Object o) {
            DragItem another = (DragItem) o;
            return compareById(another);
        }

        /**
         * Orders ascending by id, which is the order parseDragItems sorts into.
         */
        public int compareById(@NonNull DragItem another){
            return (this.id - another.id);
        }
    }
}
