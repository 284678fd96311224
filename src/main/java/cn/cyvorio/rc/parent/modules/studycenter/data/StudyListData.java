/*
 * Parses a further page of the study list into StudyItem rows, using the same card and date-header
 * rules as the home page but without banner or prize data. The constructor takes the timestamp of
 * the last header row already shown, so a page that continues the same day does not repeat the
 * header.
 */
package cn.cyvorio.rc.parent.modules.studycenter.data;

import cn.cyvorio.rc.parent.modules.studycenter.GiftDialogManager;
import cn.cyvorio.rc.parent.modules.studycenter.model.HomeworkItem;
import cn.cyvorio.rc.parent.modules.studycenter.model.PopWindowCard;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;
import cn.cyvorio.rc.parent.modules.xutils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

import com.solsabex.framework.net.NetResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyListData extends NetResult {

    public List<StudyItem> items = new ArrayList<>(0);
    /**
     * Timestamp of the previous page's last header row; parse reads it but never writes it back.
     */
    public long lastTime;

    public StudyListData(long lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public void parse(JSONObject jsonObject) {
        if (null != jsonObject) {
            // Expects a data object in the response; only its list array is read.
            JSONArray data = jsonObject.optJSONObject("data").optJSONArray("list");

            // Working copy that advances to each new day's timestamp as rows are parsed.
            long lastTimeTemp = lastTime;
            StudyItem studyItem;
            if (data != null) {
                for (int i = 0, len = data.length(); i < len; i++) {
                    JSONObject object = data.optJSONObject(i);
                    // Card type 7 builds a promotion card; every other type is parsed as homework.
                    if (StudyItem.getCardType(object) == 7) { //推广卡片
                        PopWindowCard card = new PopWindowCard(object);
                        studyItem = new StudyItem(card);
                    } else {
                        HomeworkItem homeworkItem = new HomeworkItem(object);
                        studyItem = new StudyItem(homeworkItem);

                        //弹窗显示时，将待提交的作业选中
                        if (GiftDialogManager.getInstance().isShowing()
                                && homeworkItem.isPendingSubmit() && studyItem.cardType == 1) {
                            homeworkItem.selected = true;
                            GiftDialogManager.getInstance().setPendingText(studyItem.homework.id + "");
                        }
                    }
                    // The first row of this page compares against the caller's lastTime, so it
                    // gets a header only if it falls on a different day from the previous page's
                    // last header.
                    if (TimeFormatUtils.isSameDay(lastTimeTemp, studyItem.putTimestamp)) {
                        studyItem.hasPending = false;
                    } else {
                        studyItem.hasPending = true;
                        lastTimeTemp = studyItem.putTimestamp;
                    }
                    items.add(studyItem);
                }
            }
        }
    }
}
