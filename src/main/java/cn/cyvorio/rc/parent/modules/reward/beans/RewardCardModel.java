package cn.cyvorio.rc.parent.modules.reward.beans;

/**
 * One reward card as Gson reads it from the reward page data: status 1 is a card already given,
 * type 1 a normal card (others are special), cardType picks the card art.
 */
public class RewardCardModel {
    /**
     * Gson fills these private fields directly; a field missing from the data reads as 0.
     */
    private int status;
    private int type;
    private int cardType;

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public int getCardType() {
        return cardType;
    }
}
