/*
 * Parses a listing reply. Entries of "data.productList" become ProductItem wrappers around
 * LearnCourseItem, entries of "data.banner" become ActivityBanner objects, and "data.liveList"
 * becomes a LiveGradeList. products and banners are created empty before data is read, so they are
 * non-null whenever the reply itself is non-null. liveList stays null unless its object is
 * present.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import cn.cyvorio.rc.parent.modules.learnpark.models.LearnCourseItem;
import cn.cyvorio.rc.parent.modules.learnpark.models.LiveGradeList;

import com.solsabex.framework.database.BaseItem;
import com.solsabex.framework.net.NetResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品列表、横幅与直播列表的获取
 */
public class ProductListResponse extends NetResult {

    public List<ProductItem> products;
    public List<ActivityBanner> banners;

    public LiveGradeList liveList;  // 直播


    @Override
    public void parse(JSONObject jsonObject) {
        // A null reply returns before the lists are created, leaving products and banners null.
        if (jsonObject == null)
            return;

        products = new ArrayList<ProductItem>();
        banners = new ArrayList<ActivityBanner>();

        JSONObject dataObject = jsonObject.optJSONObject("data");
        if (dataObject == null)
            return;

        JSONArray dataArray = dataObject.optJSONArray("productList");
        JSONArray bannerArray = dataObject.optJSONArray("banner");
        JSONObject liveListObject = dataObject.optJSONObject("liveList");
        // Reused as a scratch slot by both loops below.
        JSONObject itemOjb = null;
        if (liveListObject != null){
            liveList = new LiveGradeList(liveListObject);
        }
        if (dataArray != null) {
            for (int i = 0; i < dataArray.length(); i++) {
                itemOjb = dataArray.optJSONObject(i);
                // Non-object entries are skipped, so products and banners can be shorter than
                // their arrays.
                if (itemOjb != null)
                    products.add(new ProductItem(itemOjb));
            }
        }

        if (bannerArray != null) {
            for (int i = 0; i < bannerArray.length(); i++) {
                itemOjb = bannerArray.optJSONObject(i);
                if (itemOjb != null)
                    banners.add(new ActivityBanner(itemOjb));
            }
        }
    }

    /**
     * A non-static inner class, so each instance holds a reference to its enclosing response.
     */
    public class ProductItem extends BaseItem implements Serializable{
        public LearnCourseItem info;
        /**
         * The course fields are read by LearnCourseItem from the same JSON.
         */
        public ProductItem(JSONObject object){
            info = new LearnCourseItem(object);
        }
    }
}
