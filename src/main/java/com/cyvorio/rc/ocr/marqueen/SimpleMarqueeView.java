/*
 * ViewFlipper whose pages are the factory's views; the incoming page slides up from one own height
 * below while the outgoing one slides up out of view, each in 500 ms. The interval only matters
 * once flipping is started.
 */
package com.cyvorio.rc.ocr.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

/**
 * Shows the factory's lines one after another, each sliding up into place every 3 seconds.
 */
public class SimpleMarqueeView extends ViewFlipper {

    public SimpleMarqueeView(Context context) {
        this(context, null);
    }

    public SimpleMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(3000);
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(500);
        return animation;
    }

    public void setMarqueeFactory(SimpleMarqueeFactory<?> factory) {
        // Old pages are removed first; a view still in another parent makes addView throw, so one
        // factory's views fit one marquee at a time.
        removeAllViews();
        for (View view : factory.getViews()) {
            addView(view);
        }
    }
}
