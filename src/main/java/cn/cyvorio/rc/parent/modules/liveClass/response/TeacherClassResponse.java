/*
 * Network result that flattens a teacher's page into ListItems for the class-selection list. It
 * produces a header GradeItem with the teacher's details, then one course card per classList entry
 * or a single empty-list marker, then a filler card when the list is short. The itemType values 0
 * to 3 set here decide how each row is shown.
 */
package cn.cyvorio.rc.parent.modules.liveClass.response;

import cn.cyvorio.rc.parent.modules.liveClass.bean.GradeItem;
import cn.cyvorio.rc.parent.modules.liveClass.bean.ListItem;
import cn.cyvorio.rc.parent.modules.liveClass.bean.LiveCourseCard;
import com.solsabex.framework.net.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherClassResponse extends NetResult {

    public List<ListItem> items;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject != null) {
            // items stays null when data is missing; otherwise the header is always its first
            // entry.
            items = new ArrayList<>();
            GradeItem headItem = new GradeItem();
            headItem.itemType = 0;
            headItem.teacherId = dataObject.optString("teacherId");
            headItem.name = dataObject.optString("name");
            headItem.avatar = dataObject.optString("avatar");
            headItem.grade = dataObject.optInt("grade");
            headItem.desc = dataObject.optString("desc");
            items.add(headItem);

            JSONArray classListArray = dataObject.optJSONArray("classList");
            // A missing classList adds no card at all, while an empty one adds the type-2 empty
            // marker.
            if (classListArray != null) {
                int size = classListArray.length();
                if (size != 0) {
                    for (int i = 0; i < size; i++) {
                        JSONObject classObject = classListArray.optJSONObject(i);

                        LiveCourseCard liveParentCourse = new LiveCourseCard(classObject);
                        liveParentCourse.itemType = 1;
                        items.add(liveParentCourse);
                    }
                } else {
                    LiveCourseCard liveParentCourse = new LiveCourseCard();
                    liveParentCourse.itemType = 2;
                    items.add(liveParentCourse);
                }
            }

            // Short lists get a type-3 filler. For example, the header plus one course is 2 items,
            // so a filler is added; the header alone, or the header plus the empty marker, also
            // gets one. Two or more courses get none.
            if (items.size() < 3) {
                LiveCourseCard liveParentCourse = new LiveCourseCard();
                liveParentCourse.itemType = 3;
                items.add(liveParentCourse);
            }
        }
    }
}
