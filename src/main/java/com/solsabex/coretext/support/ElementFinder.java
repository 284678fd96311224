/*
 * Hit-tests one laid-out page and returns the first top-level block, in list order, that contains
 * point (x, y), or null. A TextBlock is tested through its children's bounds, and the TextBlock
 * itself is returned, not the child that was hit; other blocks are tested by their own bounds.
 */
package com.solsabex.coretext.support;

import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.LayoutElement;
import com.solsabex.coretext.block.TextBlock;

import java.util.List;

/**
 * 找元素
 */
public class ElementFinder {

    public static Block findAt(LayoutElement target, int x, int y) {
        if (target == null) {
            return null;
        }

        List<Block> children = target.getBlocks();
        if ((null == children) || children.isEmpty()) {
            return null;
        }
        for (int i = 0; i < children.size(); i++) {
            Block child = children.get(i);
            if (child instanceof TextBlock) {
                // A TextBlock with no children can never be hit.
                List<Block> grandChildren = child.getChildren();
                if ((null != grandChildren) && !grandChildren.isEmpty()) {
                    for (int m = 0; m < grandChildren.size(); m++) {
                        Block grandChild = grandChildren.get(m);
                        if (grandChild.getBounds().contains(x, y)) {
                            return child;
                        }
                    }
                }
            } else {
                if (child.getBounds().contains(x, y)) {
                    return child;
                }
            }
        }
        return null;
    }
}
