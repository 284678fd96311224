/*
 * Draws a circular progress ring with three layers: a thin inner circle, a full background ring,
 * and a progress arc drawn on top of the ring. The constructor reads stroke widths, colours and
 * the cap style from XML, then builds the three paints. onLayout fixes the centre and radius from
 * the measured size. onDraw derives every radius from those values. setProgress stores the value
 * and schedules a redraw.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.R;

/**
 * 环形进度条
 */
public class AnnularProgressBar extends View {
    // 圆心坐标与半径
    private int centerX;
    private int centerY;
    /**
     * Half of the smaller side of the view. It is set in onLayout, so it stays 0 until the first
     * layout pass.
     */
    private int radius;
    // 外层圆属性
    private float outStrokeWidth = DensityUtils.dip2px(28.0F);
    private float innerStrokeWidth = DensityUtils.dip2px(4.0F);
    private int outBgColor = 0xFF20BCFF;
    private int outProgressColor = 0xFFFF5F45;
    // 进度条两端是直角还是圆角
    boolean drawRoundHeadLine = false;
    // 描述圆圈的画笔
    private Paint outBgPaint;
    private Paint outProgressPaint;
    // 内部小圆圈
    private Paint innerAnnularPaint;
    private int innerAnnularColor = 0xFFE6F2FC;
    // 最大进度值
    private float maxProgress = 100;
    // 进度值
    private float progress = 0;


    /**
     * Each attribute read passes the field's current value as its default. drawRoundHeadLine is
     * the exception: it always falls back to false.
     */
    public AnnularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取xml属性值
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.AnnularProgressBar);
        outStrokeWidth = array.getDimension(R.styleable.AnnularProgressBar_outStorkWidth, outStrokeWidth);
        innerStrokeWidth = array.getDimension(R.styleable.AnnularProgressBar_innerStorkWidth, innerStrokeWidth);
        outBgColor = array.getColor(R.styleable.AnnularProgressBar_outBgColor, outBgColor);
        outProgressColor = array.getColor(R.styleable.AnnularProgressBar_outProgressColor, outProgressColor);
        innerAnnularColor = array.getColor(R.styleable.AnnularProgressBar_innerAnnularColor, innerAnnularColor);
        drawRoundHeadLine = array.getBoolean(R.styleable.AnnularProgressBar_isDrawRoundHeadLine, false);
        // 进行回收
        array.recycle();
        // 进行画笔的设置
        initPaints();
    }

    public AnnularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置画笔相关属性
     */
    private void initPaints() {
        // initPaints runs only after the attributes are read, so the paints use the XML values.
        // Building them earlier would lock in the defaults.
        innerAnnularPaint = new Paint();
        // 设置画笔的宽度
        innerAnnularPaint.setStrokeWidth(innerStrokeWidth);
        // 设置空心
        innerAnnularPaint.setStyle(Paint.Style.STROKE);
        // 消除锯齿
        innerAnnularPaint.setAntiAlias(true);
        innerAnnularPaint.setColor(innerAnnularColor);

        // 外圆背景画笔
        outBgPaint = new Paint();
        // 设置画笔的宽度
        outBgPaint.setStrokeWidth(outStrokeWidth);
        // 设置空心
        outBgPaint.setStyle(Paint.Style.STROKE);
        // 消除锯齿
        outBgPaint.setAntiAlias(true);
        outBgPaint.setColor(outBgColor);

        // 外圆进度条画笔
        outProgressPaint = new Paint();
        // 设置画笔的宽度
        outProgressPaint.setStrokeWidth(outStrokeWidth);
        // 设置空心
        outProgressPaint.setStyle(Paint.Style.STROKE);
        // 消除锯齿
        outProgressPaint.setAntiAlias(true);
        outProgressPaint.setColor(outProgressColor);
        // 是否圆头/直线
        if (drawRoundHeadLine) {
            // The round cap goes only on the progress paint, so only the ends of the arc are
            // rounded. The background ring is a closed circle and has no ends.
            outProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // 获取中心位置和半径
        centerX = getMeasuredWidth() / 2;
        centerY = getMeasuredHeight() / 2;
        // The smaller half-dimension keeps the ring inside both sides. For example, a 200×120 view
        // gives a centre of (100, 60) and a radius of 60.
        radius = centerX > centerY? centerY : centerX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A stroke is centred on its path, so pulling the path in by half the stroke keeps the
        // ring inside the view. With radius 60 and a 28 px stroke, the path sits at 46 and the
        // ring covers 32 to 60.
        float newRadius = radius - outStrokeWidth / 2;
        // Places the inner circle just inside the outer ring. With radius 60, outer stroke 28 and
        // inner stroke 4, the path is at 60 − 28 − 2 = 30, so the circle covers 28 to 32.
        float innerAnnularRadius = radius - outStrokeWidth - innerStrokeWidth / 2;

        // 内部小圆圈
        canvas.drawCircle(centerX, centerY, innerAnnularRadius, innerAnnularPaint);

        // 绘制外圆
        canvas.drawCircle(centerX, centerY, newRadius, outBgPaint);

        // 根据进度画圆弧，0进度在360*3/4位置
        RectF rectF = new RectF(centerX - newRadius, centerY - newRadius, centerX + newRadius, centerY + newRadius);
        // Scales progress to degrees. Progress 25 out of 100 gives 90°, and progress equal to
        // maxProgress gives a full 360°.
        float sweepAngle = progress * 360.0f / maxProgress;
        // Canvas angles run clockwise from 3 o'clock, so a start of 270° is 12 o'clock. The
        // positive sweep fills clockwise from the top.
        canvas.drawArc(rectF, 270, sweepAngle, false, outProgressPaint);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // postInvalidate can be called from any thread, so progress may be pushed from a
        // background thread.
        postInvalidate();
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(float maxProgress) {
        // Setting the maximum does not redraw. The new scale shows on the next draw, for example
        // after the next setProgress.
        this.maxProgress = maxProgress;
    }

}
