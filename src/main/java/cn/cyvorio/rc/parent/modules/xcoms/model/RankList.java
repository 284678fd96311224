/*
 * Parses a class ranking response into the class size, the current student's own entry with its
 * question count, and one RankItem per element of data.list. ranks is created with the object, so
 * repeated parses append to it.
 */
package cn.cyvorio.rc.parent.modules.xcoms.model;

import com.solsabex.framework.net.NetResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RankList extends NetResult {


    public static class RankItem implements Serializable {
        public String userName;//用户姓名
        public String headPhoto;//头像
        public int level;//段位
        public int rank; //排名
        public int rightRate; //正确率
        public int isVip;
        public boolean isMyself;
    }


    public int studentNum; //班级学生数量
    public RankItem self;
    public int questionCount; //题目数量
    public List<RankItem> ranks = new ArrayList<>();
    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        studentNum = data.optInt("studentNum");
        JSONObject selfJson = data.optJSONObject("studentSelf");
        // self never reads isVip or isMyself, so for it they stay 0 and false.
        self = new RankItem();
        self.rank = selfJson.optInt("rank");
        self.headPhoto = selfJson.optString("headPhoto");
        self.userName = selfJson.optString("userName");
        self.rightRate = selfJson.optInt("rightRate");
        self.level = selfJson.optInt("level");
        // questionCount is read from the studentSelf object, not from "data".
        questionCount = selfJson.optInt("questionCount");
        JSONArray array = data.optJSONArray("list");
        if (null != array) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                RankItem rankItem = new RankItem();
                rankItem.headPhoto = item.optString("headPhoto");
                rankItem.rank = item.optInt("rank");
                rankItem.userName = item.optString("userName");
                rankItem.rightRate = item.optInt("rightRate");
                rankItem.isVip = item.optInt("isVip");
                rankItem.level = item.optInt("level");
                // isMyself comes from each row as sent; it is not derived by comparing the row
                // with self.
                rankItem.isMyself = item.optBoolean("isMyself");
                ranks.add(rankItem);
            }
        }
    }
}
