/*
 * Parses the study-home response into one flat list of StudyItem rows for the adapter: a single
 * banner row first when bannerList is non-empty, then one row per entry of list, each built as a
 * promotion card or a homework card. Ad popups, the pending count, the joined-class flag and the
 * award count are read into public fields on the way, and pendingItems and awardCount are read
 * before the list so the first row can carry them. Each row's hasPending flag marks the start of a
 * new day, so rows from the same day share one date header.
 */
package cn.cyvorio.rc.parent.modules.studycenter.data;

import cn.cyvorio.rc.parent.modules.studycenter.GiftDialogManager;
import cn.cyvorio.rc.parent.modules.studycenter.model.BannerInfo;
import cn.cyvorio.rc.parent.modules.studycenter.model.HomeworkItem;
import cn.cyvorio.rc.parent.modules.studycenter.model.PopWindowCard;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;
import cn.cyvorio.rc.parent.modules.xutils.TimeFormatUtils;

import java.util.ArrayList;
import java.util.List;

import com.solsabex.framework.net.NetResult;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudyHomeData extends NetResult {
    /**
     * Rows in display order; parse only appends to it.
     */
    public List<StudyItem> items = new ArrayList<>(0);
    public int pendingItems;
    public boolean hasBanner = false;
    public boolean joinedClass;
    public int awardCount;
    /**
     * Stays null when the response has no adList array; an empty array gives an empty list.
     */
    public ArrayList<PopWindowInfo> adList;

    @Override
    public void parse(JSONObject jsonObject) {
        if (null != jsonObject) {
            JSONObject data = jsonObject.optJSONObject("data");
            //banner
            boolean hasBanner = false;
            JSONArray bannerList = data.optJSONArray("bannerList");
            if (bannerList != null) {
                int size = bannerList.length();
                if (size > 0) {
                    this.hasBanner = true;
                    hasBanner = true;
                    List<BannerInfo> bannerInfos = new ArrayList<>();
                    for (int i = 0; i < size; i++) {
                        JSONObject json = bannerList.optJSONObject(i);
                        // Entries that are not objects come back as null from optJSONObject and
                        // are passed to BannerInfo unchanged.
                        BannerInfo bannerInfo = new BannerInfo(json);
                        bannerInfos.add(bannerInfo);
                    }
                    // All banners are wrapped in one StudyItem, so the carousel takes a single row
                    // ahead of the list rows.
                    StudyItem studyItem = new StudyItem(bannerInfos);
                    items.add(studyItem);
                }
            }

            //广告弹窗
            JSONArray adList = data.optJSONArray("adList");
            if (adList != null) {
                this.adList = new ArrayList<>();
                for (int i = 0; i < adList.length(); i++) {
                    JSONObject json = adList.optJSONObject(i);
                    PopWindowInfo popWindowInfo = new PopWindowInfo(json);
                    this.adList.add(popWindowInfo);
                }
            }

            //未完成作业数量
            pendingItems = data.optInt("pendingItems");

            // Only the value 1 counts as joined; any other number or a missing key gives false.
            joinedClass = data.optInt("isJoinClass") == 1;

            //未领取奖励的 数量
            awardCount = data.optInt("awardCount");

            //作业列表
            JSONArray list = data.optJSONArray("list");
            StudyItem studyItem;
            int cardType;
            // Timestamp of the latest row that started a new day, compared against each following
            // row's putTimestamp.
            long lastTime = 0;
            if (list != null) {
                for (int i = 0, len = list.length(); i < len; i++) {
                    JSONObject object = list.optJSONObject(i);
                    cardType = StudyItem.getCardType(object);
                    // The first row always gets a date header and also carries the header data:
                    // the pending count, the award count in sortOrder and the banner flag in
                    // expanded.
                    if (i == 0) {
                        //第一条作业，奖励
                        if (cardType == 7) { //推广卡片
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
                        studyItem.expanded = hasBanner;
                        studyItem.setPendingCount(pendingItems);

                        lastTime = studyItem.putTimestamp;
                        // sortOrder on this row holds the unclaimed award count, which PrizeHolder
                        // reads to choose between the animated medal with a number and the still
                        // icon.
                        studyItem.sortOrder = awardCount;
                        studyItem.hasPending = true;
                    } else {
                        if (cardType == 7) { //推广卡片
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
                        // When TimeFormatUtils.isSameDay matches the last header row, this row
                        // gets no header and lastTime stays; otherwise the row starts a header and
                        // lastTime moves to its timestamp.
                        if (TimeFormatUtils.isSameDay(lastTime, studyItem.putTimestamp)) {
                            studyItem.hasPending = false;
                        } else {
                            studyItem.hasPending = true;
                            lastTime = studyItem.putTimestamp;
                        }
                    }
                    items.add(studyItem);
                }
            }
        }
    }

    /**
     * One ad popup entry; as an inner non-static class each instance belongs to a StudyHomeData,
     * which parse supplies implicitly.
     */
    public class PopWindowInfo {
        public String shareTitle;
        public String shareDesc;
        public String picUrl;
        public String url;
        public int popWindowId;

        public PopWindowInfo(JSONObject object) {
            // A null entry leaves every field at its default: null strings and id 0.
            if (object != null) {
                this.popWindowId = object.optInt("popWindowId");
                this.shareTitle = object.optString("shareTitle");
                this.shareDesc = object.optString("shareDesc");
                // The picture address is read from the key pic.
                this.picUrl = object.optString("pic");
                this.url = object.optString("url");
            }
        }
    }
}
