/*
 * Promotion-card row that also carries the prize header: it binds the ad as AdHolder does, then
 * fills the prize area through a PrizeHolder, handing over the ad's click listener for the row
 * root.
 */
package cn.cyvorio.rc.parent.modules.studycenter.holder;

import android.view.View;

import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;

public class AdPrizeHolder extends AdHolder {
    private PrizeHolder prizeHolder;

    public AdPrizeHolder(ParamsProvider provider, View root) {
        super(provider, root);
    }

    @Override
    protected void onInit() {
        super.onInit();
        prizeHolder = new PrizeHolder(itemView, getCurrentFragment());
    }

    @Override
    protected void onBind(int p, StudyItem item) {
        super.onBind(p, data);
        prizeHolder.bind(p, data, clickListener);
    }
}
