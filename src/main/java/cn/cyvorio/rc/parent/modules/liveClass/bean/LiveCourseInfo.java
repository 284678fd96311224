/*
 * Parses a course's details from a result's "data" object: name, cover, schedule texts, product
 * id, pricing and the discount values. NetResult handles the common fields first; when "data" is
 * missing, every field keeps its default, null for strings and 0 for numbers.
 */
package cn.cyvorio.rc.parent.modules.liveClass.bean;

import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

public class LiveCourseInfo extends NetResult {

    public String classId;//课程id
    public String courseName;//课程名称
    public String listImg;//封面
    public String courseDuring;//时间段
    public String courseWeek;//上课星期
    public String startToEnd;//开始日期至结束日期
    public String courseSections;//课程小节数
    public String productId;//产品id
    public String dateText;//日期描述
    public String lessonCount;//小节描述
    public boolean isOnlyNeedMobile;//是否只需手机号
    public int totalClass;//总课节数
    /**
     * price is kept as text, while originPrice and the discounts are ints; optInt turns a missing
     * or non-numeric value into 0, so a 0 discount can mean either that the value is zero or that
     * it was absent.
     */
    public String price;//课程单价
    public int originPrice;//原价
    public int timeLimitDiscount;//限时折扣
    public int jointDiscount;//拼班折扣
    public int numberDiscount;//满班折扣
    public int awardDiscount;//获得红包的折扣
    public String couponName;//红包名称

    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        if(data != null){
            classId=data.optString("classId");
            courseName=data.optString("courseName");
            listImg=data.optString("listImg");
            courseDuring=data.optString("courseDuring");
            courseWeek=data.optString("courseWeek");
            startToEnd=data.optString("startToEnd");
            courseSections=data.optString("courseSections");
            productId=data.optString("productId");
            dateText=data.optString("dateText");
            lessonCount=data.optString("lessonCount");
            // True only when the value is exactly 1.
            isOnlyNeedMobile=data.optInt("isOnlyNeedMobile")==1;
            totalClass=data.optInt("totalClass");
            price=data.optString("price");
            originPrice=data.optInt("originPrice");
            timeLimitDiscount=data.optInt("timeLimitDiscount");
            jointDiscount=data.optInt("jointDiscount");
            numberDiscount=data.optInt("numberDiscount");
            awardDiscount=data.optInt("awardDiscount");
            couponName=data.optString("couponName");
        }
    }



}
