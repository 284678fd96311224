/*
 * Draws a blinking vertical cursor line along the left edge. Each onDraw flips the paint between
 * the cursor colour and transparent, drawing only in the coloured phase, and queues a redraw 500
 * ms later. The line is therefore shown for 500 ms and hidden for 500 ms.
 */
package cn.cyvorio.homeworkquestion.widgets.arrange;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.framework.utils.DensityUtils;

public class FlashView extends View {

    private int color = 0xFF007BFF;
    private Paint paint;

    public FlashView(Context context) {
        super(context);
        initPaint();
    }

    public FlashView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public FlashView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    /**
     * Must run before the first onDraw, which reads the paint's colour; every constructor calls
     * it.
     */
    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
        paint.setStrokeWidth(DensityUtils.dip2px(2f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 光标闪烁：每 500ms 在显示与隐藏之间切换
        if (paint.getColor() == color) {
            paint.setColor(Color.TRANSPARENT);
        } else {
            paint.setColor(color);
            canvas.drawLine(0, 0, 0, getHeight(), paint);
        }
        // One pending blink at a time, however often the view is redrawn.
        removeCallbacks(blink);
        postDelayed(blink, 500);
    }

    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            postInvalidate();
        }
    };
}
