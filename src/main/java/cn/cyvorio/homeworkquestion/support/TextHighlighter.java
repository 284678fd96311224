/*
 * Colours the text of a QuestionTextView page from a string of per-character state flags.
 * highlight joins the text of every ColoredTextBlock, resets each block to its default colour,
 * finds source in that joined text and takes the block holding its first character together with
 * all blocks after it. When onOff is set, the blocks with non-blank text are coloured: flag i
 * picks a colour through colorForState and goes to the block that findBlockAt places at character
 * offset i. The page is laid out again afterwards.
 */
package cn.cyvorio.homeworkquestion.support;

import android.graphics.Color;
import android.text.TextUtils;

import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.LayoutElement;
import com.solsabex.coretext.block.TextBlock;
import com.cyvorio.base.coretext.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

public class TextHighlighter {
    public static void highlight(QuestionTextView qtv, String source, boolean onOff, String dataSet) {
        if(qtv != null && qtv.getPageBlock() != null && source != null) {
            if(!TextUtils.isEmpty(dataSet)) {
                LayoutElement le = qtv.getPageBlock();
                List<Block> blocks = le.getBlocks();
                StringBuffer sb = new StringBuffer();
                List<ColoredTextBlock> textBlocks = new ArrayList();

                int matched;
                ColoredTextBlock begin;
                Object block;
                if(blocks != null) {
                    for(matched = 0; matched < blocks.size(); ++matched) {
                        block = blocks.get(matched);
                        if(block instanceof ColoredTextBlock) {
                            ColoredTextBlock matchedBlock = (ColoredTextBlock)block;
                            sb.append(matchedBlock.getTextContent().text);
                            // Every block is reset here, so a call with onOff false clears earlier
                            // highlighting.
                            matchedBlock.resetColor();
                            textBlocks.add(matchedBlock);
                        }
                    }
                }

                source = source.replaceAll("\n", "");
                source = source.replaceAll("\r", "");
                // Line breaks were stripped from source first, so only its remaining characters
                // must appear contiguously in the joined text.
                matched = sb.toString().indexOf(source);
                // Text that is not found, or a page without coloured blocks, highlights nothing.
                begin = matched < 0 ? null : findBlockAt(matched, textBlocks);
                int texIndex = textBlocks.indexOf(begin);
                // subList is a view over textBlocks, running from the first matched block to the
                // end.
                List<ColoredTextBlock> matchedTextBlocks = texIndex < 0 ? new ArrayList<ColoredTextBlock>()
                        : textBlocks.subList(texIndex, textBlocks.size());
                if(onOff) {
                    List<ColoredTextBlock> visibleTextBlockList = new ArrayList();

                    for(int c = 0; c < matchedTextBlocks.size(); ++c) {
                        ColoredTextBlock visibleTextBlock = matchedTextBlocks.get(c);
                        TextBlock.TextContent textInfo = visibleTextBlock.getTextContent();
                        if(textInfo != null && textInfo.text != null) {
                            String tmp = textInfo.text.trim();
                            tmp = tmp.replaceAll("", "");
                            if(!TextUtils.isEmpty(tmp)) {
                                visibleTextBlockList.add(matchedTextBlocks.get(c));
                            }
                        }
                    }

                    char[] c1 = dataSet.toCharArray();

                    for(int i = 0; i < c1.length; ++i) {
                        String flag = String.valueOf(c1[i]);
                        int iFlag = colorForState(flag);
                        // When one block spans several characters, the last flag inside it wins:
                        // for blocks "ab" and "c" with flags "012", "ab" gets the colour of '1'
                        // and "c" the colour of '2'. Flags past the visible text find no block and
                        // are skipped.
                        ColoredTextBlock guessTextBlock = findBlockAt(i, visibleTextBlockList);
                        if(guessTextBlock != null) {
                            guessTextBlock.setColor(iFlag);
                        }
                    }
                }

                le.requestLayout();
            }
        }
    }

    /**
     * Subtracts each block's text length until the offset turns negative: with lengths 2 and 3,
     * offset 3 lands in the second block and offset 5 in none. Blocks with no text are skipped.
     */
    private static ColoredTextBlock findBlockAt(int index, List<ColoredTextBlock> blocks) {
        for(int i = 0; i < blocks.size(); ++i) {
            ColoredTextBlock block = blocks.get(i);
            if(block.getTextContent() != null && block.getTextContent().text != null) {
                index -= block.getTextContent().text.length();
                if(index < 0) {
                    return block;
                }
            }
        }

        return null;
    }

    public static int colorForState(String state) {
        return TextUtils.equals(state, "0") ?
                Color.parseColor("") : (
                TextUtils.equals(state, "1") ?
                        Color.parseColor("") : Color.parseColor(""));
    }
}
