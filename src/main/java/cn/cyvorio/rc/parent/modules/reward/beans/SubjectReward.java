package cn.cyvorio.rc.parent.modules.reward.beans;

import java.util.List;

/**
 * The cards not yet given for one subject (0 math, 1 Chinese, 2 English, 10 science).
 */
public class SubjectReward {
    private int subject;
    /**
     * Null when the data has no cardList, because Gson leaves the field unset.
     */
    private List<RewardCardModel> cardList;

    public int getSubject() {
        return subject;
    }

    public List<RewardCardModel> getCardList() {
        return cardList;
    }
}
