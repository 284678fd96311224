/*
 * Pages through a list of images full screen and can delete the one on show. The list comes from
 * the fragment arguments or, if absent, from the picker manager's preview list; with neither, the
 * screen closes. A page-change listener keeps the current index and the "n/total" title in step
 * with the pager. Deleting removes the item from both the manager and the local list, clamps the
 * index, and rebuilds the pages.
 */
package cn.cyvorio.rc.parent.widgets.ImagePicker;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.widgets.ImagePicker.bean.ImageItem;
import cn.cyvorio.rc.parent.widgets.ImagePicker.views.TouchImageView;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.utils.ImageHelper;

import java.util.List;

public class ImagePreviewFragment extends BaseUIFragment {

    private List<ImageItem> previewItems;
    private int currentIndex;
    /**
     * True unless the arguments say otherwise; decides whether the delete button shows and whether
     * a single tap closes the screen.
     */
    private boolean showDelete = true;
    @AttachViewId(R.id.tv_title_count)
    private TextView titleCount;
    @AttachViewId(R.id.btn_backpress)
    private ImageView btnBack;
    @AttachViewId(R.id.pre_viewpager)
    private ViewPager viewPager;
    @AttachViewId(R.id.btn_ok)
    private ImageView btnOk;
    PreviewPagerAdapter pagerAdapter;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            previewItems = bundle.getParcelableArrayList("param_pic_list");
            currentIndex = bundle.getInt("param_pic_index");
            // The flag defaults to true when the key is missing from the bundle.
            showDelete = bundle.getBoolean("param_pic_delete", true);
        }
        if (previewItems == null) {
            // Fallback when no list came in the arguments, or when there were no arguments at all.
            previewItems = ImagePickerManager.getInstance().getPreviewList();
        }
        if (previewItems == null) {
            finish();
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_image_preview, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        btnOk.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        pagerAdapter = new PreviewPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        // Opens on the requested image without a scroll animation.
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tracks the visible page so that a delete and the title refer to the image on
                // screen.
                currentIndex = position;
                updateTitle();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        btnBack.setOnClickListener(clickListener);
        btnOk.setOnClickListener(clickListener);
        updateTitle();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_ok:
                    // The manager gets both the index and the item; commit then publishes the
                    // change before the local list is shortened.
                    ImagePickerManager.getInstance().removeItem(currentIndex, previewItems.get(currentIndex));
                    ImagePickerManager.getInstance().commit();
                    previewItems.remove(previewItems.get(currentIndex));
                    // Keeps the index in range after a removal: with 3 items and index 2, the list
                    // drops to 2 and the index moves to 1; a lone item at index 0 keeps index 0,
                    // and the empty-list check below then closes the screen.
                    if (currentIndex > 0 && currentIndex >= previewItems.size()) {
                        currentIndex = previewItems.size() - 1;
                    }
                    // With getItemPosition returning POSITION_NONE, this makes the pager drop and
                    // rebuild every page, so the deleted image's page does not linger.
                    pagerAdapter.notifyDataSetChanged();
                    updateTitle();
                    if (previewItems.size() == 0) {
                        finish();
                    }
                    break;
                case R.id.btn_backpress:
                    finish();
                    break;
            }
        }
    };

    private void updateTitle() {
        // Java adds left to right, so index 1 of 5 items gives 1 + 1 = 2 before the concatenation,
        // and the title reads "2/5".
        titleCount.setText(currentIndex + 1 + "/" + previewItems.size());
    }

    class PreviewPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return previewItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View itemView = View.inflate(getActivity(), R.layout.layout_preview_img_item, null);
            TouchImageView imageView = (TouchImageView) itemView.findViewById(R.id.touch_img);
            ImageHelper.getInstance().displayImage(previewItems.get(position).path, imageView, R.drawable.default_img);
            imageView.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                @Override
                public boolean onSingleTapConfirmed(MotionEvent event) {
                    // A single tap closes the preview only in view-only mode; returning false
                    // leaves the event unconsumed.
                    if (!showDelete) finish();
                    return false;
                }

                @Override
                public boolean onDoubleTap(MotionEvent event) {
                    return false;
                }

                @Override
                public boolean onDoubleTapEvent(MotionEvent event) {
                    return false;
                }
            });
            // The inflated page view is itself the key object returned to the pager, which is why
            // isViewFromObject compares by identity and destroyItem casts it back to a View.
            container.addView(itemView);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every page as stale so that notifyDataSetChanged rebuilds them after a
            // deletion.
            return POSITION_NONE;
        }
    }


}
