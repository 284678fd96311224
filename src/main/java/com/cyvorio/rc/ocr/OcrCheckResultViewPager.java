package com.cyvorio.rc.ocr;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.solsabex.framework.utils.AnimUtils;

/**
 * ViewPager that can also be dragged vertically between translationTop (raised) and
 * translationBottom (lowered) while still paging sideways.
 */
public class OcrCheckResultViewPager extends ViewPager {
    private Context context;
    private VelocityTracker velocityTracker;
    private ObjectAnimator animator;
    private boolean canScrollToTop = true;
    private float[] downPoint = new float[2];
    private float[] lastPoint = new float[2];

    boolean isDragging = false;
    private int windowHeight;
    private int translationTop;
    private int translationBottom;
    /**
     * 0 means moving toward translationTop and 1 means moving toward translationBottom; set by
     * animateToTop and animateToBottom.
     */
    private int translationDirection = 0;
    private boolean animating = false;
    /**
     * Allows only one vertical slide per gesture; reset on each ACTION_DOWN.
     */
    private boolean startPending = true;
    private ResultPageCallback listener;

    public OcrCheckResultViewPager(Context context) {
        super(context);
        this.context = context;
        initAnimator();
    }

    public OcrCheckResultViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
        initAnimator();
    }

    public void setOcrCheckViewPagerListener(ResultPageCallback listener) {
        this.listener = listener;
    }

    /**
     * Start and end values are placeholders; animateToTop and animateToBottom replace them before
     * each start.
     */
    public void initAnimator() {
        animator = ObjectAnimator.ofFloat(this, "translationY",
                new float[]{getTranslationY(), getTranslationY()});
        animator.setInterpolator(new android.support.v4.view.animation.FastOutSlowInInterpolator());
        animator.setDuration(150);
        AnimUtils.SimpleAnimatorListener animatorListener =
                new AnimUtils.SimpleAnimatorListener() {
                    // animation start
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Upward slides report scrollToTop when they start, so the page can react
                        // before the motion ends.
                        if (translationDirection == 0) {
                            if (listener != null) {
                                listener.scrollToTop();
                            }
                        }
                        animating = true;
                    }

                    // animation end
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Downward slides report scrollToBottom only after they finish.
                        if (translationDirection == 1) {
                            if (listener != null) {
                                listener.scrollToBottom();
                            }
                        }
                        animating = false;
                    }

                    // animation cancel
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        animating = false;
                    }

                    // animation repeat
                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }

                    // animation update
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {

                    }
                };
        animator.addUpdateListener((ValueAnimator.AnimatorUpdateListener) animatorListener);
        animator.addListener((Animator.AnimatorListener) animatorListener);
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }

    public void setTranslationTop(int translationTop) {
        this.translationTop = translationTop;
    }

    public void setTranslationBottom(int translationBottom) {
        this.translationBottom = translationBottom;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        // Velocity is in pixels per second; positive Y means the finger is moving down.
        velocityTracker.computeCurrentVelocity(1000);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastPoint[1] = ev.getRawY();
                lastPoint[0] = ev.getRawX();
                downPoint[1] = ev.getRawY();
                downPoint[0] = ev.getRawX();
                startPending = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // A vertical drag starts only if it is mostly vertical, no slide is running, and
                // either sliding up is allowed or the finger is moving downward below its start
                // point.
                if (startPending && !animating && (canScrollToTop || (velocityTracker.getYVelocity() > 0 && ev.getRawY() > downPoint[1]))
                        && Math.abs(velocityTracker.getYVelocity()) > Math.abs(velocityTracker.getXVelocity())) {
                    isDragging = true;
                    // The clamped value is used only to decide whether to report scrollToTop; the
                    // slide itself starts from the current translation.
                    float translationY = getTranslationY() + (ev.getRawY() - lastPoint[1]);
                    if (translationY < translationTop) {
                        translationY = translationTop;
                    } else if (translationY > translationBottom) {
                        translationY = translationBottom;
                    }
                    if (listener != null) {
                        if (translationY < translationBottom) {
                            listener.scrollToTop();
                        }
                    }
                    lastPoint[1] = ev.getRawY();
                    lastPoint[0] = ev.getRawX();
                    // A move below the down point always slides down; a move upward slides up only
                    // when canScrollToTop is set.
                    if (lastPoint[1] > downPoint[1]) {
                        animateToBottom(getTranslationY());
                        startPending = false;
                    } else if (canScrollToTop) {
                        animateToTop(getTranslationY());
                        startPending = false;
                    }
                    break;
                }
                // Falling through here leaves horizontal paging to the ViewPager.
                isDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                break;

            case MotionEvent.ACTION_UP:
                // The tracker is recycled at the end of each gesture and obtained again on the
                // next event.
                if (velocityTracker != null) {
                    velocityTracker.clear();
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                isDragging = false;
                break;

        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a vertical drag is active, touch events are refused so the pager does not also
        // page sideways.
        if (isDragging) {
            return false;
        }
        return super.onTouchEvent(ev);
    }


    public void animateToTop(float startY) {
        setTranslationDirection(0);
        animator.setFloatValues(new float[]{startY, translationTop});
        animator.start();
    }

    public void animateToBottom(float startY) {
        setTranslationDirection(1);
        animator.setFloatValues(new float[]{startY, translationBottom});
        animator.start();
    }


    public void setTranslationDirection(int translationDirection) {
        this.translationDirection = translationDirection;
    }

    public int getTranslationDirection() {
        return translationDirection;
    }

    public void setCanScrollToTop(boolean canScrollToTop) {
        this.canScrollToTop = canScrollToTop;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the tracker if the view is removed in the middle of a gesture.
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
