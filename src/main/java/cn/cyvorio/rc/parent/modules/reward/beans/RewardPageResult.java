/*
 * Parses the reward page response by having Gson map the data object onto a temporary
 * RewardPageResult and then copying its fields into this one. The JSON keys holdAwards and
 * awardMap fill the unrewarded subject list and the rewarded card list. integral, share,
 * studentName and holdsAwardCount are read from keys that match their field names.
 */
package cn.cyvorio.rc.parent.modules.reward.beans;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.solsabex.framework.net.NetResult;

import java.util.List;

import org.json.JSONObject;

/**
 * Class Name: RewardPageResult.java
 * Package: cn.cyvorio.rc.parent.modules.reward.beans
 */

public class RewardPageResult extends NetResult {
    private long integral;
    @SerializedName("holdAwards")
    private List<SubjectReward> unrewardCards;

    @SerializedName("awardMap")
    private List<RewardCardModel> rewardedCards;
    private Share share;
    private String studentName;
    private long holdsAwardCount;



    @Override
    public void parse(JSONObject jsonObject) {
        super.parse(jsonObject);
        JSONObject data = jsonObject.optJSONObject("data");
        // Without a data object the fields keep their current values, which for a fresh instance
        // are 0 and null.
        if (data != null) {
            Gson gson = new GsonBuilder().create();
            // Gson fills fields by reflection and does not run parse. Keys absent from data leave
            // the temporary object's fields at 0 or null, and those values then overwrite this
            // object's fields.
            RewardPageResult obj = gson.fromJson(data.toString(), RewardPageResult.class);
            integral = obj.integral;
            rewardedCards = obj.rewardedCards;
            unrewardCards = obj.getUnrewardCards();
            share = obj.share;
            studentName = obj.studentName;
            holdsAwardCount = obj.holdsAwardCount;
        }
    }

    public long getIntegral() {
        return integral;
    }

    public void setIntegral(long integral) {
        this.integral = integral;
    }

    public List<RewardCardModel> getRewardedCards() {
        return rewardedCards;
    }

    public void setRewardedCards(List<RewardCardModel> rewardedCards) {
        this.rewardedCards = rewardedCards;
    }

    public List<SubjectReward> getUnrewardCards() {
        return unrewardCards;
    }

    public void setUnrewardCards(List<SubjectReward> unrewardCards) {
        this.unrewardCards = unrewardCards;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public long getHoldsAwardCount() {
        return holdsAwardCount;
    }

    public void setHoldsAwardCount(long holdsAwardCount) {
        this.holdsAwardCount = holdsAwardCount;
    }

    public Share getShare() {
        return share;
    }

    public void setShare(Share share) {
        this.share = share;
    }

    /**
     * Holds the giveCount and keepDays values read from the share key.
     */
    public class Share {
        int giveCount;
        int keepDays;

        public int getGiveCount() {
            return giveCount;
        }

        public void setGiveCount(int giveCount) {
            this.giveCount = giveCount;
        }

        public int getKeepDays() {
            return keepDays;
        }

        public void setKeepDays(int keepDays) {
            this.keepDays = keepDays;
        }
    }

    /**
     * Mirrors the integral and awardMap keys of the data object.
     */
    class Card {
        long integral;
        List<RewardCardModel> awardMap;
    }




}
