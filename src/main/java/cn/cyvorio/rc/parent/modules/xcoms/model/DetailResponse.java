/*
 * Wraps the "data" object of a detail reply in a UserItem stored as detail; a null reply leaves
 * detail null.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import cn.cyvorio.rc.parent.modules.xcoms.dynamics.UserItem;

import com.solsabex.framework.net.NetResult;

import org.json.JSONObject;

public class DetailResponse extends NetResult {

    public UserItem detail;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        if(jsonObject == null){
            return;
        }

        detail = new UserItem(jsonObject.optJSONObject("data"));
    }
}
