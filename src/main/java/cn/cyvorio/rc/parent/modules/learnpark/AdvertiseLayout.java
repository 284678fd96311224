/*
 * Shows a list of activity banners as swipeable image pages, with a row of dots laid over the
 * bottom edge, and turns the pages on a timer. setAdvertiseList fills the shared banners list,
 * rebuilds the pages and dots, and goes back to the first page. setFragmentVisible and
 * setAdvertiseList both go through restartAutoScroll, which keeps at most one autoScrollTask
 * pending on this view. The timer runs only while the host has reported itself visible and there
 * are at least two banners. Swipes and timed turns both recolor the dots through onPageSelected.
 */
package cn.cyvorio.rc.parent.modules.learnpark;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xcoms.model.ActivityBanner;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Banner carousel of the learn park: one page per activity banner, dots below, and automatic
 * paging every few seconds while the hosting page is visible.
 */
public class AdvertiseLayout extends FrameLayout {

    /**
     * Milliseconds between automatic page turns, and also before the first turn after each
     * restart.
     */
    private static final long AUTO_SCROLL_DELAY = 3000;

    private ViewPager viewPager;
    private LinearLayout indicatorLayout;
    private List<ActivityBanner> banners = new ArrayList<ActivityBanner>();
    private BannerItemClickListener itemClickListener;
    private boolean fragmentVisible = false;

    /**
     * Moves one page forward and posts itself again, so it repeats every AUTO_SCROLL_DELAY. The
     * index wraps with modulo: with 3 banners, page 2 goes to (2 + 1) % 3 = 0. Once the host is
     * hidden or fewer than two banners remain, it stops without posting again.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (fragmentVisible && banners.size() > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % banners.size(), true);
                postDelayed(this, AUTO_SCROLL_DELAY);
            }
        }
    };

    public AdvertiseLayout(Context context) {
        super(context);
        init(context);
    }

    public AdvertiseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdvertiseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs after the field initializers, so pagerAdapter is already set even though it is declared
     * further down. The pager is 150dp tall, and the FrameLayout places the dot row over its
     * bottom edge, 8dp up.
     */
    private void init(Context context) {
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(150)));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        params.bottomMargin = DensityUtils.dpToPx(8);
        addView(indicatorLayout, params);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
    }

    /**
     * Replaces the banners; null or an empty list leaves the carousel empty.
     */
    public void setAdvertiseList(List<ActivityBanner> advertiseList) {
        banners.clear();
        if (advertiseList != null) {
            banners.addAll(advertiseList);
        }
        // getItemPosition returns POSITION_NONE, so this makes the pager drop every page and
        // rebuild it from the new list.
        pagerAdapter.notifyDataSetChanged();
        indicatorLayout.removeAllViews();
        // A single banner gets no dots, and updateIndicator then loops over zero children. Each
        // 6dp dot has a 3dp margin on each side, so neighbouring dots are 6dp apart.
        if (banners.size() > 1) {
            int size = DensityUtils.dpToPx(6);
            for (int i = 0; i < banners.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams dotParams = new LinearLayout.LayoutParams(size, size);
                dotParams.leftMargin = size / 2;
                dotParams.rightMargin = size / 2;
                indicatorLayout.addView(dot, dotParams);
            }
        }
        viewPager.setCurrentItem(0, false);
        // Called directly because onPageSelected may not fire when the pager is already on page 0.
        updateIndicator(0);
        // Cancels any pending turn, so the timer waits a full delay after the list changes.
        restartAutoScroll();
    }

    /**
     * Automatic paging runs only while the page holding this carousel is visible.
     */
    public void setFragmentVisible(boolean visible) {
        fragmentVisible = visible;
        restartAutoScroll();
    }

    public void setOnItemClickListener(BannerItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Removing first keeps a single chain of the task. Posting without it would stack chains and
     * page faster after each call.
     */
    private void restartAutoScroll() {
        removeCallbacks(autoScrollTask);
        if (fragmentVisible && banners.size() > 1) {
            postDelayed(autoScrollTask, AUTO_SCROLL_DELAY);
        }
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            // The active dot is opaque white and the others are white at about half alpha.
            indicatorLayout.getChildAt(i).setBackgroundColor(i == position ? 0xFFFFFFFF : 0x80FFFFFF);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the repeating task once the view leaves the window. It starts again only on a
        // later setFragmentVisible or setAdvertiseList call.
        removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * Each page is a bare ImageView, and instantiateItem returns that view as the page key.
     * isViewFromObject therefore compares by identity, and destroyItem casts the key back to a
     * View.
     */
    private PagerAdapter pagerAdapter = new PagerAdapter() {
        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            final ActivityBanner banner = banners.get(position);
            // Loads picUrl into the page, with default_img passed as the placeholder.
            ImageHelper.getInstance().displayImage(banner.picUrl, imageView, R.drawable.default_img);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the GrowingIO SDK before handling it.
                    VdsAgent.onClick(this, v);
                    // position and banner are captured when the page is built. Every list change
                    // rebuilds all pages, so these values match the current list.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(viewPager, position, banner);
                    }
                }
            });
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    };

    /**
     * Called with the pager, the page position and the banner tapped.
     */
    public interface BannerItemClickListener {
        void onItemClick(ViewPager viewPager, int position, ActivityBanner banner);
    }
}
