/*
 * Parses the home configuration response and persists some of its switches. parse reads flags and
 * counts from "data", writes skipLogin, the dot-read flag and the learning-center flag to
 * PreferenceStore, derives hasUnread from unreadCount, then builds the optional OCR banner list
 * and OCR config. Because each parse writes the stored keys again, the most recent parse decides
 * their values.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import android.text.TextUtils;

import com.solsabex.framework.net.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.cyvorio.rc.parent.util.PreferenceStore;

public class HomeConfig extends NetResult {



    /**
     * Banner entry for the OCR area; a null JSON object leaves all four strings null, while
     * missing keys in a present object become empty strings.
     */
    public static class OcrBanner {

        public String pic;
        public String title;
        public String url;
        public String activityId;

        public OcrBanner(JSONObject json) {
            if (json != null) {
                pic = json.optString("pic");
                title = json.optString("title");
                url = json.optString("url");
                activityId = json.optString("activityId");
            }
        }
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing HomeConfig and
     * can only be created from an instance, as parse does.
     */
    public class OcrConfig {
        public int maxImg;  // 一次最多拍题
        public int overtime; //超时时间

        public boolean hidden;
        public int height; // 高
        public int storageType; // 存储类型
        public int compressSize; // 压缩大小
        public String ocrExplainUrl; //拍题说明 H5 地址
        public int width; // 宽
        //video
        public String coverImg;
        public String videoUrl;
        public int videoLength;

        public OcrConfig(JSONObject json) {
            maxImg = json.optInt("maxImg");
            overtime = json.optInt("overtime");
            // hidden is true only for the integer 1; 0, a missing key or any other value gives
            // false.
            hidden = json.optInt("hidden") == 1;
            height = json.optInt("height");
            storageType = json.optInt("storageType");
            compressSize = json.optInt("compressSize");
            ocrExplainUrl = json.optString("ocrExplainUrl");
            width = json.optInt("width");
            JSONObject video = json.optJSONObject("tutorVideo");
            // A config without "tutorVideo" leaves the video fields empty.
            if (video != null) {
                coverImg = video.optString("coverImg");
                videoUrl = video.optString("videoUrl");
                videoLength = video.optInt("videoLength");
            }
        }
    }

    public boolean isDisplayLearningCenter; //是否显示学习乐园 true 显示 false: 不显示
    public String payTypes; //支付方式
    public boolean hasUnread;
    public int unreadCount;
    /**
     * The initial 1 is overwritten by parse, where optInt yields 0 for a missing key, so the
     * initializer matters only before parse runs.
     */
    public int skipLogin = 1;
    public boolean showDotRead;//"1"时显示
    public boolean jumpOcrPage = false; //0不开启，1开启
    public OcrConfig ocrConfig;
    public List<OcrBanner> ocrBanners;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        isDisplayLearningCenter = data.optBoolean("isDisplayLearningCenter");
        payTypes = data.optString("payTypes");
        unreadCount = data.optInt("unreadCount");
        skipLogin = data.optInt("skipLogin");
        jumpOcrPage = data.optInt("jumpOcrPage") == 1;
        PreferenceStore.putInt("skipLogin",skipLogin);

        // optString turns a numeric 1 into "1", so both a number and a string match here.
        showDotRead = TextUtils.equals(data.optString("showDotRead"),"1");
        PreferenceStore.putBoolean("isShowDotReading",showDotRead);

        PreferenceStore.putBoolean("isDisplayLearningCenter",isDisplayLearningCenter);
        hasUnread = unreadCount > 0 ? true : false;


        // ocrBanners stays null when the key is absent, but becomes an empty list when the key is
        // present with an empty or non-array value.
        if (data.has("ocrBannerList")) {

            try {
                ocrBanners = new ArrayList<>();

                JSONArray jsonArray = data.optJSONArray("ocrBannerList");
                if (null != jsonArray && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws for a non-object element; the catch then ends the
                        // loop, keeping the banners already added.
                        OcrBanner ocrBanner = new OcrBanner(jsonArray.getJSONObject(i));
                        ocrBanners.add(ocrBanner);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        JSONObject ocrConfigJson = data.optJSONObject("ocrConfig");
        if (ocrConfigJson != null) {

            ocrConfig = new OcrConfig(ocrConfigJson);
        }



    }
}
