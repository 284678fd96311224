/*
 * Draws a list of text tags as rounded, bordered boxes in a single View, flowing left to right and
 * wrapping into rows within the measured width. setTags builds a cell for each non-empty string,
 * and every cell shares the paints and size values read from XML attributes. layoutCells places
 * the cells by advancing cursor fields, shifts each finished row when gravity is centre or right,
 * and returns the total height. The cursor fields persist between passes, so each layout pass, in
 * onMeasure or in heightChanged, is followed by resetCursor. onDraw then paints each cell inside
 * its own rectangle.
 */
package com.cyvorio.rc.commons.widgets.tag;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.R;

import java.util.ArrayList;

public class TagGroupView extends View{

    /**
     * One tag's text, spacing values and placed rectangles. The paint objects are the view's own,
     * shared by all cells, so a change to one paint restyles every tag.
     */
    private static class TagCell{
        private String text;
        private TextPaint textPaint;
        private Paint fillPaint;
        private Paint borderPaint;

        private float paddingLeft;
        private float paddingRight;
        private float paddingTop;
        private float paddingBottom;
        private float minWidth;
        private float minHeight;

        private float borderWidth;
        private float radius;

        private float width;
        private float height;

        private RectF bounds;
        private RectF innerBounds;

        private Paint.FontMetrics fontMetrics;

        private TagCell(String text) {
            this.text = text;
        }

        public void setPaints(TextPaint textPaint, Paint fillPaint, Paint borderPaint, Paint.FontMetrics fontMetrics) {
            this.textPaint = textPaint;
            this.fillPaint = fillPaint;
            this.borderPaint = borderPaint;
            this.fontMetrics = fontMetrics;
        }

        /**
         * innerBounds is inset by half the border width on each side, so the stroke, which is
         * centred on its path, stays inside bounds. With width 2 the inner box is 1 px smaller all
         * round. Because innerBounds is rebuilt here, borderWidth must be set before the first
         * call.
         */
        public void setBounds(RectF bounds){
            this.bounds = bounds;
            innerBounds = new RectF();
            innerBounds.set(
                    this.bounds.left+this.borderWidth/2,
                    this.bounds.top+this.borderWidth/2,
                    this.bounds.right-this.borderWidth/2,
                    this.bounds.bottom-this.borderWidth/2);
        }

        /**
         * Text width plus horizontal padding, never below minWidth. For example, 40 px of text
         * with 6 + 6 padding gives 52, but with minWidth 60 the result is 60.
         */
        public float measureWidth(){
            return Math.max(StaticLayout.getDesiredWidth(text,textPaint)+paddingLeft+paddingRight,minWidth);
        }

        /**
         * Ascent is negative, so descent minus ascent is the full line height. It is rounded up,
         * vertical padding is added, and minHeight is the floor.
         */
        public float measureHeight(){
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            return Math.max((float) (Math.ceil(fontMetrics.descent - fontMetrics.ascent) + paddingTop + paddingBottom),minHeight);
        }

        public void draw(Canvas canvas) {
            canvas.drawRoundRect(
                    bounds, radius,radius,
                    fillPaint);
            canvas.drawRoundRect(
                    innerBounds, radius,radius,
                    borderPaint);
            // The baseline is (top + bottom - fm.bottom - fm.top) / 2, which centres the font's
            // full extent in the box. A box from 0 to 40 with fm.top -20 and fm.bottom 5 gives (40
            // + 15) >> 1 = 27.
            int baseLine = (int) (bounds.bottom + bounds.top -
                    fontMetrics.bottom - fontMetrics.top) >> 1;
            // Centre alignment makes the x passed to drawText the middle of the text.
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(text,bounds.centerX(),baseLine,textPaint);
        }

        public RectF getBounds() {
            return bounds;
        }
    }

    /**
     * setTags replaces this list as a whole. onDraw reads whatever list is current.
     */
    private ArrayList<TagCell> cells = new ArrayList<>();

    /**
     * Working state of layoutCells: the box being placed, plus the previous box's left edge, top
     * and width. Because it is not cleared on entry, the first cell of a pass lands at 0 only if
     * resetCursor ran before.
     */
    private float cursorX;
    private float cursorY;
    private float cellWidth;
    private float cellHeight;
    private float lastX;
    private float lastY;
    private float lastWidth;

    private float horizontalSpacing;
    private float verticalSpacing;
    /**
     * Index of the first cell in the current row. It is advanced only when gravity is 1 or 2, the
     * only cases that shift rows.
     */
    private int rowStart=0;

    private RectF cellRect;

    private float cellPaddingLeft;
    private float cellPaddingRight;
    private float cellPaddingTop;
    private float cellPaddingBottom;
    private float cellMinWidth;
    private float cellMinHeight;
    private float cellRadius;

    private int cellBackgroundColor;
    private int cellBorderColor;
    private float cellBorderWidth;

    private int cellTextColor;

    private float cellTextSize;

    private TextPaint textPaint;
    private Paint fillPaint;
    private Paint borderPaint;
    private Paint.FontMetrics textFontMetrics;

    private int cellGravity=0;//默认, 1 居中, 2 靠右

    public TagGroupView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        readAttributes(attrs);
    }

    public TagGroupView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        readAttributes(attrs);
    }

    /**
     * Any attribute missing from attrs takes the default given here. The defaults go through
     * DensityUtils.dp, except the border width, which is the literal 2.
     */
    private void readAttributes(AttributeSet attrs) {
        //根据attrs 将默认值替换掉
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TagGroupView);
        horizontalSpacing = ta.getDimension(R.styleable.TagGroupView_groupHorizontalSpacing, DensityUtils.dp(8));
        verticalSpacing = ta.getDimension(R.styleable.TagGroupView_groupVerticalSpacing, DensityUtils.dp(14));
        cellPaddingLeft = ta.getDimension(R.styleable.TagGroupView_cellPaddingLeft, DensityUtils.dp(6));
        cellPaddingRight = ta.getDimension(R.styleable.TagGroupView_cellPaddingright, DensityUtils.dp(6));
        cellPaddingTop = ta.getDimension(R.styleable.TagGroupView_cellPaddingTop, DensityUtils.dp(5));
        cellPaddingBottom = ta.getDimension(R.styleable.TagGroupView_cellPaddingBottom, DensityUtils.dp(5));
        cellTextColor =ta.getColor(R.styleable.TagGroupView_cellTextColor,0xff333333);
        cellTextSize =ta.getDimension(R.styleable.TagGroupView_cellTextSize,DensityUtils.dp(16));
        cellBackgroundColor =ta.getColor(R.styleable.TagGroupView_cellBackgroundColor,0xffffffff);
        cellBorderColor =ta.getColor(R.styleable.TagGroupView_cellBorderColor,0xffdfe3e6);
        cellBorderWidth =ta.getDimension(R.styleable.TagGroupView_cellBorderWidth,2);
        cellRadius =ta.getDimension(R.styleable.TagGroupView_cellRadius,DensityUtils.dp(5));
        cellMinWidth =ta.getDimension(R.styleable.TagGroupView_cellMinWidth,DensityUtils.dp(25.6f));
        cellMinHeight =ta.getDimension(R.styleable.TagGroupView_cellMinHeight,DensityUtils.dp(32));
        cellGravity = ta.getInt(R.styleable.TagGroupView_cellGravity,0);
        ta.recycle();

        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(cellTextSize);
        textPaint.setColor(cellTextColor);
        // The metrics are cached once for the text size. draw uses this copy, while measureHeight
        // reads them from the paint again.
        textFontMetrics = textPaint.getFontMetrics();

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(cellBackgroundColor);
        borderPaint =  new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(cellBorderColor);
        //使之呈现为stroke
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(cellBorderWidth);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //标签显示需要一行行绘制，宽度跟随父布局
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Stores the new width first, because layoutCells reads getMeasuredWidth().
        setMeasuredDimension(width, getMeasuredHeight());
        // A height of 0, which happens with no cells, falls back to the default View measurement.
        // The height spec is otherwise ignored. If the width spec has size 0, every tag after the
        // first wraps onto its own row.
        int height = layoutCells();
        // layoutCells leaves its cursor at the last cell, and the next pass would start from there
        // without this reset.
        resetCursor();
        if(height>0)
            setMeasuredDimension(width, height);
        else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void resetCursor(){
        cursorX = 0;
        cursorY = 0;
        cellWidth = 0;
        cellHeight = 0;
        lastX = 0;
        lastY = 0;
        lastWidth = 0;
    }

    // 传入的数组只用于判空，标签仍沿用已有内容重新排版
    public void setBuildTags(String[] tags){
        if (tags == null|| tags.length ==0)
            return;
        // A new total height needs requestLayout so the parent remeasures. Otherwise, the bounds
        // updated by heightChanged only need a redraw.
        if(heightChanged())
            requestLayout();
        else
            postInvalidate();
    }

    public void setTags(String[] tags){
        if (tags == null|| tags.length ==0)
            return;
        cells = new ArrayList<>();
        for (String tag:tags){
            // TextUtils.isEmpty treats null as empty, so null entries are skipped along with "".
            if(TextUtils.isEmpty(tag)){
                continue;
            }
            TagCell cell = new TagCell(tag);
            cell.minWidth = cellMinWidth;
            cell.minHeight = cellMinHeight;
            cell.paddingLeft = cellPaddingLeft;
            cell.paddingRight = cellPaddingRight;
            cell.paddingTop = cellPaddingTop;
            cell.paddingBottom = cellPaddingBottom;
            cell.radius = cellRadius;
            cell.borderWidth =cellBorderWidth;
            cell.setPaints(textPaint,fillPaint,borderPaint,textFontMetrics);
            cells.add(cell);
        }
        // heightChanged has already placed every new cell, so all cells have bounds before any
        // draw.
        if(heightChanged())
            requestLayout();
        else
            postInvalidate();

    }

    /**
     * Runs a full layout as a side effect, against the current measured width. Before the first
     * measure, both the width and the stored height are 0, so any non-empty tag list reports a
     * change.
     */
    private boolean heightChanged(){
        int  height = layoutCells();
        resetCursor();
        return getMeasuredHeight() != height;
    }

    private int layoutCells(){
        int height = 0;
        if(cells!=null){
            rowStart = 0;
            for (int i =0;i < cells.size();i++){
                TagCell cell = cells.get(i);
                cellWidth = cell.measureWidth();
                cellHeight = cell.measureHeight();

                // Wraps when the new box plus spacing would pass the right edge. With width 100,
                // spacing 8 and boxes of 40, 40, 30: the second box fits at 48 because 88 ≤ 100,
                // and the third wraps because 48 + 40 + 30 + 8 = 126. The first cell never wraps,
                // even when it is wider than the view.
                if(i > 0 && lastX + lastWidth+cellWidth +horizontalSpacing>getMeasuredWidth()){
                    cursorX = 0;
                    // The row step uses the incoming cell's height. All cells share one paint, so
                    // heights differ only when a cell's minHeight does not set them.
                    cursorY +=cell.measureHeight() +verticalSpacing;

                    if(cellGravity == 1 || cellGravity == 2){
                        float offsetW = 0;
                        if(cellGravity == 1){
                            // Shifts the finished row by half its free space. In the example
                            // above, row one ends at 88, so it moves right by (100 - 88) / 2 = 6.
                            offsetW = (getMeasuredWidth()-lastX - lastWidth) / 2;
                        }else{
                            offsetW = getMeasuredWidth()-lastX - lastWidth;
                        }

                        for(int j=rowStart;j<i;j++){
                            RectF rectF = cells.get(j).getBounds();
                            RectF newRectF = new RectF();
                            newRectF.set(rectF.left+offsetW,rectF.top,rectF.right+offsetW,rectF.bottom);
                            cells.get(j).setBounds(newRectF);
                        }
                        rowStart = i;
                    }
                }
                else{
                    if(i==0){
                        cursorX = lastX + lastWidth;
                    }
                    else{
                        cursorX = lastX + lastWidth +horizontalSpacing;
                    }
                }
                cell.width = cellWidth;
                cell.height = cellHeight;

                // Each cell keeps a reference to its RectF, so a fresh rectangle is needed for
                // each cell. A shared one would make all cells occupy the same box.
                cellRect = new RectF();
                cellRect.set(cursorX,cursorY,cursorX+cellWidth,cursorY+cellHeight);
                cell.setBounds(cellRect);

                lastWidth = cellWidth;
                lastX = cursorX;
                lastY = cursorY;
            }

            // The loop shifts a row only when the next row starts, so the last row is shifted
            // here. With no cells the offset is computed, but nothing moves.
            if(cellGravity == 1 || cellGravity == 2){
                float offsetW = 0;
                if(cellGravity == 1){
                    offsetW = (getMeasuredWidth()-lastX - lastWidth) / 2;
                }else{
                    offsetW = getMeasuredWidth()-lastX - lastWidth;
                }

                for(int j=rowStart;j<cells.size();j++){
                    RectF rectF = cells.get(j).getBounds();
                    RectF newRectF = new RectF();
                    newRectF.set(rectF.left+offsetW,rectF.top,rectF.right+offsetW,rectF.bottom);
                    cells.get(j).setBounds(newRectF);
                }
            }
            // The bottom of the last row is its top plus the last cell's height. Two rows of 40
            // with spacing 14 give 54 + 40 = 94, truncated to int.
            height = (int) (lastY + cellHeight);
        }
        return height;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(cells!=null){
            for (TagCell cell:cells){
                // The clip keeps each cell's drawing inside its own rectangle. save and restore
                // lift that clip before the next cell is drawn.
                canvas.save();
                canvas.clipRect(cell.bounds);
                cell.draw(canvas);
                canvas.restore();
            }
        }
    }
}
