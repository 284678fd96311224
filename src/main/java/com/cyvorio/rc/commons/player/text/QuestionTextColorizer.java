/*
 * Colors the words of a QuestionTextView that follow a given passage, one color level per
 * character. highlightText joins the text of every ColoredTextBlock on the page into one string,
 * resetting each block's color on the way, and finds the passage in it. findBlockAt then locates
 * the block where the match begins, and from there colors are assigned from relColors through
 * colorForLevel before the page is refreshed. Coloring only happens with ignorePunctuation set;
 * otherwise the blocks are just reset and refreshed.
 */
package com.cyvorio.rc.commons.player.text;

import android.graphics.Color;
import android.text.TextUtils;

import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.LayoutElement;
import com.solsabex.coretext.block.TextBlock;
import com.cyvorio.base.coretext.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

public class QuestionTextColorizer {

    public static void highlightText(QuestionTextView v, String text, boolean ignorePunctuation, String relColors) {

        // Returns before any reset when the view, its page or the text is missing, or relColors is
        // empty.
        if (v == null || v.getPageBlock() == null || text == null || TextUtils.isEmpty(relColors)) {
            return;
        }

        LayoutElement root = v.getPageBlock();
        List<Block> blocks = root.getBlocks();
        StringBuffer sb = new StringBuffer();
        List<ColoredTextBlock> textBlocks = new ArrayList<>();

        if (blocks != null) {
            for (int i = 0; i < blocks.size(); i++) {
                Block block = blocks.get(i);
                if (block instanceof ColoredTextBlock) {
                    ColoredTextBlock b = (ColoredTextBlock) block;
                    sb.append(b.getWord().text);
                    b.resetColor();
                    textBlocks.add(b);
                }
            }
        }

        // Line breaks are dropped from the passage so its search in the joined block text ignores
        // them.
        text = text.replaceAll("\n", "");
        text = text.replaceAll("\r", "");

        String content = sb.toString();
        int start = content.indexOf(text);

        // A passage that is not found leaves the blocks reset and returns before the refresh.
        if (start == -1) {
            return;
        }
        // The slice runs from the block holding the match start to the end of the page, not to the
        // end of the match.
        List<ColoredTextBlock> src = textBlocks.subList(textBlocks.indexOf(findBlockAt(start, textBlocks)),
                textBlocks.size());
        if (ignorePunctuation) {
            // keep only the blocks that still have text once punctuation is stripped
            List<ColoredTextBlock> list2 = new ArrayList<>();
            for (int i = 0; i < src.size(); i++) {
                TextBlock.Word b = src.get(i).getWord();
                // \p{P} is the Unicode punctuation class, so blocks made only of punctuation or
                // spaces are skipped.
                if (b == null || b.text == null || TextUtils.isEmpty(b.text.trim().replaceAll("\\p{P}", ""))) {
                    continue;
                }
                list2.add(src.get(i));
            }
            src = list2;

            char chars[] = relColors.toCharArray();

            // For example relColors "012" colors the first three filtered blocks with levels 0, 1
            // and 2; characters beyond the block count are ignored.
            for (int i = 0; i < chars.length; i++) {
                int color = colorForLevel(String.valueOf(chars[i]));
                // Character i colors block i of the filtered list, so blocks line up one to one
                // with relColors.
                ColoredTextBlock block = i < src.size() ? src.get(i) : null;
                if (block != null) {
                    block.setTextColor(color);
                }
            }
        }
        root.refresh();
    }

    /**
     * Maps a character offset in the joined text to its block by summing word lengths: with words
     * "ab" and "cde", offsets 0 and 1 give the first block, 2 to 4 the second, and 5 or more give
     * null. Blocks without a word or text add nothing.
     */
    private static ColoredTextBlock findBlockAt(int index, List<ColoredTextBlock> blocks) {
        int sum = 0;
        for (int i = 0; i < blocks.size(); i++) {
            ColoredTextBlock b = blocks.get(i);
            if (b.getWord() != null && b.getWord().text != null) {
                sum += b.getWord().text.length();
                if (index < sum) {
                    return b;
                }
            }
        }
        return null;
    }

    /**
     * Level "0" gives the same color as ColoredTextBlock's default and "1" a second color; any
     * other string, null included, falls to the last color.
     */
    public static int colorForLevel(String level) {
        if (TextUtils.equals(level, "0")) {
            return Color.parseColor("#262626");
        } else if (TextUtils.equals(level, "1")) {
            return Color.parseColor("#00b0ff");
        } else {
            return Color.parseColor("#fd5464");
        }
    }
}
