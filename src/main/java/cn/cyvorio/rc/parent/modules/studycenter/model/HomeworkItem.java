/*
 * Turns one study card's JSON into ready-to-show fields: flags, counts, a teacher or parent label,
 * millisecond timestamps and a summary whose wording depends on cardType. Type 2 builds a notice
 * title and, for surveys, an option list. Type 4 builds mastery and class-rank text. Other types
 * summarise the question count. Static helpers map subject, notice type and card type codes to
 * names and icons. parentName and parentPhoto are static, so every constructed item overwrites the
 * values all instances share.
 */
package cn.cyvorio.rc.parent.modules.studycenter.model;

import android.text.TextUtils;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.SharedConfig;
import cn.cyvorio.rc.parent.modules.homeschool.model.MessageContent;
import cn.cyvorio.rc.parent.modules.homeschool.model.ResearchOption;
import cn.cyvorio.rc.parent.modules.xutils.TimeFormatUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业
 */

public class HomeworkItem extends StudyItemBase {

    /**
     * 已截止
     */
    public boolean isEnded;
    /**
     * 已提交
     */
    public boolean isSubmitted;

    /**
     * 已批改
     */
    public boolean isChecked;
    /**
     * 已签收
     */
    public boolean isSigned;

    public int stars;
    /**
     *	学科
     */
    public int subject;

    /**
     * 	知识点
     */
    public String questionType;

    /**
     * 	查看
     */
    public String clickUrl;

    /**
     * 题目数量
     */
    public int homeworkNum;


    /**
     * 时间 stirng
     */
    public String timeDuringStr;

    /**
     * 家长名字(跟随作业时)
     */
    private static String parentName;

    /**
     * 家长头像(跟随作业时)
     */
    private static String parentPhoto;

    /**
     * 老师名字
     */
    public String teacherName;

    /**
     * 老师头像
     */
    public String teacherPhoto;


    /**
     * 	作业类型名称
     */
    public String subTypeName;

    /**
     * 	学生提交时间
     */
    public long submitTimestamp;

    /**
     * 	学生提交次数
     */
    public int submitNum;

    /**
     * 公告类型
     */
    public int noticeType;

    /**
     * 概述scontentSummary
     */
    public String contentSummary;

    /**
     * Set only for cardType 4, from the configured string followed by "的", the subject name and
     * "掌握度".
     */
    public String masteryText;
    /**
     * 掌握度
     */
    public int masteryDegree;
    /**
     * 掌握度上升
     */
    public int masteryDegreeUp;

    /**
     * 班级排名
     */
    public int classRank;
    /**
     * 班级排名上升下降
     */
    public int classRankUp;

    /**
     * 掌握度text
     */
    public String masteryDegreeUpText;

    /**
     * 调查标题信息
     */
    public MessageContent subTitleInfo;

    public String subTitle;

    public boolean selected;

    /**
     * Set while the gift dialog waits to be shown for this homework.
     */
    public boolean showGiftDialog;

    public HomeworkItem() {
        selected = false;
    }

    /**
     * With a null object every field keeps its default and only selected is set.
     */
    public HomeworkItem(JSONObject jsonObject) {
        selected = false;
        if (jsonObject != null) {
            cardType = jsonObject.optInt("cardType");

            id = jsonObject.optInt("id");

            stars = jsonObject.optInt("stars");

            subject = jsonObject.optInt("subject");

            questionType = jsonObject.optString("questionType");

            homeworkNum = jsonObject.optInt("homeworkNum");

            subTitle = jsonObject.optString("subTitle");

            teacherName = jsonObject.optString("teacherName");

            teacherPhoto = jsonObject.optString("teacherPhoto");

            // These two assignments write static fields, so the most recently parsed item decides
            // the values. The cardType 6 branch below reads them right after they are written
            // here.
            parentName = jsonObject.optString("parentName");

            parentPhoto = jsonObject.optString("parentPhoto");

            clickUrl = jsonObject.optString("clickUrl");

            timeDuringStr = jsonObject.optString("timeDuringStr");

            // The name is cut from its last "老师" onward, then limited to five characters plus
            // "...". Example: "王老师" → "王" → "王老师发布", and "ABCDEFG" → "ABCDE...老师发布". An empty name
            // skips the trimming and yields "老师发布".
            if (!TextUtils.isEmpty(teacherName)) {
                int pos = teacherName.lastIndexOf("老师");
                if (pos > -1)
                    teacherName = teacherName.substring(0, pos);
                if (teacherName.length() > 5)
                    teacherName = teacherName.substring(0, 5) + "...";
            }
            teacherName = teacherName + "老师发布";

            // For cardType 6 the teacher label and photo are replaced by the parent's name with
            // "布置" and the parent's photo.
            if (cardType == 6) {
                teacherName = parentName + "布置";
                teacherPhoto = parentPhoto;
            }

            subTypeName = jsonObject.optString("subTypeName");

            // The JSON times are in seconds and are stored in milliseconds. A missing key gives 0.
            putTimestamp = 1000 * jsonObject.optLong("putTimestamp");

            finishTimestamp = 1000 * jsonObject.optLong("finishTimestamp");

            finishTimeText = TimeFormatUtils.formatDeadline(finishTimestamp);

            submitTimestamp = 1000 * jsonObject.optLong("submitTimestamp");

            submitNum = jsonObject.optInt("submitNum");

            noticeType = jsonObject.optInt("noticeType");
            // Each flag is true only for the value 1. A missing key or any other number gives
            // false.
            isSigned = jsonObject.optInt("isSign") == 1;
            isEnded = jsonObject.optInt("isEnd") == 1;
            isSubmitted = jsonObject.optInt("isSubmit") == 1;
            isChecked = jsonObject.optInt("isChecked") == 1;

            // For noticeType 1 or 3 only the title is parsed. Any other notice type also reads
            // "content" as a JSON array string of options and joins them as "order、title" followed
            // by spaces. Example: options 1/A and 2/B give "1、A", spaces, "2、B", spaces. Malformed
            // content prints the stack trace and leaves the summary empty.
            if (cardType == 2) {
                if (noticeType == 1 || noticeType == 3) {
                    String title = jsonObject.optString("subTitle");
                    subTitleInfo = new MessageContent(title);
                } else {
                    String title = jsonObject.optString("subTitle");
                    subTitleInfo = new MessageContent(title);

                    StringBuilder subTitle = new StringBuilder();
                    String arrayContent = jsonObject.optString("content");
                    JSONArray array = null;
                    try {
                        array = new JSONArray(arrayContent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (array != null) {
                        int count = array.length();
                        for (int i = 0; i < count; i++) {
                            JSONObject itemObject = array.optJSONObject(i);
                            ResearchOption option = new ResearchOption(itemObject);
                            subTitle.append(option.order).append("、").append(option.title).append("       ");
                        }
                    }
                    contentSummary = subTitle.toString();
                }
            } else if (cardType == 4) {
                StringBuilder text = new StringBuilder(SharedConfig.getInstance().getConfigString());
                text.append("的").append(getSubjectName(subject)).append("掌握度");
                masteryText = text.toString();

                masteryDegree = jsonObject.optInt("masteryDegree");

                masteryDegreeUp = jsonObject.optInt("masteryDegreeUp");

                classRank = jsonObject.optInt("classRank");

                classRankUp = jsonObject.optInt("classRankUp");
                // The rise is stored as a plain number string, for example 5 → "5". contentSummary
                // then holds the class-rank wording.
                masteryDegreeUpText = masteryDegreeUp + "";
                contentSummary = getClassRankText(classRankUp);
            } else {
                // Example: homeworkNum 5 gives "共5题".
                contentSummary = "共" + homeworkNum + "题";

                subTitle = jsonObject.optString("subTitle");
            }
        }
    }

    /**
     * Positive values read as a rise and negative values as a fall by the absolute amount, and 0
     * reads as unchanged. Example: -3 → "班级排行下降3名".
     */
    public static String getClassRankText(int classRankUp) {
        StringBuilder classRank = new StringBuilder("班级排行");
        if(classRankUp > 0){
            classRank.append("上升").append(Math.abs(classRankUp)).append("名");
        } else if (classRankUp < 0) {
            classRank.append("下降").append(Math.abs(classRankUp)).append("名");
        } else {
            classRank.append("保持不变");
        }
        return classRank.toString();
    }

    /**
     * True only when the item is submitted, not ended and not signed.
     */
    public boolean isPendingSubmit(){
        if(isSubmitted && !isEnded && !isSigned){
           return true;
        }
        return false;
    }

    /**
     * Only codes 0, 1 and 2 have names. Any other code returns the unknown-type text, never null.
     */
    public static String getSubjectName(int subject) {
        String subjectName = null;
        switch (subject) {
            case 0:
                subjectName = "数学";
                break;
            case 1:
                subjectName = "语文";
                break;
            case 2:
                subjectName = "英语";
                break;
            default:
                subjectName = "未知的类型";
        }
        return subjectName;
    }

    /**
     * Types 1, 6 and 8 choose by subject and fall back to the English icon. Type 2 uses its own
     * two icons for subjects 1 and 2 and otherwise keeps the notification icon. Types 3 and 4
     * reuse the type 1 mapping by recursion, so cardType 4 with subject 10 gets the science icon.
     * Every other type gets the notification icon.
     */
    public static int getIconResId(int cardType, int subject) {
        int resetId = R.drawable.icon_hw_type_notification;
        if (cardType == 1 ||
                cardType == 6 ||
                cardType == 8) {
            switch (subject) {
                case 0:
                    resetId = R.drawable.icon_hw_type_math;
                    break;
                case 1:
                    resetId = R.drawable.icon_hw_type_chinese;
                    break;
                case 2:
                    resetId = R.drawable.icon_hw_type_english;
                    break;
                case 10:
                    resetId = R.drawable.icon_hw_type_science;
                    break;
                default:
                    resetId = R.drawable.icon_hw_type_english;
            }
        } else if (cardType == 2) {
            switch (subject) {
                case 1:
                    resetId = R.drawable.icon_hw_type_orial;
                    break;
                case 2:
                    resetId = R.drawable.icon_hw_type_research;
                    break;
            }
        } else if (cardType == 3 || cardType == 4) {
            resetId = getIconResId(1, subject);
        }

        return resetId;
    }

    /**
     * Codes 1 to 3 have their own names. Any other code gets the same name as 3.
     */
    public static String getNoticeTypeName(int type) {
        String noticeType = null;
        switch (type) {
            case 1:
                noticeType = "口头练习";
                break;
            case 2:
                noticeType = "调查";
                break;
            case 3:
                noticeType = "通知";
                break;
            default:
                noticeType = "通知";
                break;
        }
        return noticeType;
    }

    /**
     * A gift can still be had once the homework is checked and not yet signed.
     */
    public boolean isGiftAvailable() {
        return isChecked && !isSigned;
    }
}
