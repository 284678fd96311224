/*
 * Parses a paged winners reply: "data.hasMore" flags another page, and each "data.list" element
 * becomes a Winner built from its own fields.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import com.solsabex.framework.net.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WinnerListResponse extends NetResult {

    public List<Winner> winners;
    public boolean hasMore;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject == null){
            return;
        }

        JSONObject dataObj = jsonObject.optJSONObject("data");
        if(dataObj == null){
            return;
        }

        hasMore = dataObj.optBoolean("hasMore");

        JSONArray jsonArray = dataObj.optJSONArray("list");

        if(jsonArray == null){
            return;
        }

        // winners stays null when data or list is missing; otherwise it holds one Winner per array
        // index.
        winners = new ArrayList<>();
        for(int i=0; i<jsonArray.length(); i++){
            JSONObject object = jsonArray.optJSONObject(i);
            winners.add(new Winner(object));
        }
    }

    public static class Winner{

        public String prizeId;
        public String userName;
        public String headPhoto;
        public boolean isAuthor;
        public int userType;

        /**
         * Leaves every field at its default, for callers that fill a Winner by hand.
         */
        public Winner(){

        }

        /**
         * A null element gives a Winner with all default values (null strings, false, 0), so
         * non-object entries still take a slot in the list.
         */
        public Winner(JSONObject object){
            if(object == null){
                return;
            }
            prizeId = object.optString("prizeId");
            userName = object.optString("userName");
            headPhoto = object.optString("headPhoto");
            isAuthor = object.optBoolean("isAuthor");
            userType = object.optInt("userType");
        }
    }
}
