/*
 * Parses a paged homework list response: counts from the top-level object, then from the nested
 * data object the reward summary, group type, cover image and one HomeworkInfo per list entry,
 * with a HomeworkContent for any OCR data. When groupType is 1, the list is rebuilt into a
 * day-by-day timeline. Each entry gets a displayState from its isToday flag and its publish time
 * compared with the clock. Placeholder rows fill the days with no homework, and the index of
 * today's row is written to DateUtils.noValue. parse must run before any field is read, and it
 * rebuilds homeworkList and reward on each call.
 */
package com.cyvorio.rc.commons.question;

import android.text.TextUtils;

import com.solsabex.framework.net.NetResult;
import com.cyvorio.rc.commons.xutils.DateUtils;
import com.cyvorio.rc.commons.xutils.ServerConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * After parse, homeworkList and reward are non-null whether or not the payload has a data object.
 */
public class HomeworkListResponse extends NetResult implements Serializable {
    public List<HomeworkInfo> homeworkList;
    public RewardInfo reward;
    public String coverImage;
    public int totalPage;
    public int toDoNum;
    public int groupType;
    /**
     * Stored in seconds, as parse multiplies it by 1000 before comparing it with
     * System.currentTimeMillis.
     */
    public long firstTime;//第一天时间戳 groupType==1有效
    public long lastTime;//最后一天时间戳 groupType==1有效


    @Override
    public void parse(JSONObject j) {
        super.parse(j);
        totalPage = j.optInt("totalPage");
        toDoNum = j.optInt("toDoNum");
        // A new list and a new reward are created on every call, so parsing again does not append
        // to an earlier result, and reward is non-null even when data or reward is missing.
        this.homeworkList = new ArrayList<>();
        reward = new RewardInfo();
        JSONObject data = j.optJSONObject("data");
        if (data != null) {
            JSONObject jsonReward = data.optJSONObject("reward");
            if (jsonReward != null) {
                reward.totalCount = jsonReward.optInt("totalCount");
                reward.finishedCount = jsonReward.optInt("finishedCount");
                reward.totalCoins = jsonReward.optInt("totalCoins");
                reward.coinRule = jsonReward.optString("coinRule");
            }
            // A missing homeworkGroupType gives 0, which skips the timeline building at the end.
            groupType = data.optInt("homeworkGroupType", 0);
            coverImage = data.optString("coverImg");
            JSONArray jsonArray = data.optJSONArray("list");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // Elements that are not JSON objects are skipped rather than added as empty
                    // items.
                    if (jsonObject != null) {
                        HomeworkInfo homeworkInfo = new HomeworkInfo();
                        homeworkInfo.subject = jsonObject.optInt("subject");
                        homeworkInfo.homeworkType = jsonObject.optInt("homeworkType");
                        // The upper-case homeworkID key wins; homeworkId is read only when the
                        // former is absent or empty.
                        homeworkInfo.homeworkId = TextUtils.isEmpty(jsonObject.optString("homeworkID")) ?
                                jsonObject.optString("homeworkId") : jsonObject.optString("homeworkID");
                        homeworkInfo.publishTime = jsonObject.optLong("pubTime");
                        homeworkInfo.sectionName = jsonObject.optString("sectionName");
                        // optDouble yields NaN when the key is missing, and NaN never equals -1,
                        // so such an item counts as rated in the timeline states below.
                        homeworkInfo.rightRate = (float) jsonObject.optDouble("rightRate");
                        homeworkInfo.questionNum = jsonObject.optInt("questionNum");
                        homeworkInfo.homeworkNum = jsonObject.optInt("homeworkNum");
                        homeworkInfo.submitNum = jsonObject.optInt("tijiaoNum");
                        homeworkInfo.groupClassId = jsonObject.optString("groupClassId");
                        homeworkInfo.groupName = jsonObject.optString("groupName");
                        homeworkInfo.className = jsonObject.optString("className");
                        homeworkInfo.hasVoice = jsonObject.optInt("hasVoice");
                        homeworkInfo.teacherName = jsonObject.optString("teacherName");
                        homeworkInfo.parentName = jsonObject.optString("parentName");
                        // Only the value 1 counts as true here and for isToday; any other number
                        // or a missing key gives false.
                        homeworkInfo.showRed = jsonObject.optInt("showRed") == 1;
                        homeworkInfo.isToday = jsonObject.optInt("isToday") == 1;
                        homeworkInfo.status = jsonObject.optInt("status");
                        // matchStatus is read twice: matchState falls back to 0, while
                        // matchStatusCode below falls back to -1, so that field can tell a missing
                        // key from 0.
                        homeworkInfo.matchState = jsonObject.optInt("matchStatus");
                        homeworkInfo.matchName = jsonObject.optString("matchName");
                        homeworkInfo.matchTime = jsonObject.optInt("matchTime");
                        homeworkInfo.rankStatus = jsonObject.optInt("rankStatus");
                        homeworkInfo.questionType = jsonObject.optString("questionType");
                        // An empty or missing questionType becomes "0", so parsed items never keep
                        // the "01" field default.
                        if (TextUtils.isEmpty(homeworkInfo.questionType)) {
                            homeworkInfo.questionType = "0";
                        }
                        homeworkInfo.examId = jsonObject.optString("examId");
                        homeworkInfo.examDuration = jsonObject.optLong("examDuration");
                        // Only this exam time is scaled by 1000, so a value of 90 becomes 90000;
                        // the other exam times are stored as received.
                        homeworkInfo.examPreLeftTime = jsonObject.optLong("examPreLeftTime") * 1000L;
                        homeworkInfo.examTime = jsonObject.optLong("examTime");
                        homeworkInfo.examTitle = jsonObject.optString("examTitle");
                        homeworkInfo.examStatus = jsonObject.optInt("examStatus");
                        homeworkInfo.examRate = jsonObject.optString("examRate");
                        homeworkInfo.examEndTime = jsonObject.optLong("examEndTime");
                        homeworkInfo.startTime = jsonObject.optLong("startTime");
                        homeworkInfo.closeTime = jsonObject.optLong("closeTime");
                        homeworkInfo.currentTime = jsonObject.optLong("currentTime");
                        homeworkInfo.addCoin = jsonObject.optString("addCoin");
                        homeworkInfo.personalQuestionCount = jsonObject.optInt("personalQusCount");
                        homeworkInfo.endTime = jsonObject.optLong("endTime");
                        homeworkInfo.overTimeFlag = jsonObject.optInt("overTimeFlag", 0);
                        // 默认-1，待做个数
                        homeworkInfo.toDoCount = jsonObject.optInt("toDoCnt", -1);
                        // 默认-1，超时待做个数
                        homeworkInfo.overTimeCount = jsonObject.optInt("overTimeCnt", -1);
                        // 按时完成率
                        homeworkInfo.onTime = jsonObject.optInt("onTime");
                        // 学习规则提示文本
                        homeworkInfo.coinsNotice = jsonObject.optString("coinsNotice");
                        // 作业阶段
                        homeworkInfo.homeworkStage = jsonObject.optString("homeworkStage");
                        homeworkInfo.gotCoinCount = jsonObject.optInt("gotCoinCnt",0);
                        // The type count array is read here but is only walked after the match
                        // fields and the optional fields.
                        JSONArray typeCnt = jsonObject.optJSONArray("typeCntList");

                        homeworkInfo.matchId= jsonObject.optInt("matchId",0);
                        homeworkInfo.matchStatusCode=jsonObject.optInt("matchStatus",-1);
                        homeworkInfo.matchProgressStatus=jsonObject.optInt("matchProgressStatus",-1);
                        homeworkInfo.signedUp = jsonObject.optInt("signedUp") == 1;
                        homeworkInfo.restTimes = jsonObject.optInt("restTimes");
                        // The query string from ServerConfig is appended even when the key is
                        // missing, which gives a URL that is only that suffix.
                        homeworkInfo.matchRuleUrl = jsonObject.optString("matchRule", "") + ServerConfig.buildQueryParams();
                        homeworkInfo.matchRankUrl = jsonObject.optString("matchRankUrl", "") + ServerConfig.buildQueryParams();
                        homeworkInfo.matchDistrict = jsonObject.optString("matchDistrict", "");
                        homeworkInfo.schoolInfo = jsonObject.optString("schoolInfo", "");
                        homeworkInfo.urgeId = jsonObject.optInt("urgeId", 0);
                        homeworkInfo.urgeFlag = jsonObject.optInt("isUrge", 0);
                        homeworkInfo.urgeAddTime = jsonObject.optString("urgeAddTime");
                        homeworkInfo.classId = jsonObject.optInt("classId",0);
                        homeworkInfo.matchType = jsonObject.optInt("matchType",0);
                        homeworkInfo.ssMatchType=jsonObject.optInt("ssmatchType",0);
                        homeworkInfo.isReMatch=jsonObject.optInt("isReMatch",0);
                        homeworkInfo.ssCoinCount=jsonObject.optString("ssCoinCount");
                        homeworkInfo.lowestVersion=jsonObject.optInt("lowestVersion");
                        homeworkInfo.countdownStatus=jsonObject.optInt("countdownStatus");

                        // These keys are read only when present, so an absent key leaves the field
                        // at its initial value, such as false for isTop and null for holidayUrl.
                        if (jsonObject.has("isTop")) {
                            homeworkInfo.isTop = jsonObject.optInt("isTop") == 1;
                        }
                        if (jsonObject.has("holidayUrl")) {
                            homeworkInfo.holidayUrl = jsonObject.optString("holidayUrl");
                        }
                        if (jsonObject.has("maxCoin")) {
                            homeworkInfo.maxCoin = jsonObject.optInt("maxCoin");
                        }
                        if (jsonObject.has("spendTime")) {
                            homeworkInfo.spendTime = jsonObject.optInt("spendTime");
                        }
                        if (jsonObject.has("periodName")) {
                            homeworkInfo.periodName = jsonObject.optString("periodName");
                        }

                        // Each entry becomes the type name, a space, the count and 道, so typeName
                        // A with typeCnt 3 gives "A 3道". Any exception, including one from a
                        // missing array, is swallowed, and the entries added so far are kept.
                        try {
                            for (int itemIndex = 0; itemIndex < typeCnt.length(); itemIndex++) {
                                JSONObject object = typeCnt.getJSONObject(itemIndex);
                                String typeName = object.optString("typeName") + " " + object.optInt("typeCnt", 0) + "道";
                                homeworkInfo.questionTypeCounts.add(typeName);
                            }
                        } catch (Throwable e) {
                        }
                        homeworkInfo.commonId = jsonObject.optString("commonId");

                        // ocrInfo stays null unless the key holds a JSON object.
                        if (jsonObject.has("ocrInfo")) {
                            JSONObject ocrInfo = jsonObject.optJSONObject("ocrInfo");
                            if (ocrInfo != null) {
                                homeworkInfo.ocrInfo = new HomeworkContent(ocrInfo);
                            }
                        }
                        homeworkInfo.scoreL = jsonObject.optString("scoreL");
                        homeworkInfo.isHot = jsonObject.optInt("isHot");
                        this.homeworkList.add(homeworkInfo);
                    }
                }
            }
            // Group type 1 turns the flat list into a timeline with one row per day; every other
            // type keeps the list as parsed.
            if(groupType == 1 && homeworkList != null && homeworkList.size() > 0) {
                // The bounds come from the first and last entries in server order, taken before
                // padding, not from a search for the smallest and largest time.
                firstTime =  homeworkList.get(0).publishTime;
                lastTime =  homeworkList.get(homeworkList.size() - 1).publishTime;

                //这里对数据进行处理将空白的时间段填充空视图
                List<HomeworkInfo> list = new ArrayList<>();
                // One clock reading serves every comparison below, so all rows are judged against
                // the same instant.
                long currentTime = System.currentTimeMillis();
                for (int i = 0; i < homeworkList.size(); i++) {
                    HomeworkInfo entity = homeworkList.get(i);
                    // publishTime is in seconds and is scaled by 1000 to compare with the
                    // millisecond clock. Today and not yet reached gives 5, and today and passed
                    // gives 6 or 2. Another day still ahead gives 4, and another passed day gives
                    // 1 or 2, with 6 and 1 going to a rightRate of exactly -1.
                    if (entity.isToday && entity.publishTime * 1000 >= currentTime) {//即将到来 今天
                        entity.displayState = 5;
                    } else if (entity.isToday && entity.publishTime * 1000 < currentTime) {//历史完成
                        if (entity.rightRate == -1) {
                            entity.displayState = 6;
                        } else {
                            entity.displayState = 2;
                        }
                    } else if (!entity.isToday && entity.publishTime * 1000 >= currentTime) {//即将到来
                        entity.displayState = 4;
                    } else if (!entity.isToday && entity.publishTime * 1000 < currentTime) {//历史完成 不是今天
                        if (entity.rightRate == -1) {
                            entity.displayState = 1;
                        } else {
                            entity.displayState = 2;
                        }
                    }
                    // Each real entry is added before the placeholders for the gap after it, so
                    // the new list keeps the parsed order.
                    list.add(entity);

                    //相邻两条间隔超过一天时，为中间的每一天添加一个空视图
                    if (i < homeworkList.size() - 1) {
                        long time = entity.publishTime;
                        long nowTime = homeworkList.get(i + 1).publishTime;
                        // This is the number of whole days between neighbours, by integer division
                        // of their difference in seconds. Times t and t + 3 × 86400 give 3, so two
                        // placeholders follow, at t + 86400 and t + 2 × 86400.
                        long noDataTimeNum = (nowTime - time) / (1 * 24 * 60 * 60);
                        // A gap under two days, or a next time earlier than this one, gives a
                        // count of zero or less and adds nothing.
                        for (int k = 0; k < (int) noDataTimeNum - 1; k++) {
                            HomeworkInfo info = new HomeworkInfo();
                            // Placeholders carry only visibility, time, isToday and displayState;
                            // every other field keeps its default.
                            info.visible = false;
                            // The 24L makes the product long, so large offsets do not wrap in int
                            // arithmetic.
                            info.publishTime = entity.publishTime + (k + 1) * 24L * 60 * 60;
                            // For padding rows, isToday comes from DateUtils and the device clock,
                            // not from the server flag used for real entries.
                            info.isToday = DateUtils.isToday(info.publishTime * 1000L);
                            // Padding for today or a passed day gets 0, and padding for a later
                            // day gets 3. A time exactly equal to the clock matches no branch and
                            // keeps the default 0.
                            if (info.isToday) {
                                info.displayState = 0;
                            } else if (!info.isToday && currentTime > info.publishTime * 1000) {
                                info.displayState = 0;
                            } else if (!info.isToday && currentTime < info.publishTime * 1000) {
                                info.displayState = 3;
                            }
                            list.add(info);
                        }
                    }

                }
                //显示滚动到指定位置
                for (int k = 0; k < list.size(); k++) {
                    HomeworkInfo info = list.get(k);
                    if(DateUtils.isToday(info.publishTime * 1000)) {
                        DateUtils.noValue = k;
                        break;
                    }
                }
                //无今天或者小于今天就滚动到最底端
                if(currentTime > lastTime * 1000 && !DateUtils.isToday(lastTime * 1000)
                        && DateUtils.noValue < 0) {
                    DateUtils.noValue = list.size() - 1;
                }

                //更新数据
                homeworkList.clear();
                homeworkList.addAll(list);

            }
        }
    }


    @Override
    public boolean isCacheable() {
        return true;
    }


    /**
     * OCR data of one homework, holding the content text, group, page numbers and image URLs,
     * built from the ocrInfo object.
     */
    public static class HomeworkContent implements Serializable{

        public String content;
        public List<Integer> pages;
        public int groupId;
        public String groupName;
        public List<String> imageUrls;

        /**
         * Both lists are always created, so absent, null or empty pages and imgs arrays leave them
         * empty rather than null. headerInfo must be non-null, which parse checks first.
         */
        public HomeworkContent(JSONObject headerInfo) {
            pages = new ArrayList<>();
            imageUrls = new ArrayList<>();
            groupId = headerInfo.optInt("groupId");
            groupName = headerInfo.optString("groupName");

            content = headerInfo.optString("homeworkContent");

            if(headerInfo.has("pages")){
                JSONArray pageArray = headerInfo.optJSONArray("pages");
                if(pageArray != null && pageArray.length() > 0){
                    for (int i=0;i<pageArray.length();i++){
                        // optInt gives 0 for an element that is not a number.
                        pages.add(pageArray.optInt(i));
                    }
                }
            }
            if(headerInfo.has("imgs")){

                JSONArray imgArray = headerInfo.optJSONArray("imgs");
                if(imgArray != null && imgArray.length() > 0){
                    for (int i=0;i<imgArray.length();i++){
                        imageUrls.add(imgArray.optString(i));
                    }

                }
            }

        }
    }

    /**
     * Holds one homework row, or, with visible set to false, a padding row that parse adds for an
     * empty day.
     */
    public static class HomeworkInfo implements Serializable {
        public int subject = 0;
        public int homeworkType = 0;
        public String homeworkId;
        public String sectionName;
        public int questionNum;
        public String className;
        public String groupClassId;
        public String groupName;
        public long publishTime;//发布时间
        public float rightRate;
        public int hasVoice;
        public int homeworkNum;//作业量
        public int submitNum;
        public String teacherName;
        public String parentName;
        public String addCoin;
        public boolean showRed;
        public boolean isToday;
        public int status;
        public boolean isTop = false;
        public String holidayUrl;
        public int maxCoin;
        public int countdownStatus;

        public int spendTime;
        public String periodName;

        public String matchName;
        public int matchState;

        public int matchTime; //比赛时间
        public int matchType;
        public int ssMatchType = 0;
        public int isReMatch = 0; //是否加赛
        public String ssCoinCount ;
        public int lowestVersion; //版本号
        public int rankStatus;
        public String questionType = "01";//作业题目类型
        public String examId;
        public long examTime;
        public long examPreLeftTime;
        public long examDuration;
        public String examRate;
        public long examEndTime;
        public int examStatus;
        public String examTitle;
        /**
         * Filled by parse from typeCntList, with one label per question type.
         */
        public List<String> questionTypeCounts = new ArrayList<>();
        public long startTime;
        public long closeTime;
        public long currentTime;
        public int personalQuestionCount;
        public long endTime;
        public int overTimeFlag;
        public int toDoCount;           // 默认-1，待做个数
        public int overTimeCount;       // 默认-1，超时待做个数
        public int onTime;              // 按时完成率
        public String coinsNotice;      // 学习规则提示文本
        public String homeworkStage;    // 作业阶段
        public int gotCoinCount;

        public int matchId;
        public int matchStatusCode;
        public int matchProgressStatus;

        //日期作业列表显示状态
        public int displayState;
        /**
         * Only padding rows made by parse set this to false.
         */
        public boolean visible = true;
        public boolean signedUp;//大赛是不是已报名
        //剩余可征服次数
        public int restTimes;
        public String matchRuleUrl;//比赛规则
        public String matchRankUrl;//比赛排行榜
        public String matchDistrict;
        public String schoolInfo;
        public int urgeId;//催促Id
        public int urgeFlag;
        public String urgeAddTime;

        public int classId;//班级ID

        public String commonId;

        public HomeworkContent ocrInfo;

        public int isHot;

        @Override
        public String toString() {
            // The labels use m-prefixed names that differ from the fields, for example
            // mQuestionCnt for questionNum.
            return "HomeworkInfo{" +
                    "mSectionName='" + sectionName + '\'' +
                    ", mQuestionCnt=" + questionNum +
                    ", mClassName='" + className + '\'' +
                    ", mType=" + homeworkType +
                    ", mSubmitNum=" + submitNum +
                    ", mQuestionType='" + questionType + '\'' +
                    '}';
        }

        public String scoreL;

    }

    /**
     * Reward summary from data.reward; without that object all counts stay 0 and coinRule stays
     * null.
     */
    public static class RewardInfo implements Serializable {
        public int totalCount;
        public int finishedCount;
        public int totalCoins;
        public String coinRule;
    }

}
