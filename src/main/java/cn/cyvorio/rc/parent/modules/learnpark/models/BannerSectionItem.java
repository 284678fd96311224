/*
 * Turns a JSON array of banners into a single list row of view type 5 that holds every banner,
 * with the first banner marked selected so the carousel starts on it.
 */
package cn.cyvorio.rc.parent.modules.learnpark.models;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import cn.cyvorio.rc.parent.modules.xcoms.model.ActivityBanner;

public class BannerSectionItem extends ListItem {
    public List<ActivityBanner> banners;

    public BannerSectionItem(JSONArray jsonArray) {
        viewType = 5;
        // A null array leaves banners null, while an empty array yields an empty list, so callers
        // must check both cases.
        if(jsonArray != null) {
            banners = new ArrayList<>();
            int len = jsonArray.length();
            for(int i=0; i<len; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                ActivityBanner banner = new ActivityBanner(jsonObject);
                if(i==0) {
                    banner.selected = true;
                } else {
                    banner.selected = false;
                }
                banners.add(banner);
            }
        }
    }
}
