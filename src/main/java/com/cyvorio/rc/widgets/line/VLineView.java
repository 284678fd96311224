/*
 * View that draws a vertical dashed line down its left edge, from top to bottom, with a paint set
 * up once in initPaint. The stroke width is set to the view's width on each draw, and setLineColor
 * replaces the fixed starting color.
 */
package com.cyvorio.rc.widgets.line;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class VLineView extends View {
    private Paint linePaint;
    private Path linePath = new Path();

    /**
     * Only constructors that take an AttributeSet exist, so the view is built from XML or with
     * explicit attrs.
     */
    public VLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public VLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    // 初始化paint画笔
    @SuppressLint("NewApi") private void initPaint(){
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setColor(0xFFFEC447);
        // 虚线的间隔为 16, 4
        DashPathEffect effect = new DashPathEffect(new float[] {16, 4}, 0);
        linePaint.setPathEffect(effect);
    }

    /**
     * 设置直线的颜色
     */
    public void setLineColor(int color){
        linePaint.setColor(color);
        invalidate();   // 设置颜色后马上刷新
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Width follows the current view width on each draw; the stroke is centred on x = 0.
        linePaint.setStrokeWidth(getWidth());
        linePath.moveTo(0, 0);
        linePath.lineTo(0, getHeight());
        canvas.drawPath(linePath, linePaint);
    }
}
