package com.solsabex.framework.utils;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Animator helpers (nineoldandroids).
 */
public class AnimUtils {

    /**
     * Listens to an animator's lifecycle and frame updates; every callback does nothing unless
     * overridden, so callers override only what they need.
     */
    public static abstract class SimpleAnimatorListener implements Animator.AnimatorListener,
            ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
        }
    }
}
