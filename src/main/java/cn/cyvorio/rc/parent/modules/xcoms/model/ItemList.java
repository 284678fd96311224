/*
 * Parses a paged reply list into one ReplyItem per JSON object in data.list, skipping non-object
 * entries, together with a hasMore flag.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import com.solsabex.framework.net.NetResult;

import cn.cyvorio.rc.parent.modules.xcoms.dynamics.ReplyItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ItemList extends NetResult {
    public List<ReplyItem> items;
    public boolean hasMore = false;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        // items is rebuilt on each parse and left empty when "data" or "list" is missing; hasMore
        // keeps its previous value when "data" is missing.
        items = new ArrayList<>();

        JSONObject data = json.optJSONObject("data");
        if (null != data) {
            JSONArray array = data.optJSONArray("list");
            if (null != array) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.optJSONObject(i);
                    if (null != itemJson) {
                        items.add(new ReplyItem(itemJson));
                    }
                }
            }
            hasMore = data.optBoolean("hasMore");
        }
    }
}
