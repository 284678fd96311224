/*
 * Draws a 2dp vertical line along the left edge that blinks. Each onDraw flips the paint between a
 * fixed blue and transparent, draws the line only when it turns blue, and posts another redraw 500
 * ms later. The line is therefore shown for one interval and hidden for the next.
 */
package com.cyvorio.rc.commons.widgets.arrange;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.framework.utils.DensityUtils;

public class FlashView extends View {
    private Paint paint;
    private int flashColor = 0xFF007BFF;
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            // postInvalidate requests a redraw, which runs onDraw again and flips the phase.
            postInvalidate();
        }
    };

    public FlashView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FlashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Calling this again resets the color to flashColor, so the next draw hides the line.
     */
    public void initPaint(){
        //抗锯齿
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(flashColor);
        paint.setStrokeWidth(DensityUtils.dp2px(2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The paint starts as flashColor after initPaint, so the first draw hides the line and the
        // second one shows it.
        if(paint.getColor() == flashColor){
            paint.setColor(Color.TRANSPARENT);
        }else{
            paint.setColor(flashColor);
            canvas.drawLine(0, 0, 0, getHeight(), paint);
        }
        // Each draw schedules the next in place of any pending one, so blinking runs as long as the
        // view keeps being drawn, on one chain.
        removeCallbacks(blink);
        postDelayed(blink, 500L);
    }
}
