/*
 * Flattens a two-level section tree into one list: each element of the "data" array becomes a
 * parent item with type 0, followed directly by its children from "list" with type 1, so the order
 * alone carries the grouping.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import com.solsabex.framework.net.NetResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SectionList extends NetResult {

    public static class SectionItem implements Serializable {
        public int type = 1;//0:父知识点、1：子知识点
        public String name;
        public int rightRate; //正确率
        public String sectionId;
    }


    /**
     * Created with the object, so repeated parses append to it.
     */
    public List<SectionItem> sections = new ArrayList<>();


    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONArray array = json.optJSONArray("data");
        if (null != array && array.length() > 0) {
            for (int i = 0; i < array.length();i++) {
                JSONObject item =array.optJSONObject(i);
                // Parent entries take their name from parentSectionName and never read rightRate,
                // so it stays 0.
                SectionItem parentSection = new SectionItem();
                parentSection.sectionId = item.optString("courseSectionID");
                parentSection.name = item.optString("parentSectionName");
                parentSection.type = 0;
                sections.add(parentSection);

                JSONArray sectionsArray = item.optJSONArray("list");
                if (null != sectionsArray && sectionsArray.length() > 0) {
                    for (int j = 0; j < sectionsArray.length(); j++) {
                        JSONObject sectionJson = sectionsArray.optJSONObject(j);
                        SectionItem section = new SectionItem();
                        // Children read sectionName and courseSectionID; a parent with two
                        // children yields three consecutive items of types 0, 1, 1.
                        section.type = 1;
                        section.name = sectionJson.optString("sectionName");
                        section.rightRate = sectionJson.optInt("rightRate");
                        section.sectionId = sectionJson.optString("courseSectionID");
                        sections.add(section);
                    }
                }
            }
        }
    }
}
