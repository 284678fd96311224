package com.cyvorio.base.coretext;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.TextBlock;

/**
 * Text block of question text whose words carry their sub text (e.g. pinyin) in textInfo.
 */
public class QuestionTextBlock extends TextBlock {
    /** The word this block shows (the whole run for the block made from the source). */
    protected Word textInfo;

    public QuestionTextBlock(PageConfig config, String text) {
        super(config, text);
        // The content built from the source must be a Word, or this cast throws
        // ClassCastException.
        textInfo = (Word) textContent;
    }

    @Override
    protected TextBlock copy(PageConfig config, android.graphics.Paint paint, android.graphics.Paint annotationPaint, TextContent content) {
        QuestionTextBlock block = (QuestionTextBlock) super.copy(config, paint, annotationPaint, content);
        if (block != null) {
            // A copy may be given content that is not a Word. It is wrapped as a Word of its text,
            // so a copy always has a word.
            block.textInfo = content instanceof Word ? (Word) content : new Word(content.text);
        }
        return block;
    }

    public Word getWord() {
        return textInfo;
    }
}
