/*
 * Parses a paged feed list into ClassFeed entries from data.list, skipping non-object entries,
 * along with hasMore and unreadCount.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import com.solsabex.framework.net.NetResult;

import cn.cyvorio.rc.parent.modules.xcoms.dynamics.ClassFeed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageList extends NetResult {

    public List<ClassFeed> messages;
    public boolean hasMore = false;
    public int unreadCount = 0;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);

        // Rebuilt on each parse, so a second parse on the same object replaces the earlier page
        // instead of appending to it.
        messages = new ArrayList<>();

        JSONObject data = json.optJSONObject("data");
        if (null != data) {
            JSONArray jsonArray = data.optJSONArray("list");
            if (null != jsonArray) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject messageJson = jsonArray.optJSONObject(i);
                    if (null != messageJson) {
                        messages.add(new ClassFeed(messageJson));
                    }
                }
            }
            hasMore = data.optBoolean("hasMore");
            unreadCount = data.optInt("unreadCount");
        }
    }
}
