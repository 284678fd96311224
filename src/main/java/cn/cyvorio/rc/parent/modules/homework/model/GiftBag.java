/*
 * Parses a gift bag response. parse reads two integers from the "data" object, then reads a name,
 * a description and two award arrays from its nested "giftBagInfo", building one Award for each
 * object element. Each level is read only when it is present, so a missing level leaves every
 * field beneath it at its default.
 */
package cn.cyvorio.rc.parent.modules.homework.model;

import com.solsabex.framework.net.NetResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GiftBag extends NetResult {
    public int noRevising;
    public int giftBagId;

    public String name;
    public List<Award> baseAwards;
    public String description;
    public List<Award> extendAwards;

    @Override
    public void parse(JSONObject object) {
        if(object != null) {
            JSONObject data = object.optJSONObject("data");
            if(data != null) {
                noRevising = data.optInt("noRevising");
                giftBagId = data.optInt("giftBagId");
                JSONObject info = data.optJSONObject("giftBagInfo");
                if(info != null) {
                    // The key is the field's current value
                    name = info.optString("name");
                    JSONArray baseAward = info.optJSONArray("baseAward");
                    if(baseAward != null) {
                        // The list is created only when the array exists, so baseAwards stays null
                        // when the key is absent but becomes an empty list for an empty array.
                        baseAwards = new ArrayList<>();
                        for(int i = 0; i < baseAward.length(); i++) {
                            JSONObject json = baseAward.optJSONObject(i);
                            // Elements that are not JSON objects are skipped, so the list can be
                            // shorter than the array.
                            if(json != null) {
                                Award award = new Award(json);
                                baseAwards.add(award);
                            }
                        }
                    }
                    description = info.optString("description");
                    JSONArray extendAward = info.optJSONArray("extendAward");
                    if(extendAward != null) {
                        // Follows the same rule as baseAwards: the list is null when the key is
                        // absent, and non-object elements are dropped.
                        extendAwards = new ArrayList<>();
                        for(int i = 0; i < extendAward.length(); i++) {
                            JSONObject json = extendAward.optJSONObject(i);
                            if(json != null) {
                                Award award = new Award(json);
                                extendAwards.add(award);
                            }
                        }
                    }
                }
            }
        }
    }
}
