/*
 * Word-level text block that draws in a color of its own rather than the paint's, defaulting to
 * 0xff262626; setTextColor or resetColor change it and the next draw uses it. Blocks with a
 * non-empty subText get padding of five Dimens.UNIT in both directions, and blocks whose style is
 * one of four poem styles report a fixed 25dp content width.
 */
package com.cyvorio.rc.commons.player.text;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Style;
import com.solsabex.coretext.block.TextBlock;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.base.coretext.QuestionTextBlock;

public class ColoredTextBlock extends QuestionTextBlock {

    /**
     * Applied to the passed paint on every draw, so the paint keeps this color after drawText or
     * drawTextLine returns.
     */
    private int color = 0xff262626;

    public ColoredTextBlock(PageConfig config, String text) {
        super(config, text);
    }

    /**
     * Every word block created here goes through applyColor and starts with the default color.
     */
    @Override
    protected TextBlock createWordBlock(PageConfig config, Paint paintContent, Paint paintSel, TextBlock.Word extras) {
        return applyColor(config, paintContent, paintSel, extras);
    }

    @Override
    public int getPaddingX() {
        return textInfo != null && !TextUtils.isEmpty(textInfo.subText) ?
                Dimens.UNIT * 5 : super.getPaddingX();
    }

    @Override
    public int getPaddingY() {
        return textInfo != null && !TextUtils.isEmpty(textInfo.subText) ?
                Dimens.UNIT * 5 : super.getPaddingY();
    }

    @Override
    public int getContentWidth() {
        // getTouchListener returns the block's Style; a null style falls through to the superclass
        // width.
        Style style = getTouchListener();
        if (style != null && (
                "chinese_recite_pinyin_poem".equals(style.getName())
                        || "chinese_recite_poem".equals(style.getName())
                        || "chinese_read_pinyin_poem".equals(style.getName())
                        || "chinese_read_poem".equals(style.getName()))) {

            return DensityUtils.dp2px(25.0f);
        }
        return super.getContentWidth();
    }

    public void setTextColor(int color) {
        this.color = color;
    }

    public void resetColor() {
        this.color = 0xff262626;
    }

    @Override
    protected void drawText(Canvas canvas, String text, float startX, float baseLine, Paint paint) {
        paint.setColor(this.color);
        super.drawText(canvas, text, startX, baseLine, paint);
    }

    @Override
    protected void drawTextLine(Canvas canvas, String text, float startX, float baseLine, Paint paint) {
        paint.setColor(this.color);
        super.drawTextLine(canvas, text, startX, baseLine, paint);
    }

    protected ColoredTextBlock applyColor(PageConfig config, Paint paintContent, Paint paintSel, TextBlock.Word extras) {
        // The cast only succeeds when the superclass builds word blocks of this class; any other
        // type throws ClassCastException.
        ColoredTextBlock block = (ColoredTextBlock) super.createWordBlock(config, paintContent, paintSel, extras);
        block.setTextColor(0xff262626);
        return block;
    }
}
