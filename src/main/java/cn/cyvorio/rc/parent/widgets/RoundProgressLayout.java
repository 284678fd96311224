/*
 * Draws a horizontal progress bar from two stacked child views. The first is a full-size
 * background view. The second, the progress view, is added after it and so is drawn on top.
 * setProgress sets the progress view's width to a fraction of the background's width.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import cn.cyvorio.rc.parent.R;

public class RoundProgressLayout extends RelativeLayout {

    private View backgroundView;
    private View progressView;

    public RoundProgressLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public RoundProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(attrs);
    }

    private void initViews(AttributeSet attrs) {
        backgroundView = new View(getContext());
        progressView = new View(getContext());

        backgroundView.setBackgroundResource(R.drawable.bg_rect_living_progress_second);
        progressView.setBackgroundResource(R.drawable.bg_rect_living_progress_first);

        RelativeLayout.LayoutParams backgroundParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(backgroundView, backgroundParams);

        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The progress view starts at full width, so the bar looks complete until the first
        // setProgress update runs.
        addView(progressView, progressParams);
    }

    public void setProgress(final float progress) {
        // The background width is read when the task runs, 500 ms later, not at call time. Each
        // call posts its own update and none is cancelled.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                float progressWidth;
                // Progress is clamped to the range 0 to 1. With a 300 px background, progress 0.4
                // gives 120 px, 1.5 gives 300 px and -0.2 gives 0.
                if (progress >= 1.0f) {
                    progressWidth = backgroundView.getWidth();
                } else if (progress < 0) {
                    progressWidth = 0;
                } else {
                    progressWidth = backgroundView.getWidth() * progress;
                }
                RelativeLayout.LayoutParams progressParams = (LayoutParams) progressView.getLayoutParams();
                progressParams.width = (int) progressWidth;
                progressView.setLayoutParams(progressParams);
            }
        }, 500);
    }
}
