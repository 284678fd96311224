/*
 * Parses the course page response into three lists (live, lecture and ended courses) and stamps
 * each item with a state code: 0 for live, 2 for lecture, 1 for ended, and 3 for an empty live
 * placeholder. In every list only the first item is enabled. A list stays null when its array is
 * absent from data.
 */
package cn.cyvorio.rc.parent.modules.learnpark.response;

import cn.cyvorio.rc.parent.modules.learnpark.models.LearnCourseItem;
import cn.cyvorio.rc.parent.modules.learnpark.models.LiveCourseItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

public class LivingCourseResponse extends NetResult {
    public List<LiveCourseItem> liveCourses;
    public List<LearnCourseItem> learnCourses;
    public List<LiveCourseItem> endedCourses;

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject dataObj = jsonObject.optJSONObject("data");
        if (dataObj != null) {
            //得到直播课列表
            JSONArray liveArray = dataObj.optJSONArray("liveList");
            if (liveArray != null) {
                liveCourses = new ArrayList<>();
                int liveArrayLen = liveArray.length();
                // An empty live array still yields one placeholder item, with state 3 and enabled,
                // so liveCourses has size 1 instead of 0; the lecture and ended lists get no
                // placeholder.
                if (liveArrayLen != 0) {
                    for (int i = 0; i < liveArrayLen; i++) {
                        JSONObject liveObj = liveArray.optJSONObject(i);
                        LiveCourseItem liveCourseItem = new LiveCourseItem(liveObj);
                        // The JSON constructor does not assign state, so it is set here.
                        liveCourseItem.state = 0;
                        // Only index 0 is enabled; for example, three live items give enabled
                        // values true, false, false.
                        if (i == 0) {
                            liveCourseItem.enabled = true;
                        } else {
                            liveCourseItem.enabled = false;
                        }
                        liveCourses.add(liveCourseItem);
                    }
                } else {
                    LiveCourseItem courseItem = new LiveCourseItem();
                    courseItem.state = 3;
                    courseItem.enabled = true;
                    liveCourses.add(courseItem);
                }
            }
            //得到讲座列表
            JSONArray learnArray = dataObj.optJSONArray("learnList");
            if (learnArray != null) {
                learnCourses = new ArrayList<>();
                int learnArrayLen = learnArray.length();
                for (int i = 0; i < learnArrayLen; i++) {
                    JSONObject learnObj = learnArray.optJSONObject(i);
                    LearnCourseItem learnCourseItem = new LearnCourseItem(learnObj);
                    // State 2 marks lecture items; as with live items, only the first is enabled.
                    learnCourseItem.state = 2;
                    if (i == 0) {
                        learnCourseItem.enabled = true;
                    } else {
                        learnCourseItem.enabled = false;
                    }
                    learnCourses.add(learnCourseItem);
                }
            }
            //得到已结束课程列表
            JSONArray endedArray = dataObj.optJSONArray("hasEndList");
            if (endedArray != null) {
                endedCourses = new ArrayList<>();
                int endedArrayLen = endedArray.length();
                for (int i = 0; i < endedArrayLen; i++) {
                    JSONObject endedObj = endedArray.optJSONObject(i);
                    LiveCourseItem liveCourseItem = new LiveCourseItem(endedObj);
                    // Ended courses reuse LiveCourseItem and are told apart from current live ones
                    // only by state 1.
                    liveCourseItem.state = 1;
                    if (i == 0) {
                        liveCourseItem.enabled = true;
                    } else {
                        liveCourseItem.enabled = false;
                    }
                    endedCourses.add(liveCourseItem);
                }
            }
        }
    }
}
