/*
 * Parses a paged list reply: "data.hasMore" tells whether another page exists, and each element of
 * "data.list" becomes a ReplyItem in items.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import cn.cyvorio.rc.parent.modules.xcoms.dynamics.ReplyItem;

import com.solsabex.framework.net.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ListPageResponse extends NetResult {

    public List<ReplyItem> items;
    public boolean hasMore;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject == null){
            return;
        }
        JSONObject data = jsonObject.optJSONObject("data");
        if(data == null){
            return;
        }
        // hasMore is read before the list check, so it is set even when "list" is missing, while
        // items then stays null.
        hasMore = data.optBoolean("hasMore");

        JSONArray voteList = data.optJSONArray("list");
        if(voteList == null){
            return;
        }
        items = new ArrayList<>();
        for(int i=0; i<voteList.length(); i++){
            JSONObject object = voteList.optJSONObject(i);
            // Non-object elements reach ReplyItem as null but still add an entry, so items.size()
            // equals the array length.
            items.add(new ReplyItem(object));
        }
    }
}
