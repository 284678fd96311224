/*
 * Flattens a day-grouped points history into a single list of IntegralRecord rows. Each day in
 * "data" carries a date and a "list" of entries. parse tags each entry with its place in that day
 * through position and isFirstOfDay. fillRecord copies the entry fields and turns the numeric
 * subject and giver role into display text through subjectName and roleName, which reads string
 * resources from the application context.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.R;

import com.solsabex.framework.net.NetResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IntegralRecordResponse extends NetResult implements
        Serializable {

    /**
     * Stays null when the reply has no "data" array; an empty array gives an empty list.
     */
    public List<IntegralRecord> records = null;

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        JSONArray data = object.optJSONArray("data");
        if (data != null) {
            int length = data.length();
            records = new ArrayList<IntegralRecord>();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = data.optJSONObject(i);
                String date = jsonObject.optString("date");
                JSONArray integerLists = jsonObject
                        .optJSONArray("list");
                // A day without a "list" array adds no rows, and a list of length 0 passes both
                // branches below, so such days do not appear in the output.
                if (integerLists == null)
                    continue;
                int end = integerLists.length();
                // A lone entry gets position 0 and is still marked as first of its day.
                if (end == 1) {
                    JSONObject integerObj = integerLists
                            .optJSONObject(0);
                    IntegralRecord integer = new IntegralRecord();
                    integer.isFirstOfDay = true;
                    integer.position = date == null ? 0 : 0;
                    integer.date = date;
                    fillRecord(integer, integerObj);
                    records.add(integer);

                } else if (end > 1) {
                    for (int j = 0; j < end; j++) {
                        JSONObject integerObj = integerLists
                                .optJSONObject(j);
                        IntegralRecord integer = new IntegralRecord();
                        // Every row of a day repeats the day's date, so a day header can be drawn
                        // from whichever row is flagged isFirstOfDay.
                        integer.date = date;
                        // For a day with three entries, j = 0, 1, 2 give positions 1, 2, 3; with
                        // two entries they give 1 and 3, because no index lies strictly between
                        // the first and the last.
                        if (j == 0) {
                            integer.position = 1;
                            integer.isFirstOfDay = true;
                        } else if (j > 0 && j < end - 1) {
                            integer.position = 2;
                            integer.isFirstOfDay = false;
                        } else {
                            integer.position = 3;
                            integer.isFirstOfDay = false;
                        }
                        fillRecord(integer, integerObj);
                        records.add(integer);
                    }
                }
            }
        }

    }

    /**
     * 填充积分信息数据
     */
    private static IntegralRecord fillRecord(IntegralRecord record, JSONObject object) {
        record.type = object.optInt("type");
        record.integral = object.optInt("integeral");
        record.cause = object.optString("cause");
        record.cardType = object.optInt("cardType");
        // cardType has to be set before this call, because subjectName uses it to choose between
        // two labels.
        record.subjectName = subjectName(object.optInt("subject"), record.cardType);
        // A missing giveRole defaults to 0, which roleName maps to the same text as role 7.
        record.giveRole = roleName(object.optInt("giveRole", 0));
        record.giveTime = object.optString("giveTime");
        record.getTime = object.optString("getTime");
        return record;
    }

    /**
     * 积分记录
     */
    public static class IntegralRecord implements Serializable {
        /**
         * 0 当天只有一条，1 当天首条，2 中间，3 当天末条
         */
        public int position;
        /**
         * Copied from the enclosing day object, so all records of one day share it.
         */
        public String date;
        public int type;
        public String subjectName;
        /**
         * 积分
         */
        public int integral;
        /**
         * 获取积分原因描述
         */
        public String cause;
        /**
         * 练习类型
         */
        public int cardType;

        /**
         * 当天的第一条记录为true
         */
        public boolean isFirstOfDay = false;

        /**
         * 赠送者身份
         */
        public String giveRole;

        public String giveTime;


        public String getTime;

    }

    /**
     * 处理成 科目
     */
    private static String subjectName(int subject, int cardType) {
        String name4Subject;
        // Subjects 0, 1, 2 and 10 each have two labels: the cardType 4 one and the plain practice
        // one. For example, subject 10 with cardType 3 gives the plain science label. Any other
        // subject gives the unknown-subject text whatever the cardType.
        switch (subject) {
            case 0:
                name4Subject = (cardType == 4) ? "布克同步练·数学" : "数学练习";
                break;
            case 1:
                name4Subject = (cardType == 4) ? "布克同步练·语文" : "语文练习";
                break;
            case 2:
                name4Subject = (cardType == 4) ? "布克同步练·英语" : "英语练习";
                break;
            case 10:
                name4Subject = (cardType == 4) ? "布克同步练·科学" : "科学练习";
                break;
            default:
                name4Subject = "未知科目";
                break;
        }
        return name4Subject;
    }

    /**
     * 处理角色名
     *
     * @param role 1-父亲 2-母亲 3-爷爷 4-奶奶 5-姥爷 6-姥姥 7-其它
     */
    public static String roleName(int role) {
        String name4Role;
        // Values 1 to 6 each map to their own string resource. 7 and every other value, including
        // 0 and negatives, map to the same "other" resource. Lookup goes through
        // App.getAppContext(), so the application context must already be available.
        if (role == 1) {
            name4Role = App.getAppContext().getString(R.string.select_role_father_txt);
        } else if (role == 2) {
            name4Role = App.getAppContext().getString(R.string.select_role_mother_txt);
        } else if (role == 3) {
            name4Role = App.getAppContext().getString(R.string.select_role_ffather_txt);
        } else if (role == 4) {
            name4Role = App.getAppContext().getString(R.string.select_role_fmother_txt);
        } else if (role == 5) {
            name4Role = App.getAppContext().getString(R.string.select_role_mfather_txt);
        } else if (role == 6) {
            name4Role = App.getAppContext().getString(R.string.select_role_mmother_txt);
        } else if (role == 7) {
            name4Role = App.getAppContext().getString(R.string.select_role_otehr_txt);
        } else {
            name4Role = App.getAppContext().getString(R.string.select_role_otehr_txt);
        }
        return name4Role;
    }
}
