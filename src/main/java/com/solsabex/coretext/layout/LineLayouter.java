/*
 * Breaks a flat sequence of tag, spacer, float and content blocks into positioned lines, then
 * splits those lines into page-height groups. layoutLines resets all state and runs
 * layoutElements, which walks the blocks once. During that pass a style stack tracks tag nesting,
 * and each content block is placed at the current x and yOffset. newLine wraps to a fresh line
 * when the width runs out. Recorded floats push content on overlapping rows to their right edge
 * through findFloatsAt and findOverlappingFloat. The finished lines are filtered for renderable
 * content and stacked top to bottom, opening a new LayoutElement whenever the page height would be
 * passed.
 */
package com.solsabex.coretext.layout;

import android.graphics.Rect;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.EndTag;
import com.solsabex.coretext.block.FloatItem;
import com.solsabex.coretext.block.LayoutElement;
import com.solsabex.coretext.block.LineItem;
import com.solsabex.coretext.block.SpacerBlock;
import com.solsabex.coretext.block.StartTag;
import com.solsabex.coretext.block.Style;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 自动换行及排版计算负责者
 */
public class LineLayouter extends BaseLayouter {
    /**
     * Horizontal space still free on the current line. It equals the page width while the line is
     * empty, which layoutElements uses as its empty-line test. It can go negative when a block
     * wider than the page is placed alone.
     */
    private int remainingWidth = 0;
    /**
     * Top of the current line; newLine grows it by each finished line's height plus the configured
     * line space.
     */
    private int yOffset = 0;
    /**
     * Line being filled; once created it is also the last entry of lineBoxes, so children added to
     * it appear in the result.
     */
    private LineItem currentBox = null;

    /**
     * Non-monopoly floats placed since the last monopoly float; placing a monopoly float clears
     * it.
     */
    private List<FloatItem> floatItems = new ArrayList<>();
    /**
     * Floats whose vertical span contains the current yOffset, recomputed by newLine; it may
     * become null when no floats are recorded, which findOverlappingFloat accepts.
     */
    private List<FloatItem> activeFloats = new ArrayList<>();
    /**
     * Styles of open start tags; every StartTag pushes, even a null style, so each EndTag pops its
     * own entry.
     */
    private Stack<Style> styleStack = new Stack<>();
    private List<LineItem> lineBoxes = new ArrayList<>();
    /**
     * Result of layoutLines, one LayoutElement per page.
     */
    private List<LayoutElement> lines = new ArrayList<>();
    private List<Block> sourceElements;

    /**
     * Scratch rectangles refilled on each overlap test; floatRect is set again every iteration
     * because Rect.intersect overwrites it with the intersection.
     */
    private Rect elementRect = new Rect();
    private Rect floatRect = new Rect();

    /**
     * The block list is kept by reference and read again on every layoutLines call.
     */
    public LineLayouter(PageConfig config, List<Block> elements) {
        super(config);
        remainingWidth = config.getPageWidth();
        this.sourceElements = elements;
    }

    /**
     * Returns all layout state to its start so layoutLines can run more than once. lines gets a
     * new list rather than being cleared, so a list returned by an earlier call keeps its
     * contents. The null checks matter because newLine can set activeFloats to null.
     */
    private void reset() {
        this.remainingWidth = getPageConfig().getPageWidth();
        this.yOffset = 0;
        this.currentBox = null;
        if (this.floatItems == null) {
            this.floatItems = new ArrayList<>();
        }
        this.floatItems.clear();
        if (this.activeFloats == null) {
            this.activeFloats = new ArrayList<>();
        }
        this.activeFloats.clear();
        if (this.styleStack == null) {
            this.styleStack = new Stack<>();
        }
        this.styleStack.clear();
        if (this.lineBoxes == null) {
            this.lineBoxes = new ArrayList<>();
        }
        this.lineBoxes.clear();
        this.lines = new ArrayList<>();
    }

    /**
     * Lines from layoutElements are filtered, then each gets its y within its page, advancing by
     * its total height plus line space. The result always holds at least one LayoutElement, empty
     * when no line survives.
     */
    public List<LayoutElement> layoutLines() {
        reset();
        List<LineItem> elements = layoutElements(sourceElements);
        elements = filterRenderable(elements);
        LayoutElement lineList = new LayoutElement(getPageConfig());
        int currentTop = 0;
        if (null != elements) {
            for (int i = 0; i < elements.size(); ++i) {
                LineItem next = elements.get(i);
                // A line that would pass the page height closes the current LayoutElement into the
                // result and starts a new one with top reset to 0.
                if (currentTop > 0 && next.getLayoutHeight() + currentTop > getPageConfig().getPageHeight()) {
                    // The currentTop > 0 guard means the first line of a page is always placed,
                    // even one taller than the page. For example, with page height 1000,
                    // currentTop 900 and a line height of 150, 1050 > 1000, so this line opens a
                    // new page.
                    lines.add(lineList);
                    lineList = new LayoutElement(getPageConfig());
                    currentTop = 0;
                }
                next.setOffsetY(currentTop);
                currentTop += next.getTotalHeight() + getPageConfig().getLineSpace();
                if (i == elements.size() - 1) {
                    // Only the last line of the whole result, not of each page, loses its left,
                    // right and bottom margins; its top margin is kept.
                    next.setMargins(0 , next.getMarginTop(), 0 , 0);
                }
                lineList.addLine(next);
            }
        }
        // lines is recreated by reset on each call, so it holds only this layout.
        lines.add(lineList);
        return lines;
    }

    /**
     * Keeps lines that have children, are selectable and are not overlays, the same test the block
     * end-tag step applies to lineBoxes.
     */
    private List<LineItem> filterRenderable(List<LineItem> elements){
        List<LineItem> ret = new ArrayList<>();
        if (elements != null) {
            for (int i = 0; i < elements.size(); i++) {
                LineItem element = elements.get(i);
                if (element.getChildren() == null || element.getChildren().isEmpty() || !element.isSelectable() || element.isOverlay()) {
                    continue;
                } else {
                    ret.add(element);
                }
            }
        }
        return ret;
    }

    /**
     * Single pass that fills lineBoxes and returns that field itself. Every branch ends in
     * continue, so exactly one handler runs per block.
     */
    private List<LineItem> layoutElements(List<Block> elements) {
        int maxWidth = getPageConfig().getPageWidth();
        int count = elements.size();

        for (int i = 0; i < count; i++) {
            Block element = elements.get(i);
            if (element instanceof StartTag) {
                StartTag start = (StartTag) element;
                // Parent style is the style of the enclosing open tag, or null at top level.
                start.setParentStyle(peekStyle(styleStack));
                Style newStyle = start.getStyle();
                styleStack.push(newStyle);

                if (newStyle != null && newStyle.isBlockStyle()) {
                    // block element
                    // if the current line is not empty, create a new line
                    newLine();
                    // newLine does nothing while no line exists, so a block tag that opens the
                    // document gets no paragraph-start mark here.
                    if (currentBox != null) {
                        currentBox.setParagraphStart(true);
                    }
                }

                continue;
            } else if (element instanceof EndTag) {
                // end tag
                Style style = null;
                if (!styleStack.isEmpty()) {
                    // An end tag met with an empty stack gives a null style and only makes sure a
                    // current line exists.
                    style = styleStack.pop();
                }
                if (style != null && style.isBlockStyle()) {
                    // block end tag
                    // drop all lines without renderable content, then close the block
                    List<LineItem> removeItems = new ArrayList<>();
                    for (int itemNumber = lineBoxes.size() - 1; itemNumber >= 0; itemNumber--) {
                        LineItem item = lineBoxes.get(itemNumber);
                        if (item.getChildren() == null || item.getChildren().isEmpty() || !item.isSelectable() || item.isOverlay()) {
                            removeItems.add(item);
                        }
                    }
                    // This can remove currentBox itself when it is empty; the newLine or re-add
                    // below puts a current line back into lineBoxes.
                    lineBoxes.removeAll(removeItems);
                    if (!lineBoxes.isEmpty()) {
                        LineItem curr = lineBoxes.get(lineBoxes.size() - 1);
                        // The block's last surviving line is marked as paragraph end, then a fresh
                        // line starts below it.
                        curr.setParagraphEnd(true);
                        newLine();
                    } else if (currentBox != null) {
                        lineBoxes.add(currentBox);
                    }
                }
                if (currentBox == null) {
                    currentBox = new LineItem(getPageConfig(), style);
                    lineBoxes.add(currentBox);
                }
                continue;
            } else if (element instanceof SpacerBlock) {
                if (currentBox == null) {
                    currentBox = new LineItem(getPageConfig(), peekStyle(styleStack));
                    lineBoxes.add(currentBox);
                }
                // A spacer ends the current line. If the line is still empty, newLine drops it but
                // still adds the line space to yOffset, so consecutive spacers leave gaps of one
                // line space each.
                newLine();
                continue;
            } else {
                if (currentBox == null) {
                    currentBox = new LineItem(getPageConfig(), peekStyle(styleStack));
                    lineBoxes.add(currentBox);
                }

                if (null != element) {
                    // Each content block receives the innermost open style through
                    // setTouchListener.
                    element.setTouchListener(peekStyle(styleStack));
                }
                if (element instanceof FloatItem) {
                    FloatItem.FloatStyle floatStyle = ((FloatItem) element).getFloatStyle();
                    // A monopoly float occupies a line alone at x 0. The first newLine closes the
                    // current line, and the second moves yOffset past the float's line. Floats
                    // recorded earlier are dropped, so lines below are not shifted by them.
                    if (floatStyle == FloatItem.FloatStyle.Style_MONOPOLY) {
                        newLine();
                        element.setLeft(0);
                        element.setTop(yOffset);
                        currentBox.addChild(element);
                        newLine();
                        if (floatItems != null) {
                            // remove pre float element
                            floatItems.clear();
                        }
                        continue;
                    } else {
                        // Other floats are remembered for later overlap checks and are then placed
                        // inline like any block; findOverlappingFloat skips the element itself.
                        floatItems.add((FloatItem) element);
                    }
                }

                // Width reserved on the line is the block's width plus paddingX before it plus
                // paddingY after it; for example, width 40, paddingX 4 and paddingY 2 reserve 46.
                int nextWidthRequest = element.getTotalWidth() + element.getPaddingX();
                int nextWidthRequestRight = nextWidthRequest + element.getPaddingY();

                // When the block fits, any float overlapping the spot at x = used width is stepped
                // over by moving x to that float's right edge. For example, page 600 and a float
                // at left 0 with width 200 leave remainingWidth 400, so x becomes 200. The fit is
                // not rechecked here; the wrap loop below does that.
                if (nextWidthRequestRight < remainingWidth) {
                    // 有可能排版在浮动Float元素上，所以需要偏移
                    int currentWidth = maxWidth - remainingWidth;
                    FloatItem floatItem = findOverlappingFloat(activeFloats, currentWidth, yOffset, element);
                    while ((floatItem != null)) {
                        // skip past the float element
                        remainingWidth = maxWidth - floatItem.getTotalWidth() - floatItem.getLeft();
                        floatItem = findOverlappingFloat(activeFloats, maxWidth - remainingWidth, yOffset, element);
                    }
                }

                // Wraps while the line already holds something and the block does not fit; on an
                // empty line the block is placed even if wider than the page. After each wrap,
                // floats at the new yOffset are stepped over again, which can make the loop wrap
                // once more.
                while (remainingWidth != maxWidth && remainingWidth < nextWidthRequestRight) {
                    newLine();
                    // 有可能排版在浮动Float元素上，所以需要偏移
                    int currentWidth = maxWidth - remainingWidth;
                    FloatItem floatItem = findOverlappingFloat(activeFloats, currentWidth, yOffset, element);
                    while ((floatItem != null)) {
                        // skip past the float element
                        remainingWidth = maxWidth - floatItem.getTotalWidth() - floatItem.getLeft();
                        floatItem = findOverlappingFloat(activeFloats, maxWidth - remainingWidth, yOffset, element);
                    }
                }
                // For example, page 600, remainingWidth 400 and paddingX 4 put the block at x 204.
                int currentPosition = maxWidth - remainingWidth + element.getPaddingX();
                element.setLeft(currentPosition);
                element.setTop(yOffset);

                // Removes the full reservation (46 in the example above), so the next block starts
                // after this one's paddingY.
                remainingWidth -= nextWidthRequestRight;
                currentBox.addChild(element);
                continue;
            }
        }

        return lineBoxes;
    }

    /**
     * Closes the current line and opens the next; it does nothing before the first line exists. An
     * empty line is removed, but yOffset still grows by the line space. The new line starts at
     * full width with the innermost open style.
     */
    private void newLine() {
        if (currentBox != null) {
            int measuredHeight = 0;
            if (currentBox.getChildren() == null || currentBox.getChildren().isEmpty()) {
                if (lineBoxes != null) {
                    lineBoxes.remove(currentBox);
                }
            } else {
                measuredHeight = currentBox.getTotalHeight();
            }
            yOffset = yOffset + measuredHeight + getPageConfig().getLineSpace();
            remainingWidth = getPageConfig().getPageWidth();
            currentBox = new LineItem(getPageConfig(), peekStyle(styleStack));
            lineBoxes.add(currentBox);

            // Floats are matched against the new line's top edge only.
            this.activeFloats = findFloatsAt(yOffset);
        }
    }

    /**
     * Finds the float elements whose vertical span contains the given offset.
     */
    private List<FloatItem> findFloatsAt(final int offset) {
        // Returns null, not an empty list, when no floats are recorded. Both ends of the span are
        // inclusive, so a float at top 100 with height 50 matches offsets 100 to 150.
        List<FloatItem> floatElements = null;
        if (floatItems != null && !floatItems.isEmpty()) {
            floatElements = new ArrayList<FloatItem>();
            for (int i = 0, n = floatItems.size(); i < n; ++i) {
                FloatItem floatBox = floatItems.get(i);

                int top = floatBox.getTop();
                int bottom = top + floatBox.getTotalHeight();
                if (offset >= top && offset <= bottom) {
                    floatElements.add(floatBox);
                }
            }
        }
        return floatElements;
    }

    /**
     * Returns the first float in list order whose rectangle overlaps the element placed at (x, y).
     * Rect.intersect counts only an overlap with positive area, so a block exactly touching a
     * float's edge is not pushed.
     */
    private FloatItem findOverlappingFloat(List<FloatItem> floats, int x, int y, Block element) {
        if (floats == null || floats.isEmpty()) {
            return null;
        }
        elementRect.set(x, y, x + element.getTotalWidth(), y + element.getTotalHeight());
        for (int i = 0, n = floats.size(); i < n; ++i) {
            FloatItem floatBox = floats.get(i);

            floatRect.set(floatBox.getLeft(), floatBox.getTop(), floatBox.getLeft() + floatBox.getTotalWidth(), floatBox.getTop() + floatBox.getTotalHeight());

            // The identity check stops an inline-placed float from being pushed aside by its own
            // entry.
            if (floatBox != element && floatRect.intersect(elementRect)) {
                return floatBox;
            }
        }
        return null;
    }

    /**
     * Returns the innermost open style, or null when no tag is open.
     */
    private Style peekStyle(Stack<Style> list) {
        return list == null || list.isEmpty() ? null : list.peek();
    }
}
