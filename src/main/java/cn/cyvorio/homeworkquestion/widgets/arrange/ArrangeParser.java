/*
 * Converts the JSON strings of an arrange (drag-and-drop) question into model objects.
 * parseDragItems reads the "drag" array of an object that may be wrapped in '#' and returns
 * DragItems sorted by id. parseDropZones reads an array of zones whose "result" field lists answer
 * keys separated by "|". ArrangeResultLayout pairs each DragItem with the DropZone whose dropId
 * equals its id. Both parsers log a JSONException and return what they collected before it,
 * instead of throwing.
 */
package cn.cyvorio.homeworkquestion.widgets.arrange;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArrangeParser {
    /**
     * 排列问题中拖拽区域内容
     */
    public static class DragItem implements Comparable{

        public int id;

        public String content;

        @Override
        public int compareTo(@NonNull Object another) {
            return compareWith((DragItem) another);
        }

        public int compareWith(@NonNull DragItem another) {
            return id - another.id;
        }
    }

    /**
     * 排列问题中放置区域的答案
     */
    public static class DropZone implements Comparable{
        public int dropId;
        public List<String> answers;

        @Override
        public int compareTo(@NonNull Object another) {
            return compareWith((DropZone) another);
        }

        public int compareWith(@NonNull DropZone another) {
            return dropId - another.dropId;
        }
    }

    /**
     * itemsStr must be non-null. Only one leading and one trailing '#' are removed, so "#{...}#"
     * becomes "{...}". A missing "drag" key gives an empty list.
     */
    public static List<DragItem> parseDragItems(String itemsStr) {
        String json = itemsStr;
        if (json.startsWith("#")) {
            json = json.substring(1, json.length());
        }
        if (json.endsWith("#")) {
            json = json.substring(0, json.length() - 1);
        }
        List<DragItem> items = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(json);
            if (root.has("drag")) {
                JSONArray array = root.optJSONArray("drag");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    DragItem dragItem = new DragItem();
                    dragItem.id = item.optInt("id");
                    dragItem.content = item.optString("content");
                    items.add(dragItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The sort also runs after a parse failure, on the items read before it.
        Collections.sort(items);
        return items;
    }

    /**
     * Returns "" when either argument is empty, so a question without drag JSON shows no stem
     * text. Otherwise every occurrence of text is removed, e.g. "Q#{..}#" minus "#{..}#" leaves
     * "Q".
     */
    public static String removeText(String q_tv, String text) {
        if (TextUtils.isEmpty(q_tv) || TextUtils.isEmpty(text)) {
            return "";
        }
        return q_tv.replace(text, "");
    }

    public static List<DropZone> parseDropZones(String zoneStr) {
        List<DropZone> dropZones = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(zoneStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                DropZone dropZone = new DropZone();
                dropZone.dropId = item.optInt("drop_id");
                // "a|b" gives ["a","b"], and a missing or empty result gives a single empty
                // string. Arrays.asList returns a fixed-size list.
                String[] arr = item.optString("result").split("\\|");
                dropZone.answers = Arrays.asList(arr);
                dropZones.add(dropZone);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return dropZones;
    }
}
