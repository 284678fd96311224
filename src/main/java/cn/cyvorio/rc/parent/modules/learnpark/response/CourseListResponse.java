/*
 * Parses the learning-park course response into a subject filter list and one flat list of rows in
 * display order. The order is: a banner section, then a fixed header followed by the live class
 * group, then a header and its course cards for each product group. Each section is added only
 * when it has content, so a response without banners begins with a header if any section remains.
 */
package cn.cyvorio.rc.parent.modules.learnpark.response;

import cn.cyvorio.rc.parent.modules.learnpark.models.BannerSectionItem;
import cn.cyvorio.rc.parent.modules.learnpark.models.CourseGroupItem;
import cn.cyvorio.rc.parent.modules.learnpark.models.GroupHeaderItem;
import cn.cyvorio.rc.parent.modules.learnpark.models.ListItem;
import cn.cyvorio.rc.parent.modules.learnpark.models.LiveClassGroupItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

public class CourseListResponse extends NetResult {
    public List<SubjectItem> subjects;
    public List<ListItem> items;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);

        // items is created before the data check, so it is empty rather than null when data is
        // absent; subjects stays null unless subjectList exists.
        items = new ArrayList<>();
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if(dataObj != null) {
            JSONArray subjectArray = dataObj.optJSONArray("subjectList");
            if (subjectArray != null) {
                subjects = new ArrayList<>();
                int subjectArrayLen = subjectArray.length();
                for (int i = 0; i < subjectArrayLen; i++) {
                    SubjectItem subjectItem = new SubjectItem(subjectArray.optJSONObject(i));
                    subjects.add(subjectItem);
                }
            }
            JSONArray bannerArray = dataObj.optJSONArray("banner");
            // BannerSectionItem accepts a null array and then leaves banners null, which the next
            // check covers.
            BannerSectionItem bannerSectionItem = new BannerSectionItem(bannerArray);
            if(bannerSectionItem.banners != null && bannerSectionItem.banners.size() > 0) {
                items.add(bannerSectionItem);
            }
            JSONArray liveArray = dataObj.optJSONArray("course");
            LiveClassGroupItem liveGroup = new LiveClassGroupItem(liveArray);
            if (liveGroup.courses != null && liveGroup.courses.size() > 0) {
                // The featured header uses group id 0 and is added only together with a non-empty
                // live group.
                GroupHeaderItem headerItem = new GroupHeaderItem(0,"精选推荐");
                items.add(headerItem);
                items.add(liveGroup);
            }
            JSONArray productArray = dataObj.optJSONArray("productList");
            if(productArray != null) {
                int groupArrayLen = productArray.length();
                for (int i = 0; i < groupArrayLen; i++) {
                    JSONObject productObj = productArray.optJSONObject(i);
                    int groupId = productObj.optInt("groupId");
                    String groupName = productObj.optString("groupName");
                    JSONArray courseArray = productObj.optJSONArray("list");
                    if (courseArray != null) {
                        int courseArrayLen = courseArray.length();
                        // Groups with an empty list add no header; for example, group A with two
                        // courses and group B with none yield header A, card, card.
                        if(courseArrayLen > 0) {
                            GroupHeaderItem headerItem = new GroupHeaderItem(groupId, groupName);
                            items.add(headerItem);
                            for (int j = 0; j < courseArrayLen; j++) {
                                JSONObject courseObj = courseArray.optJSONObject(j);
                                // Each card repeats its group's id and name, so a row knows its
                                // group without looking up its header.
                                CourseGroupItem item = new CourseGroupItem(groupId, groupName, courseObj);
                                items.add(item);
                            }
                        }
                    }
                }
            }
        }
    }


    public static class SubjectItem {
        public int subjectId;
        public String subjectName;

        public SubjectItem() {

        }

        /**
         * A null entry leaves subjectId at 0 and subjectName null.
         */
        public SubjectItem(JSONObject jsonObject) {
            if(jsonObject != null) {
                this.subjectId = jsonObject.optInt("subject");
                this.subjectName = jsonObject.optString("subjectName");
            }
        }

    }
}
