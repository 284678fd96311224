package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/**
 * Lottie view that can be told to loop and to start by itself once it is on screen.
 */
public class BoxLottieAnimationView extends LottieAnimationView {

    private boolean autoPlay;

    public BoxLottieAnimationView(Context context) {
        super(context);
    }

    public BoxLottieAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoxLottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setLooping(boolean looping) {
        loop(looping);
    }

    /**
     * With autoPlay the animation starts now if the view is attached, else when it is attached.
     */
    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // When the view is not attached yet, onAttachedToWindow starts the animation instead.
        if (autoPlay && isAttachedToWindow()) {
            playAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skipped while it is already running, so a reattach does not call playAnimation a second
        // time.
        if (autoPlay && !isAnimating()) {
            playAnimation();
        }
    }
}
