/*
 * Scales banner pages while the ViewPager scrolls: the constructor registers the listener on the
 * pager, and each onPageScrolled call picks the two pages being swept between, growing one toward
 * 1.1 and shrinking the other toward 1.0. The only state kept between calls is the previous
 * offset, which decides the drag direction.
 */
package cn.cyvorio.rc.parent.modules.studycenter.banner;

import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.cyvorio.rc.parent.modules.studycenter.adapter.StudyBannerAdapter;

public class BannerScaleListener implements ViewPager.OnPageChangeListener, ViewPager.PageTransformer {
    private ViewPager pager;
    private StudyBannerAdapter adapter;
    /**
     * positionOffset from the last call whose two pages were both in range; a drop compared with
     * it is read as a left-to-right drag.
     */
    private float lastOffset;

    public BannerScaleListener(ViewPager pager, StudyBannerAdapter adapter) {
        this.pager = pager;
        this.adapter = adapter;
        this.pager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Example: previous offset 0.6, now 0.4 at position 2 gives left2right, so left = 3, right
        // = 2 and positionOffsetTemp = 0.6.
        boolean left2right = lastOffset > positionOffset;
        int right, left;
        float positionOffsetTemp;
        if (left2right) {
            right = position;
            left = position + 1;
            positionOffsetTemp = 1 - positionOffset;
        } else { //right to left
            right = position + 1;
            left = position;
            positionOffsetTemp = positionOffset;
        }
        // Skips scaling when position + 1 is past the last page, and lastOffset is then not
        // updated either.
        if (right <= adapter.getCount() - 1 && left <= adapter.getCount() - 1) {
            View view = adapter.getItemView(left);
            if (view != null) {
                // Scale is 1 + 0.1 × (1 − t): with t = 0.6 the left page is drawn at 1.04 and the
                // right page at 1.06.
                view.setScaleX((float) (1 + 0.1 * (1.0f - positionOffsetTemp)));
                view.setScaleY((float) (1 + 0.1 * (1.0f - positionOffsetTemp)));
            }

            view = adapter.getItemView(right);
            if (view != null) {
                view.setScaleX((float) (1 + 0.1 * positionOffsetTemp));
                view.setScaleY((float) (1 + 0.1 * positionOffsetTemp));
            }
            lastOffset = positionOffset;
        }
    }

    @Override
    public void onPageSelected(int p) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void transformPage(@NonNull View page, float position) {

    }
}
