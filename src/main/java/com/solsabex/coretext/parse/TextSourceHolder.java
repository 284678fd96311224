/*
 * Process-wide, lazily created holder that forwards element creation to an optional delegate set
 * by setDelegate. Without a delegate, buildElements returns null and createElement builds a plain
 * TextBlock from the source string.
 */
package com.solsabex.coretext.parse;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.TextBlock;

import java.util.List;

public class TextSourceHolder {
    private static TextSourceHolder instance;
    private TextSourceDelegate delegate;

    private TextSourceHolder() {
    }

    public static TextSourceHolder getInstance() {
        if (instance == null) {
            instance = new TextSourceHolder();
        }
        return instance;
    }

    public List<Block> buildElements(PageConfig config, String source) {
        if (delegate != null) {
            return delegate.buildElements(config, source);
        }
        return null;
    }

    public TextBlock createElement(PageConfig config, String source) {

        if (delegate != null) {
            return delegate.createElement(config, source);
        } else {
            return new TextBlock(config, source);
        }
    }

    /**
     * Passing null restores the built-in fallbacks.
     */
    public void setDelegate(TextSourceDelegate source) {
        this.delegate = source;
    }

    /**
     * The delegate adds parsing of a whole source into a block list on top of the TextSource
     * contract.
     */
    public interface TextSourceDelegate extends TextSource {
        @Override
        TextBlock createElement(PageConfig config, String source);

        List<Block> buildElements(PageConfig config, String source);
    }

}
