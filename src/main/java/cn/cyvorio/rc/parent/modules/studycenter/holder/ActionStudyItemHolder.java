/*
 * Builds on the StudyItemHolder card: onInit creates a PrizeHolder over the same row after the
 * parent caches its views, and onBind lets the parent fill the card, then hands row position, item
 * and clickListener to PrizeHolder.
 */
package cn.cyvorio.rc.parent.modules.studycenter.holder;

import android.view.View;

import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;

public class ActionStudyItemHolder extends StudyItemHolder {

    private PrizeHolder actionHolder;

    public ActionStudyItemHolder(ParamsProvider pp, View itemView) {
        super(pp, itemView);
    }

    @Override
    protected void onInit() {
        super.onInit();
        actionHolder = new PrizeHolder(itemView, getCurrentFragment());
    }

    @Override
    protected void onBind(int pos, StudyItem data) {
        super.onBind(pos, data);
        // Clears the row click that super.onBind set, so only PrizeHolder takes clicks.
        itemView.setOnClickListener(null);
        actionHolder.bind(pos, data, clickListener);
    }
}
