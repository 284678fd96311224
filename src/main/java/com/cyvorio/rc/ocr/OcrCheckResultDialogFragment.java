package com.cyvorio.rc.ocr;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.RelativeLayout;

import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.utils.DensityUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cyvorio.rc.commons.question.ScreenRect;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import com.cyvorio.rc.ocr.scanthing.cache.ScanCacheManager;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.SelectionState;

import java.util.ArrayList;

/**
 * Bottom-sheet dialog that pages through the recognised questions; the pager slides between a
 * raised position (translationTop) and a lowered one (translationBottom).
 */
public class OcrCheckResultDialogFragment extends FrameDialog {
    private OcrCheckResultViewPager viewPager;
    private OcrResultPagerAdapter adapter;
    private int currentPosition;
    private int currentPageIndex;
    private ArrayList<SelectionState> questionPoints;
    private OcrCheckResultDialogFragment.ResultListener resultListener;
    private ObjectAnimator translateAnimator;
    private TextView positionText;
    private ResultPageCallback scrollListener;
    private int translationTop;
    private int translationBottom;
    private View bgView;
    private View changeTip;

    public void setResultListener(OcrCheckResultDialogFragment.ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    public static OcrCheckResultDialogFragment newInstance(Activity context) {
        // Built through FrameDialog.newFragment; the question list and start position are read
        // from the arguments in onCreateImpl.
        OcrCheckResultDialogFragment fragment = FrameDialog.newFragment(context, OcrCheckResultDialogFragment.class, 0, null);
        fragment.setAlign(RelativeLayout.ALIGN_PARENT_BOTTOM);
        fragment.setAnimationType(AnimationType.ANIM_NONE);
        fragment.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
        fragment.setCanceledOnTouchOutside(false);
        return fragment;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(false);
        if (getArguments() != null) {
            // Both keys are optional: with no arguments the list stays empty and the start
            // position is 0.
            questionPoints = (ArrayList<SelectionState>) getArguments().getSerializable("OCR_QUESTION_POINT_LIST");
            currentPosition = getArguments().getInt("OCR_QUESTION_POINT_LIST_POSITION");
        }
        // Later code calls size() and get() on the list, so an empty list stands in for a missing
        // one.
        if (questionPoints == null) {
            questionPoints = new ArrayList<>();
        }
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        viewPager = view.findViewById(R.id.viewpager_ocr_check_result);
        positionText = view.findViewById(R.id.tv_ocr_result_position);
        bgView = view.findViewById(R.id.view_bg);
        changeTip = view.findViewById(R.id.id_change_tip);

        // Keeping three pages on each side alive avoids rebuilding neighbouring result pages while
        // swiping.
        viewPager.setOffscreenPageLimit(3);
        int windowHeight = DensityUtils.getScreenHeight(getActivity());
        // The raised position sits 50dp below the top of the screen.
        translationTop = dp2px(getActivity(), 50);
        // The lowered position leaves 310dp of pager visible above the screen bottom; for example,
        // a 1920px screen at density 3 gives 1920 - 930 = 990.
        translationBottom = windowHeight - dp2px(getContext(), 310);
        viewPager.setWindowHeight(windowHeight);
        viewPager.setTranslationTop(translationTop);
        viewPager.setTranslationBottom(translationBottom);

        adapter = new OcrResultPagerAdapter(getChildFragmentManager(), getActivity(), questionPoints);
        adapter.setResultListener(new OcrResultPagerAdapter.OnResultActionListener() {
            @Override
            public void onRefresh() {
                // Closing on refresh notifies the listener first, so it still sees the dialog
                // before finish().
                if (resultListener != null) {
                    resultListener.onDismiss();
                }
                finish();
            }

            @Override
            public void onQuestionUpdated(ScreenRect questionRect) {
                // The index comes from onPageSelected and may not be set yet, so it is
                // bounds-checked before marking the page as checked.
                if (currentPageIndex >= 0 && currentPageIndex < questionPoints.size()) {
                    questionPoints.get(currentPageIndex).checked = true;
                    adapter.notifyDataSetChanged();
                }
                // The tip is shown even when the index is out of range, because a change was still
                // reported.
                showChangeTip();
                if (resultListener != null) {
                    resultListener.onResultSelected(questionRect);
                }
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // This is the only place currentPageIndex follows the visible page;
                // currentPosition keeps the start position.
                currentPageIndex = position;
                // Shown as 1-based, e.g. position 0 of 4 reads "1/4".
                positionText.setText((position + 1) + "/" + adapter.getCount());
                if (viewPager != null && adapter != null) {
                    // Sliding up is allowed only once the selected page has been checked; the
                    // adapter is queried with the position as a string.
                    viewPager.setCanScrollToTop(adapter.isChecked(String.valueOf(position)));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        scrollListener = new ResultPageCallback() {
            @Override
            public void scrollToTop() {
                // Passes translationBottom as the start value, so the slide up always begins from
                // the lowered position.
                viewPager.animateToTop(translationBottom);
            }

            @Override
            public void scrollToBottom() {
                viewPager.animateToBottom(translationTop);
            }

            @Override
            public void setChecked(int position, boolean checked) {
                if (adapter != null) {
                    adapter.setChecked(position, checked);
                    if (position == viewPager.getCurrentItem()) {
                        viewPager.setCanScrollToTop(checked);
                    }
                }
            }

            @Override
            public ScrollSide getScrollSide() {
                if (adapter != null) {
                    return adapter.getScrollSide();
                }
                // Falls back to BOTTOM when no adapter exists.
                return ScrollSide.BOTTOM;
            }
        };
        // The adapter and the pager share the same callback, so paging and sliding state stay in
        // step.
        adapter.setPageCallback(scrollListener);
        viewPager.setOcrCheckViewPagerListener(adapter);
        viewPager.setAdapter(adapter);
        // The start page is set after setAdapter; before that the pager has no pages to select.
        viewPager.setCurrentItem(currentPosition);
        // Set directly because onPageSelected may not fire for the start page.
        positionText.setText((currentPosition + 1) + "/" + adapter.getCount());

        // Entry slide from just below the screen (windowHeight) up to the lowered position,
        // lasting 300 ms. It is created only once per fragment instance.
        if (translateAnimator == null) {
            translateAnimator = ObjectAnimator.ofFloat(viewPager, "translationY",
                    new float[]{windowHeight, translationBottom});
            translateAnimator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
            translateAnimator.setDuration(300);
        }
        translateAnimator.start();

    }

    private void showChangeTip() {
        changeTip.setVisibility(View.VISIBLE);
        // The tip stays fully visible for 2 s, then fades out over 0.5 s and is set to GONE when
        // the fade ends.
        changeTip.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The view may be gone by the time the delayed runnable runs.
                if (changeTip != null) {
                    AlphaAnimation aa = new AlphaAnimation(1, 0);
                    aa.setDuration(500);
                    aa.setFillAfter(false);
                    aa.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            changeTip.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    changeTip.startAnimation(aa);
                }
            }
        }, 2000);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean hasConsumed = false;
        switch (keyCode) {
            // Back closes the dialog the same way refresh does, so the listener is always told
            // before finish().
            case KeyEvent.KEYCODE_BACK:
                if (resultListener != null) {
                    resultListener.onDismiss();
                }
                finish();
                hasConsumed = true;
                break;
        }
        if (hasConsumed) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initAllViews() {
        super.initAllViews();
        this.mRootView.setBackgroundColor(this.getResources().getColor(R.color.color_black_70));
    }

    @Override
    public View getTopView() {
        return null;
    }

    @Override
    public View createContentView(Bundle savedInstanceState) {
        View v = View.inflate(getActivityIn(), R.layout.fragment_ocr_check_result_dialog, null);
        return v;
    }


    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Leaving the result screen clears the shared scan cache.
        ScanCacheManager.getInstance().clear();
    }

    public int dp2px(Context context, float dpValue) {
        final float scale = context.getResources()
                .getDisplayMetrics().density;  //获取当前屏幕的密度
        // Adding 0.5 rounds to the nearest pixel; for example, 50dp at density 2.75 gives 137.5 +
        // 0.5, which is 138.
        return (int) (dpValue * scale + 0.5f);
    }

    public interface ResultListener {
        void onDismiss();

        void onResultSelected(ScreenRect questionRect);
    }

}
