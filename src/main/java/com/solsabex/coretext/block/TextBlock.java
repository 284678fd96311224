package com.solsabex.coretext.block;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.support.TextMeasurer;

import java.util.ArrayList;
import java.util.List;

/**
 * A run of text. It splits itself into word blocks (one per CJK character, one per latin word
 * with the spaces and punctuation after it) that the layout places one by one, so lines break
 * between words.
 */
public class TextBlock extends Block<TextBlock> {

    /** The text of a block and the small text drawn above it (e.g. pinyin). */
    public static class TextContent {
        public String text;
        public String annotation;

        public TextContent(String text) {
            this.text = text;
        }
    }

    /** One word; subText is drawn above it. */
    public static class Word extends TextContent {
        public String subText;

        public Word(String text) {
            super(text);
        }
    }

    protected TextContent textContent;
    private Paint paint;
    private Paint annotationPaint;
    private boolean split = false;

    public TextBlock(PageConfig pageConfig, String content) {
        super(pageConfig, content);
        // Null content is shown as empty text.
        textContent = new Word(content == null ? "" : content);
        // A copy, so changing this block's paint leaves the page's paint and other blocks alone.
        paint = new Paint(pageConfig.getTextPaint());
        annotationPaint = new Paint(paint);
        // The annotation is half the text size, e.g. 32 px text gets 16 px annotation.
        annotationPaint.setTextSize(paint.getTextSize() / 2);
    }

    public TextContent getTextContent() {
        return textContent;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * The word blocks, made on first use; a single word has none.
     */
    @Override
    public List<TextBlock> getChildren() {
        // Split only once; word blocks are made with split already true, so they never split
        // again.
        if (!split) {
            split = true;
            List<Word> words = splitWords(textContent.text);
            // A single word stays as this one block with no children.
            if (words.size() > 1) {
                for (Word word : words) {
                    // Each word gets its own paints, so styling one word does not change its
                    // neighbours.
                    TextBlock child = createWordBlock(getPageContext(), new Paint(paint), new Paint(annotationPaint), word);
                    // copy gives null when cloning fails; such a word is left out.
                    if (child != null) {
                        child.setParent(this);
                        addChild(child);
                    }
                }
            }
        }
        return super.getChildren();
    }

    /**
     * A new CJK character starts a word, and so does a letter or digit after a character that is
     * neither; everything else (spaces, latin punctuation) stays with the word before it. Each CJK
     * character, full-width punctuation included, is a block of its own, so colourings that go
     * character by character line up with the blocks.
     */
    private static List<Word> splitWords(String text) {
        List<Word> words = new ArrayList<>();
        if (TextUtils.isEmpty(text)) {
            return words;
        }
        StringBuilder current = new StringBuilder();
        char prev = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // "Hello, world" gives "Hello, " and "world"; "ab12" stays one word because digits
            // count as letters; "你好。" gives three blocks.
            boolean starts = isCjk(c)
                    || (isLetter(c) && !(i > 0 && isLetter(prev)));
            if (starts && current.length() > 0) {
                words.add(new Word(current.toString()));
                current.setLength(0);
            }
            current.append(c);
            prev = c;
        }
        if (current.length() > 0) {
            words.add(new Word(current.toString()));
        }
        return words;
    }

    /** CJK characters, including the CJK punctuation block (e.g. "。", "、"). */
    private static boolean isCjk(char c) {
        // 0x3000 to 0x303F is the Unicode CJK Symbols and Punctuation block.
        return TextMeasurer.isCjk(c) || (c >= 0x3000 && c <= 0x303f);
    }

    private static boolean isLetter(char c) {
        return TextMeasurer.isWordChar(c) || Character.isDigit(c);
    }

    /** A word block drawn like this block. */
    protected TextBlock createWordBlock(PageConfig config, Paint paint, Paint annotationPaint, Word word) {
        return copy(config, paint, annotationPaint, word);
    }

    /**
     * A copy of this block (same class) showing the given content with the given paints.
     */
    protected TextBlock copy(PageConfig config, Paint paint, Paint annotationPaint, TextContent content) {
        try {
            // The clone keeps this block's class; content, paints, children and page config are
            // replaced below, so the word block shares none of them with this block.
            TextBlock block = (TextBlock) clone();
            block.textContent = content;
            block.paint = paint;
            block.annotationPaint = annotationPaint;
            // A word block is already a single word and must not split again.
            block.split = true;
            // A fresh list, so the word block does not share this block's children.
            block.setChildren(new ArrayList<TextBlock>());
            block.setPageContext(config);
            return block;
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    /** The paragraph or span style also sets the text size and colour. */
    @Override
    public void setTouchListener(Style style) {
        super.setTouchListener(style);
        if (style != null) {
            // Only a size set by this style or an enclosing one is applied; otherwise the paint
            // keeps its current size.
            if (style.hasTextSize()) {
                paint.setTextSize(style.getTextSize());
                // Keeps the annotation at half the text size.
                annotationPaint.setTextSize(style.getTextSize() / 2f);
            }
            if (style.hasTextColor()) {
                paint.setColor(style.getTextColor());
            }
        }
    }

    /** Line spacing this text asks for. */
    public int getLineSpacing() {
        return getPageContext().getLineSpace();
    }

    public int getPaddingLeft() {
        return super.getPaddingX();
    }

    public int getPaddingRight() {
        return super.getPaddingY();
    }

    @Override
    public int getPaddingX() {
        // Goes through getPaddingLeft, so a subclass overriding it changes the horizontal padding
        // used in layout too.
        return getPaddingLeft();
    }

    @Override
    public int getPaddingY() {
        // Goes through getPaddingRight, so a subclass overriding it changes the line width that
        // LineItem measures.
        return getPaddingRight();
    }

    private String getAnnotation() {
        // A non-empty subText comes before the annotation.
        if (textContent instanceof Word && !TextUtils.isEmpty(((Word) textContent).subText)) {
            return ((Word) textContent).subText;
        }
        return textContent.annotation;
    }

    @Override
    public int getContentWidth() {
        // The wider of the text and the annotation, so neither is clipped.
        int width = measureWidth(paint, textContent.text);
        String annotation = getAnnotation();
        if (!TextUtils.isEmpty(annotation)) {
            width = Math.max(width, measureWidth(annotationPaint, annotation));
        }
        return width;
    }

    @Override
    public int getContentHeight() {
        int height = measureHeight(paint);
        if (!TextUtils.isEmpty(getAnnotation())) {
            // The annotation adds its own height on top of the text.
            height += measureHeight(annotationPaint);
        }
        return height;
    }

    @Override
    public void drawDebug(Canvas canvas) {
        super.drawDebug(canvas);
        if (TextUtils.isEmpty(textContent.text)) {
            return;
        }
        android.graphics.Rect rect = getLabelRect();
        int width = getContentWidth();
        String annotation = getAnnotation();
        if (!TextUtils.isEmpty(annotation)) {
            float annotationWidth = TextMeasurer.getInstance().measureText(annotationPaint, annotation);
            // Centred over the block; ascent is negative, so with ascent -12 the baseline falls 12
            // px below the top.
            drawAnnotation(canvas, annotation, rect.left + (width - annotationWidth) / 2,
                    rect.top - annotationPaint.ascent(), annotationPaint);
        }
        float textWidth = TextMeasurer.getInstance().measureText(paint, textContent.text);
        float x = rect.left + (width - textWidth) / 2;
        // The baseline sits one descent above the bottom, so descenders stay inside the block.
        float baseLine = rect.bottom - paint.descent();
        drawText(canvas, textContent.text, x, baseLine, paint);
        Style style = getTouchListener();
        if (style != null && style.isUnderline()) {
            drawTextLine(canvas, textContent.text, x, baseLine, paint);
        }
    }

    protected void drawText(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }

    /** Underline below the text whose baseline is y. */
    protected void drawTextLine(Canvas canvas, String text, float x, float y, Paint paint) {
        // Half the descent below the baseline, clear of the letters.
        float lineY = y + paint.descent() / 2;
        canvas.drawLine(x, lineY, x + TextMeasurer.getInstance().measureText(paint, text), lineY, paint);
    }

    protected void drawAnnotation(Canvas canvas, String text, float x, float y, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }
}
