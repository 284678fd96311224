/*
 * Turns a network result's "data.classList" array into ClassItem entries and records whether any
 * class is active. parse first lets NetResult handle the shared part, then builds the list;
 * classes stays null when "data" or "classList" is absent, so callers must check it before
 * iterating.
 */
package cn.cyvorio.rc.parent.modules.liveClass.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

public class LiveClassList extends NetResult implements Serializable {
    /**
     * Set to true by parse as soon as one item has status 1; nothing here sets it back to false.
     */
    public boolean hasActiveClass = false;

    public List<ClassItem> classes;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");

        // A response without "data" is skipped here, like the other beans that null-check it.
        if (data != null && data.has("classList")){
            JSONArray jsonArray=data.optJSONArray("classList");
            classes=new ArrayList<>();
            for (int i=0;i<jsonArray.length();i++){
                ClassItem classItem=new ClassItem();
                classItem.name=jsonArray.optJSONObject(i).optString("name");
                classItem.status=jsonArray.optJSONObject(i).optInt("status");
                if (classItem.status==1){
                    hasActiveClass=true;
                }
                classItem.duration=jsonArray.optJSONObject(i).optString("courseDuration");
                // Only the first entry of "mods" is kept, so for ["a","b"] mod becomes "a"; an
                // absent or empty array leaves mod null.
                JSONArray mods=jsonArray.optJSONObject(i).optJSONArray("mods");
                if (mods!=null && mods.length()>0){
                    classItem.mod=mods.optString(0);
                }
                classes.add(classItem);
            }
        }
    }

    public static class ClassItem implements Serializable{
        public int status;
        public String name;
        public String duration;
        public String mod;
    }
}
