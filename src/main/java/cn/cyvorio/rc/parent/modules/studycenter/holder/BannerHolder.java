/*
 * Shows the banner row as a scaling ViewPager carousel. onInit wires the adapter and
 * BannerScaleListener to the pager; onBind fills the adapter and attaches it only on the first
 * bind that has cards, logging one event at that moment.
 */
package cn.cyvorio.rc.parent.modules.studycenter.holder;

import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.studycenter.adapter.StudyBannerAdapter;
import cn.cyvorio.rc.parent.modules.studycenter.banner.BannerScaleListener;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;
import cn.cyvorio.rc.parent.widgets.BannerViewPager;

import com.cyvorio.rc.commons.xutils.StatLogger;

public class BannerHolder extends BaseViewHolder<StudyItem> {
    private StudyBannerAdapter bannerAdapter;
    private BannerViewPager pager;
    private BannerScaleListener scaleListener;
    /**
     * Cleared after the first bind with cards, so later binds, even with different cards, leave
     * the carousel as it is.
     */
    private boolean firstBind = true;

    public BannerHolder(ParamsProvider provider, View root) {
        super(provider, root);
    }

    @Override
    protected void onInit() {
        pager = (BannerViewPager) findView(R.id.viewPager);
        bannerAdapter = new StudyBannerAdapter(pager, getCurrentFragment());
        scaleListener = new BannerScaleListener(pager, bannerAdapter);
        // The same listener object serves as page-change listener, registered in its own
        // constructor, and as page transformer.
        pager.setPageTransformer(false, scaleListener);
    }

    @Override
    protected void onBind(int p, StudyItem item) {
        if (item != null && item.cards != null) {
            if (firstBind) {
                StatLogger.logEvent("jz0359", null, false);
                firstBind = false;
                bannerAdapter.addBanners(item.cards);
                // The adapter is attached only after the banners are added, so the pager sees the
                // full count when it first asks.
                pager.setAdapter(bannerAdapter);
            }
        }
    }
}
