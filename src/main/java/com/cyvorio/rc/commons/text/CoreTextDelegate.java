/*
 * Turns markup into coretext blocks. Text runs become text elements whose child blocks are
 * flattened into the result. Each tag's JSON is resolved by the config's TextSource, or by a fresh
 * DefaultBlockFactory when there is none.
 */
package com.cyvorio.rc.commons.text;

import com.cyvorio.base.coretext.DefaultBlockFactory;
import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.TextBlock;
import com.solsabex.coretext.parse.TextSource;
import com.solsabex.coretext.parse.TextSourceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Parsing delegate of the coretext engine: splits question markup into plain text runs and
 * "#{json}#" tags, and lets the page's text source turn each into blocks.
 */
public class CoreTextDelegate implements TextSourceHolder.TextSourceDelegate {

    private static final String TAG_START = "#{";
    private static final String TAG_END = "}#";

    @Override
    public TextBlock createElement(PageConfig config, String source) {
        return new TextBlock(config, source);
    }

    @Override
    public <T extends Block> T resolveElement(PageConfig config, String source) {
        return getSource(config).resolveElement(config, source);
    }

    @Override
    public List<Block> buildElements(PageConfig config, String source) {
        List<Block> blocks = new ArrayList<Block>();
        if (source == null) {
            return blocks;
        }
        TextSource textSource = getSource(config);
        int start = 0;
        // Example: in "a#{x}#b" the tag starts at 1 and "}#" at 4, so this yields text "a", tag
        // "{x}", then text "b".
        while (start < source.length()) {
            int tagStart = indexOfTag(source, start);
            if (tagStart < 0) {
                addText(blocks, textSource, config, source.substring(start));
                break;
            }
            // The search begins after "#{", so "#{}#" yields the tag "{}".
            int tagEnd = source.indexOf(TAG_END, tagStart + TAG_START.length());
            if (tagEnd < 0) {
                // An unclosed tag is kept as text.
                addText(blocks, textSource, config, source.substring(start));
                break;
            }
            if (tagStart > start) {
                addText(blocks, textSource, config, source.substring(start, tagStart));
            }
            // The tag keeps its JSON braces: "#{...}#" -> "{...}".
            String json = source.substring(tagStart + 1, tagEnd + 1);
            Block block = textSource.resolveElement(config, json);
            // A tag the source cannot resolve is dropped, and its text is lost.
            if (block != null) {
                blocks.add(block);
            }
            start = tagEnd + TAG_END.length();
        }
        return blocks;
    }

    /**
     * Index of the next "#{" that is not escaped as "\#", or -1.
     */
    private int indexOfTag(String source, int from) {
        int index = source.indexOf(TAG_START, from);
        // In "\#{a}#" the only "#{" sits at index 1 after a backslash, so the result is -1 and the
        // whole string becomes text.
        while (index > 0 && source.charAt(index - 1) == '\\') {
            index = source.indexOf(TAG_START, index + 1);
        }
        return index;
    }

    @SuppressWarnings("unchecked")
    private void addText(List<Block> blocks, TextSource textSource, PageConfig config, String text) {
        // Unescaping comes after splitting, so the example above reaches the text block as
        // "#{a}#".
        text = text.replace("\\#", "#");
        if (text.length() == 0) {
            return;
        }
        TextBlock block = textSource.createElement(config, text);
        if (block == null) {
            return;
        }
        List<? extends Block> children = block.getChildren();
        // A text element with children is replaced by them; one without children is added whole.
        if (children != null && !children.isEmpty()) {
            blocks.addAll(children);
        } else {
            blocks.add(block);
        }
    }

    private TextSource getSource(PageConfig config) {
        TextSource textSource = config != null ? config.getTextSource() : null;
        if (textSource == null) {
            textSource = new DefaultBlockFactory();
        }
        return textSource;
    }
}
