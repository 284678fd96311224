/*
 * Parses a survey detail response into a list whose first item is the survey header and whose
 * remaining items are its options, in the order of the detail array. Each option copies the
 * header's choice limit, result visibility and end time, and is locked once the viewer has
 * answered. The result array lists the orders the viewer chose and marks matching options as
 * answered.
 */
package cn.cyvorio.rc.parent.modules.homeschool.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solsabex.framework.net.NetResult;

public class ResearchDetailResult extends NetResult {
    public List<ResearchItem> items = new ArrayList<ResearchItem>(0);
    public List<String> options = new ArrayList<String>(0);

    public ResearchHeader header;

    @Override
    public void parse(JSONObject result) {
        super.parse(result);
        JSONObject data = result.optJSONObject("data");
        if (data != null) {
            this.header = new ResearchHeader(data);
            items.add(header);

            // detail holds the option array as a JSON string, so it needs its own parse; a missing
            // or malformed string leaves the survey with its header only.
            String detail = data.optString("detail");
            JSONArray contentArray;
            try {
                contentArray = new JSONArray(detail);
            } catch (JSONException e) {
                contentArray = null;
                e.printStackTrace();
            }
            JSONArray resultArray = data.optJSONArray("result");
            // Any non-empty result array means the viewer has answered, which locks every option.
            boolean locked = resultArray != null && resultArray.length() > 0;

            if (contentArray != null) {
                for (int i = 0, l = contentArray.length(); i < l; i++) {
                    JSONObject contentObj = contentArray.optJSONObject(i);
                    ResearchOption option = new ResearchOption(contentObj);
                    option.maxChoices = header.maxChoices;
                    option.showResult = header.shown;
                    option.endTime = header.endTime;
                    option.locked = locked;
                    // Example: options with counts 2 and 3 give a header totalCount of 5.
                    header.totalCount += option.count;
                    items.add(option);
                }
            }

            if (resultArray != null) {
                for (int i = 0, l = resultArray.length(); i < l; i++) {
                    String order = resultArray.optString(i);
                    for (ResearchItem item:
                            items) {
                        if (item instanceof ResearchOption) {
                            ResearchOption option = (ResearchOption) item;
                            options.add(option.order);
                            if (TextUtils.equals(option.order, order)) {
                                option.answered = true;
                            }
                        }
                    }
                }
            }
        }
    }
}
