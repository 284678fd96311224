/*
 * Contract for turning a source string into blocks: createElement yields a TextBlock,
 * resolveElement a caller-chosen Block subtype.
 */
package com.solsabex.coretext.parse;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.TextBlock;

public interface TextSource {
    TextBlock createElement(PageConfig config, String source);

    <T extends Block> T resolveElement(PageConfig config, String source);
}
