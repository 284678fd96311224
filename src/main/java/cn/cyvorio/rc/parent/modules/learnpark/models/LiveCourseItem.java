/*
 * Holds one live-class entry parsed from JSON. It is used for both current and ended live courses,
 * and the no-argument constructor makes an empty placeholder.
 */
package cn.cyvorio.rc.parent.modules.learnpark.models;

import org.json.JSONObject;

import cn.cyvorio.rc.parent.modules.base.state.SerializableState;

public class LiveCourseItem extends SerializableState {
    public boolean isTrial;//试听状态
    public String goBuyUrl;//点击跳转的URL
    public String nextTime;
    public String endTime;
    public String bigImageUrl;//大图片url
    public String classId;//班级id
    public String description;//商品描述
    public String courseId;//商品id
    public String courseName;//课程名
    public String teacherId;//老师id
    public String price;//价格
    public int couponType;
    /**购买引导类型
     */
    public int guideType;
    /**
     * Defaults to 1 only when no JSON is parsed; the JSON constructor overwrites it, so a missing
     * total key yields 0.
     */
    public int totalCount = 1;//总数，默认为"1"
    public int hasFinished;
    public int highSchoolClass;//是否高中班
    public String webUrl;//课程详情H5地址

    /**
     * Starts at state 0; LivingCourseResponse sets 3 on this placeholder when the live list is
     * empty.
     */
    public LiveCourseItem() {
        state = 0;
    }

    public LiveCourseItem(JSONObject jsonObject) {
        // A null object leaves all fields at their defaults, so totalCount stays 1 and isTrial
        // stays false.
        if (jsonObject != null) {
            this.courseId = jsonObject.optString("courseId");
            this.goBuyUrl = jsonObject.optString("goBuyUrl");
            this.courseName = jsonObject.optString("courseName");
            this.teacherId = jsonObject.optString("teacherId");
            this.price = jsonObject.optString("price");
            this.description = jsonObject.optString("desc");
            this.classId = jsonObject.optString("classId");
            this.nextTime = jsonObject.optString("nextTime");
            this.endTime = jsonObject.optString("endTime");
            this.bigImageUrl = jsonObject.optString("bigListImg");
            this.webUrl = jsonObject.optString("webUrl");
            this.guideType = jsonObject.optInt("guideType");
            this.couponType = jsonObject.optInt("couponType");
            // Only tryType 1 counts as a trial; 0, 2 or a missing key all give false.
            this.isTrial = jsonObject.optInt("tryType") == 1;
            this.hasFinished = jsonObject.optInt("hasFinish");
            this.totalCount = jsonObject.optInt("total");
            this.highSchoolClass = jsonObject.optInt("hsClass");
        }
    }

}
