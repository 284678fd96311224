/*
 * A TextBlock that paints its body and annotation text in a colour that can be changed at runtime,
 * starting from and resetting to 0xFF262626. Blocks with an annotation get 5dp horizontal padding
 * on each side, and four poem style names get 25dp line spacing. Copies always start in the
 * default colour, so a highlight set on one block is not carried onto its copy.
 */
package cn.cyvorio.homeworkquestion.support;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Style;
import com.solsabex.coretext.block.TextBlock;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.utils.DensityUtils;

public class ColoredTextBlock extends TextBlock {
    /**
     * Written into the paint before every text and annotation draw, so it overrides whatever
     * colour the paint carried.
     */
    private int color = 0xFF262626;

    @Override
    protected TextBlock copy(PageConfig config, Paint bodyPaint, Paint annotationPaint, TextContent content) {
        return copyWithDefaultColor(config, bodyPaint, annotationPaint, content);
    }

    public ColoredTextBlock(PageConfig param, String content) {
        super(param, content);
    }

    @Override
    public int getPaddingLeft() {
        if (textContent != null && !TextUtils.isEmpty(textContent.annotation)) {
            return 5 * Dimens.DP;
        }
        return super.getPaddingLeft();
    }

    @Override
    public int getPaddingRight() {
        if (textContent != null && !TextUtils.isEmpty(textContent.annotation)) {
            return 5 * Dimens.DP;
        }
        return super.getPaddingRight();
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void resetColor() {
        color = 0xFF262626;
    }

    @Override
    protected void drawAnnotation(Canvas canvas, String text, float x, float y, Paint paint) {
        // setColor changes the passed Paint itself, so the paint keeps this colour after the draw.
        paint.setColor(color);
        super.drawAnnotation(canvas, text, x, y, paint);
    }

    @Override
    protected void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        paint.setColor(color);
        super.drawText(canvas, text, x, y, paint);
    }

    //复写复制方法，使用默认颜色
    protected ColoredTextBlock copyWithDefaultColor(PageConfig param, Paint paint, Paint paint2, TextContent textStyle) {
        // The cast expects the base copy to create an instance of this class; anything else throws
        // ClassCastException.
        ColoredTextBlock cloned = (ColoredTextBlock) super.copy(param, paint, paint2, textStyle);
        cloned.setColor(0xFF262626);
        return cloned;
    }

    @Override
    public int getLineSpacing() {
        // The style name from getTouchListener picks the spacing; a null style falls back to the
        // base spacing.
        Style block = getTouchListener();
        //诗词或者古诗时候返回的行距是～25dp~
        if (block != null && ("chinese_recite_pinyin_poem".equals(block.getStyleName())
                || "chinese_recite_poem".equals(block.getStyleName())
                || "chinese_read_pinyin_poem".equals(block.getStyleName())
                || "chinese_read_poem".equals(block.getStyleName()))) {
            return DensityUtils.dip2px(25.0F);
        }
        return super.getLineSpacing();
    }
}
