/*
 * Turns a practice type code and an operation type into a display name for the practice. The chain
 * of equality tests is order-sensitive: the first matching branch wins, and codes that match
 * nothing fall back to the comprehensive-training label.
 */
package cn.cyvorio.rc.parent.modules.xutils;

import android.text.TextUtils;

public class PracticeTypeUtils {

    /**
     * 根据type得到题型名字
     *
     * @return
     */
    public static String getPracticeTypeName(String type, int operationType) {
        String stringType = "";
        // With operationType 1, codes 10, 11, 12, 14, 20, 23, 32 and any code longer than four
        // characters become daily practice, shadowing the later branches for those codes; e.g.
        // "23" with operationType 1 gives daily practice, with 0 the reading-aloud label. type
        // must be non-null here because of the length call, while later branches put the literal
        // first and let null reach the default.
        if (operationType == 1 && ("11".equals(type) || "23".equals(type) || "20".equals(type) || "12".equals(type)
                || "14".equals(type) || "10".equals(type) || "32".equals(type) || type.length() > 4)) {
            stringType = "日常练习";
        } else if ("0".equals(type)) {
            // Plain lookups follow; a code such as "12" with any other operationType has no branch
            // of its own and ends in the default.
            stringType = "口算练习";
        } else if ("1".equals(type)) {
            stringType = "基础训练";
        } else if ("01".equals(type)) {
            stringType = "综合训练";
        } else if ("30".equals(type)) {
            stringType = "复习巩固";
        } else if ("10".equals(type)) {
            stringType = "字词练习";
        } else if ("11".equals(type)) {
            stringType = "拼音";
        } else if ("13".equals(type)) {
            stringType = "阅读练习";
        } else if ("20".equals(type)) {
            stringType = "词汇";
        } else if ("21".equals(type)) {
            stringType = "听说练习";
        } else if ("22".equals(type)) {
            stringType = "句型";
        } else if ("23".equals(type)) {
            stringType = "朗读背诵";
        } else if ("31".equals(type)) {
            stringType = "专题训练";
        } else if ("33".equals(type)) {
            stringType = "专题训练";
        } else if ("32".equals(type)) {
            stringType = "诗词练习";
        } else if ("3".equals(type)) {
            stringType = "分步解题";
        } else if ("99".equals(type)) {
            stringType = "个性化题目";
        } else if ("14".equals(type)) {
            stringType = "精选练习";
        } else if ("36".equals(type)) {
            stringType = "听说";
        } else if ("39".equals(type)) {
            stringType = "课后习题";
        } else if (TextUtils.equals("40", type)) {
            stringType = "纸质口算";
        } else if (TextUtils.equals("41", type)) {
            stringType = "判断题";
        } else if ("35".equals(type)) {
            stringType = "课前预习";
        } else if ("36".equals(type)) {
            stringType = "听说";
        } else if ("37".equals(type)) {
            stringType = "强化训练";
        } else if ("38".equals(type)) {
            stringType = "情景对话";
        } else if (TextUtils.equals("306", type)) {
            stringType = "期中复习";
        } else if (TextUtils.equals("307", type)) {
            stringType = "期末复习";
        } else if (TextUtils.equals("305", type)) {
            stringType = "单元小测";
        } else if (TextUtils.equals("42", type)) {
            stringType = "专项训练";
        } else if (TextUtils.equals("43", type)) {
            stringType = "综合练习";
        } else if (TextUtils.equals("18", type)) {
            stringType = "视频精练";
        } else if (TextUtils.equals("34", type)) {
            stringType = "猜字谜";
        } else if (TextUtils.equals("5", type)) {
            stringType = "智能练习";
        } else if (TextUtils.equals("50", type)) {
            stringType = "口算练习";
        } else if (TextUtils.equals("47", type)) {
            stringType = "趣味配音";
        } else if (TextUtils.equals("48", type)) {
            stringType = "听写";
        } else if (TextUtils.equals("49", type)) {
            stringType = "自由组题";
        } else if (TextUtils.equals("1000", type)) {
            stringType = "精选古诗";
        } else {
            // Default for every unlisted code, including null and long codes when operationType is
            // not 1; it is the same label as "01".
            stringType = "综合训练";
        }

        return stringType;
    }

}
