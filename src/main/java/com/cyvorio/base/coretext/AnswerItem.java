package com.cyvorio.base.coretext;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.TextMeasurer;

/**
 * One answer row below the first line of a content block: the step text (e.g. "=3+4") drawn in
 * the colour its value names (e.g. "#5ebaff" for a right step).
 */
public class AnswerItem {
    private final TextContentBlock owner;
    private final String value;
    private final String key;
    private final Paint keyPaint;
    private int top;

    public AnswerItem(PageConfig config, TextContentBlock owner, String value, String key) {
        this.owner = owner;
        // Null value and key become "", so neither parsing nor drawing sees null.
        this.value = value == null ? "" : value;
        this.key = key == null ? "" : key;
        // A copy of the page paint keeps this row's colour change off the page.
        keyPaint = new Paint(config.getPaint());
        // A value that is no colour keeps the page's text colour.
        if (!TextUtils.isEmpty(this.value)) {
            try {
                // The value is trimmed so that spaces around a colour such as "#5ebaff" do not
                // make parsing fail.
                keyPaint.setColor(Color.parseColor(this.value.trim()));
            } catch (IllegalArgumentException e) {
            }
        }
    }

    public void setTop(int top) {
        this.top = top;
    }

    /** Height of the row with the space below it. */
    public int getHeight() {
        // This is the text height plus a 10dp gap below.
        return TextMeasurer.getInstance().getHeight(keyPaint) + Dimens.DP * 10;
    }

    public void draw(Canvas canvas) {
        // The baseline sits one text height below top, minus the descent, so descenders end at the
        // row's text height.
        float baseLine = top + TextMeasurer.getInstance().getHeight(keyPaint) - keyPaint.descent();
        if (!TextUtils.isEmpty(key)) {
            // The key is drawn at the owner's left padding. An empty key draws nothing but keeps
            // its height.
            canvas.drawText(key, owner.getPaddingLeft(), baseLine, keyPaint);
        }
    }
}
