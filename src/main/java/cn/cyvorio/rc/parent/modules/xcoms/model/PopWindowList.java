/*
 * Parses pop-up windows from a "data" array. Each PopWindow copies its common fields and converts
 * its start and end times from seconds to milliseconds. Only type "2" reads the gift bag content,
 * filling the base and extra award lists with DialogItem entries. popWindows is created once with
 * the object, so repeated parse calls append to it.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import android.text.TextUtils;

import cn.cyvorio.rc.parent.modules.dialog.model.DialogItem;

import com.solsabex.framework.net.NetResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopWindowList extends NetResult {

    public static class PopWindow implements Serializable {
        public String popWindowId; // 弹窗ID
        public String popWindowType; // 弹窗类型，2表示礼包类型
        public String title; // 弹窗标题
        public String imgUrl; // 弹窗图片
        public String giftBagId;// 礼包id
        public List<DialogItem> baseAwards;
        public List<DialogItem> extendAwards;
        public long startTime;

        public String baseAwardName; //基础奖励单名字
        public String extendAwardName; // 额外奖励名字
        public long endTime;
        public String linkUrl;

        public PopWindow(JSONObject json) {
            // Both award lists are created before the null check, so they are empty, never null,
            // for a null JSON object or a non-gift type.
            baseAwards = new ArrayList<>(0);
            extendAwards = new ArrayList<>(0);
            if(null != json) {
                popWindowId = json.optString("popWindowId");
                popWindowType = json.optString("popWindowType");
                title = json.optString("title");
                imgUrl = json.optString("imgUrl");
                // Seconds become milliseconds, e.g. 90 becomes 90000; a missing key gives 0, which
                // stays 0.
                startTime = json.optLong("startTime")*1000;
                endTime = json.optLong("endTime")*1000;
                linkUrl = json.optString("linkUrl");

                // The type is read as a string, so a numeric 2 in the JSON also matches.
                if(TextUtils.equals(popWindowType, "2")){
                    JSONObject content = json.optJSONObject("content");
                    if (content != null) {
                        giftBagId = content.optString("giftBagId");
                        JSONObject giftBagInfo = content.optJSONObject("giftBagInfo");
                        if(giftBagInfo != null){
                            baseAwardName = giftBagInfo.optString("baseAwardName");
                            extendAwardName = giftBagInfo.optString("extendAwardName");

                            JSONArray base = giftBagInfo.optJSONArray("baseAward");
                            JSONArray extend = giftBagInfo.optJSONArray("extendAward");
                            if(base != null){
                                int len = base.length();
                                for (int i = 0; i < len; i++) {
                                    // 奇数位置的奖励前插入一个空项
                                    if (i%2 == 1){
                                        // Example: awards a, b, c, d produce a, empty, b, c,
                                        // empty, d, so n awards give n plus n/2 entries with
                                        // integer division.
                                        DialogItem emptyItem = new DialogItem(null);
                                        baseAwards.add(emptyItem);
                                    }
                                    JSONObject object = base.optJSONObject(i);
                                    // A non-object element yields a null object, which DialogItem
                                    // receives just as the padding entries do.
                                    DialogItem item = new DialogItem(object);
                                    baseAwards.add(item);
                                }
                            }
                            if(extend != null){
                                int len = extend.length();
                                for (int i = 0; i < len; i++) {
                                    JSONObject object = extend.optJSONObject(i);
                                    DialogItem item = new DialogItem(object);
                                    extendAwards.add(item);
                                }
                            }
                        }
                    }

                }

            }
        }
    }

    public List<PopWindow> popWindows = new ArrayList<>(0);

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONArray arrays = json.optJSONArray("data");

        if(null != arrays){
            int len = arrays.length();
            for (int i = 0; i< len; i++) {
                JSONObject item = arrays.optJSONObject(i);

                // A null element still yields a PopWindow with empty award lists, so popWindows
                // grows by exactly the array length.
                PopWindow win = new PopWindow(item);
                popWindows.add(win);

            }
        }

    }
}
