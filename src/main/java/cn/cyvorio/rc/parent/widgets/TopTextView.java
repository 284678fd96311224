/*
 * Text banner that drops in from above its own position, stays for 1.5 s, then slides back up
 * before hiding. show makes it visible and starts the slide-in; the slide-in listener schedules
 * the slide-out, whose listener hides the view and clears isAnimating.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

public class TopTextView extends TextView {

    /**
     * Set by slideIn and cleared only when the slide-out ends, so calling show during a running
     * cycle makes the view visible without restarting it.
     */
    private boolean isAnimating = false;

    public TopTextView(Context context) {
        super(context);
    }

    public TopTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void slideIn() {
        if (!isAnimating) {
            isAnimating = true;

            // Moves vertically from one full own height above to the laid-out position over 200
            // ms; fillAfter keeps the final position once it ends.
            TranslateAnimation translateAnim = new TranslateAnimation(Animation.ABSOLUTE, 0.0f,
                    Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation
                    .RELATIVE_TO_SELF, 0.0f);
            translateAnim.setDuration(200);
            translateAnim.setFillAfter(true);
            translateAnim.setFillBefore(true);
            startAnimation(translateAnim);
            translateAnim.setAnimationListener(slideInListener);
        }
    }

    private void slideOut() {
        // Mirror of the slide-in: from the laid-out position up by one own height, and fillAfter
        // holds it there until the view is hidden.
        TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation
                .RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
        translateAnim.setDuration(200);
        translateAnim.setFillAfter(true);
        translateAnim.setFillBefore(true);
        startAnimation(translateAnim);
        translateAnim.setAnimationListener(slideOutListener);
    }


    public void show() {
        setVisibility(VISIBLE);
        slideIn();
    }


    private Animation.AnimationListener slideInListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The slide-out is posted 1500 ms after the slide-in ends, which is how long the
            // banner stays fully shown.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    slideOut();
                }
            }, 1500);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };

    private Animation.AnimationListener slideOutListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            isAnimating = false;
            setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
}
