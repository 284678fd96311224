/*
 * View that draws one dashed line along its top edge, or along its left edge when orientation is
 * 1. initAttributes reads the color and stroke width from the DashedLineView attributes and sets
 * up a stroking paint once. onDraw adds the segment to the path, builds the dash pattern and
 * strokes the path with that paint.
 */
package com.cyvorio.rc.widgets.line;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import cn.cyvorio.rc.parent.R;

import com.solsabex.framework.utils.DensityUtils;

/**
 * 虚线控件
 */
public class DashedLineView extends View {

    /**
     * 默认线条颜色
     */
    private static final int DEFAULT_COLOR = Color.parseColor("#e5eaef");

    private Paint linePaint = null;
    private Path linePath = null;
    private PathEffect dashEffect = null;

    /**
     * Paint stroke width; falls back to dip2px(3f) when the attribute is absent.
     */
    private float strokeWidth;

    /* 1：竖向，其他：横向 */
    private int orientation = 0;

    /**
     * 线条颜色
     * **/
    private int lineColor = DEFAULT_COLOR;

    public DashedLineView(Context context) {
        this(context, null);
    }

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public DashedLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    /**
     * 获取样式
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.DashedLineView);

        // Index 0 is the color and index 1 the width; the color default equals DEFAULT_COLOR.
        lineColor = a.getColor(0,
                Color.parseColor("#e5eaef"));
        strokeWidth = a.getDimension(1,
                DensityUtils.dip2px(3f));

        // The paint and path are made here, which every constructor reaches.
        linePaint = new Paint();
        linePath = new Path();
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(strokeWidth);
        linePaint.setColor(lineColor);
        linePaint.setAntiAlias(true);
    }


    @SuppressLint("DrawAllocation")
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        linePath.moveTo(0, 0);
        // A value of 1 draws from (0,0) down to the bottom edge; any other value draws from (0,0)
        // to the right edge.
        if (orientation == 1) {
            linePath.lineTo(0, getHeight());
        } else {
            linePath.lineTo(getWidth(), 0);
        }

        // Alternates 6 on and 5 off, repeated, with a phase of 1, each length passed through
        // DensityUtils.dip2px; the effect is built again on every draw.
        dashEffect = new DashPathEffect(new float[] {
                DensityUtils.dip2px(6f), DensityUtils.dip2px(5f),
                DensityUtils.dip2px(6f), DensityUtils.dip2px(5f),
        }, DensityUtils.dip2px(1f));

        linePaint.setPathEffect(dashEffect);
        canvas.drawPath(linePath, linePaint);
    }

}
