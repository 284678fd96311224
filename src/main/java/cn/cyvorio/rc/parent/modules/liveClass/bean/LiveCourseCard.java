/*
 * Holds one course card for a list, filled from a single JSON object; the no-argument constructor
 * leaves every field at its default.
 */
package cn.cyvorio.rc.parent.modules.liveClass.bean;

import org.json.JSONObject;

public class LiveCourseCard extends ListItem{

    public String classId;//课程id
    public String courseName;//课程名称
    public String dateDuration;//时间
    public int studentsNum;//课程人数
    public int maxNum;//满班人数
    public String price;//课程单价
    public String originPrice;//课程原价

    public String discount;//折扣
    public String webUrl;//课程跳转地址
    public String descImg;//封面

    public boolean recommend;//是否推荐
    public boolean sellOut;//是否售罄


    public LiveCourseCard() {

    }

    public LiveCourseCard(JSONObject jsonObject) {
        classId=jsonObject.optString("classId");
        courseName=jsonObject.optString("courseName");
        dateDuration=jsonObject.optString("dateDuration");
        studentsNum=jsonObject.optInt("studentsNum");
        maxNum=jsonObject.optInt("maxNum");
        // The yuan sign is always prepended, so "99" becomes "￥99" and a missing price becomes
        // "￥"; originPrice gets no sign.
        price="￥"+jsonObject.optString("price");
        originPrice=jsonObject.optString("originPrice");
        discount=jsonObject.optString("discount");
        webUrl=jsonObject.optString("webUrl");
        descImg=jsonObject.optString("descImg");
        // recommend and sellOut are true only when the JSON value is 1; anything else gives false.
        recommend=jsonObject.optInt("recommend")==1;
        sellOut=jsonObject.optInt("sellOut")==1;
    }
}
