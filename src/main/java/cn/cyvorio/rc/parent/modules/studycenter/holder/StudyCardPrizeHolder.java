/*
 * Homework card row that adds the prize header: it binds the card as StudyCardHolder does, then
 * lets a PrizeHolder fill the header and move the card's click listener onto the row root.
 */
package cn.cyvorio.rc.parent.modules.studycenter.holder;

import android.view.View;

import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;

public class StudyCardPrizeHolder extends StudyCardHolder {
    private PrizeHolder prizeHolder;

    public StudyCardPrizeHolder(ParamsProvider provider, View root) {
        super(provider, root);
    }

    @Override
    protected void onInit() {
        super.onInit();
        prizeHolder = new PrizeHolder(itemView, getCurrentFragment());
    }

    @Override
    protected void onBind(int p, StudyItem item) {
        super.onBind(p, item);
        prizeHolder.bind(p, item, clickListener);
    }
}
