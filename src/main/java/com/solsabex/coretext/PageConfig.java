package com.solsabex.coretext;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.LayoutElement;
import com.solsabex.coretext.block.TextBlock;
import com.solsabex.coretext.callback.Callbacks;
import com.solsabex.coretext.layout.LineLayouter;
import com.solsabex.coretext.parse.TextSource;
import com.solsabex.coretext.parse.TextSourceHolder;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.coretext.support.FormulaInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Text environment of one page: paint and sizes, the page width and height used to break lines,
 * the contents of the blanks (by blank id) and the values passed to blocks (by key), and the
 * listeners. It also builds the page from its source text and hands it to the view it targets.
 */
public class PageConfig {

    /** Vertical alignment of the blocks inside a line. */
    public enum Alignment {
        TOP, CENTER, BOTTOM
    }

    /** Receives the commands dispatched on a page (answers, values) and loaded formulas. */
    public static abstract class EventListener {
        public void onEvent(int cmd, String arg) {
        }

        public void onFormulaLoaded(int requestId, FormulaInfo formulaInfo) {
        }
    }

    private final Context context;
    private final Paint paint;
    private int textColor = 0xff333333;
    private int lineSpace = Dimens.DP * 6;
    private boolean singleLine = false;
    private float fontScale = 1f;
    private boolean alignmentEnabled = true;
    private Alignment verticalAlignment = Alignment.CENTER;
    private int pageWidth = 0;
    /**
     * With Integer.MAX_VALUE as the default, height alone never starts a new page.
     */
    private int pageHeight = Integer.MAX_VALUE;
    private int marginTop = 0;
    private int marginBottom = 0;
    private int pageIndex = 0;
    private String title;
    private TextSource textSource;
    private boolean locked = false;
    private boolean editable = true;
    private boolean selectable = true;
    private boolean autoWrap = true;
    private boolean initFormula = true;
    private boolean debug = false;
    /**
     * True until the first build. Setters that change line breaking set it: text size, spacing,
     * width, height, source, factory and wrapping. Only build clears it.
     */
    private boolean dirty = true;

    private SparseArray<FormulaInfo> formulaInfos = new SparseArray<>();
    private SparseArray<String> entryLabels = new SparseArray<>();
    /**
     * Last value dispatched per command key; it is replayed to the listeners after every build.
     */
    private SparseArray<FormulaInfo> values = new SparseArray<>();
    private final Callbacks callbacks = new Callbacks();
    private final List<EventListener> eventListeners = new ArrayList<>();

    /** Source text of the page and the view it is shown in (both may be absent). */
    private String source;
    private WeakReference<CYSinglePageView> viewRef;
    private LayoutElement pageBlock;

    public PageConfig(Context context) {
        this.context = context;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        // Default text size is 16dp.
        paint.setTextSize(Dimens.DP * 16);
    }

    public Context getContext() {
        return context;
    }

    public Paint getPaint() {
        return paint;
    }

    public Paint getTextPaint() {
        return getPaint();
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public PageConfig setTextSize(float size) {
        paint.setTextSize(size);
        dirty = true;
        return this;
    }

    public PageConfig setFontSize(float size) {
        return setTextSize(size);
    }

    public int getTextColor() {
        return textColor;
    }

    /**
     * Colour changes only the paint and leaves dirty as it is, since it does not move line breaks.
     */
    public PageConfig setTextColor(int color) {
        textColor = color;
        paint.setColor(color);
        return this;
    }

    /** Vertical space between two lines. */
    public int getLineSpace() {
        return lineSpace;
    }

    public int getLineSpacing() {
        return lineSpace;
    }

    public PageConfig setLineSpacing(int spacing) {
        lineSpace = spacing;
        dirty = true;
        return this;
    }

    /** Passes a layout value (e.g. a spacing factor) to the blocks under the key. */
    public PageConfig setLineSpacing(int key, String value) {
        return setVariable(key, value);
    }

    public PageConfig setSpacing(int spacing) {
        return setLineSpacing(spacing);
    }

    public boolean isSingleLine() {
        return singleLine;
    }

    public PageConfig setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        return this;
    }

    public float getFontScale() {
        return fontScale;
    }

    public boolean isAlignmentEnabled() {
        return alignmentEnabled;
    }

    public Alignment getVerticalAlignment() {
        return verticalAlignment;
    }

    public PageConfig setAlignment(Alignment alignment) {
        // Null is ignored and keeps the current alignment.
        if (alignment != null) {
            verticalAlignment = alignment;
        }
        return this;
    }

    public Alignment getLayoutParams() {
        return getVerticalAlignment();
    }

    public PageConfig setLayoutParams(Alignment params) {
        return setAlignment(params);
    }

    /**
     * Width that lines are broken at. Until it is set, it is the width of the target view (or of
     * the screen while the view has none), without the view's paddings.
     */
    public int getPageWidth() {
        // Example: with no fixed width, a view 1080 wide with paddings 16 and 16 gives 1048.
        // Before the view has a width the screen width is used, minus the paddings when there is a
        // view.
        if (pageWidth > 0) {
            return pageWidth;
        }
        CYSinglePageView view = getView();
        if (view != null && view.getWidth() > 0) {
            return view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        }
        int screen = context.getResources().getDisplayMetrics().widthPixels;
        return view != null ? screen - view.getPaddingLeft() - view.getPaddingRight() : screen;
    }

    public PageConfig setPageWidth(int width) {
        pageWidth = width;
        dirty = true;
        return this;
    }

    /** Height after which the layout starts a new page. */
    public int getPageHeight() {
        return pageHeight;
    }

    public PageConfig setPageHeight(int height) {
        pageHeight = height;
        dirty = true;
        return this;
    }

    /**
     * Only a width set by the caller counts. The fallback from the view or the screen does not.
     */
    public boolean hasPageWidth() {
        return pageWidth > 0;
    }

    /** The left margin of a page is the width its lines may take (same as setPageWidth). */
    public int getMarginLeft() {
        return getPageWidth();
    }

    public PageConfig setMarginLeft(int marginLeft) {
        return setPageWidth(marginLeft);
    }

    /** The right margin of a page is the height its lines may take (same as setPageHeight). */
    public int getMarginRight() {
        return getPageHeight();
    }

    public PageConfig setMarginRight(int marginRight) {
        return setPageHeight(marginRight);
    }

    public int getMarginTop() {
        return marginTop;
    }

    public PageConfig setMarginTop(int marginTop) {
        this.marginTop = marginTop;
        return this;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public PageConfig setMarginBottom(int marginBottom) {
        this.marginBottom = marginBottom;
        return this;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public PageConfig setPageIndex(int index) {
        pageIndex = index;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PageConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    /** The factory that turns text runs and tags of the source into blocks; may be null. */
    public TextSource getStyle() {
        return textSource;
    }

    public TextSource getTextSource() {
        return getStyle();
    }

    public PageConfig setTextSource(TextSource source) {
        textSource = source;
        dirty = true;
        return this;
    }

    public PageConfig setTextFactory(TextSource source) {
        return setTextSource(source);
    }

    public PageConfig setRichTextFactory(TextSource source) {
        return setTextSource(source);
    }

    public PageConfig setBlockFactory(TextSource source) {
        return setTextSource(source);
    }

    public PageConfig setBlockMaker(TextSource source) {
        return setTextSource(source);
    }

    public boolean isLocked() {
        return locked;
    }

    public PageConfig setReadOnly(boolean locked) {
        this.locked = locked;
        return this;
    }

    /**
     * Read-only wins: a locked page is never editable, whatever setEditable was given.
     */
    public boolean isEditable() {
        return editable && !isLocked();
    }

    public PageConfig setEditable(boolean editable) {
        this.editable = editable;
        return this;
    }

    public PageConfig setSelectable(boolean selectable) {
        this.selectable = selectable;
        return this;
    }

    /** Without wrapping all blocks stay on one line. */
    public PageConfig setAutoWrap(boolean autoWrap) {
        this.autoWrap = autoWrap;
        dirty = true;
        return this;
    }

    public PageConfig setWrap(boolean wrap) {
        return setAutoWrap(wrap);
    }

    public PageConfig setInitFormula(boolean initFormula) {
        this.initFormula = initFormula;
        return this;
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isDirty() {
        return dirty;
    }

    /** Where blocks post their invalidations; never null. */
    public Callbacks getTarget() {
        return getCallbacks();
    }

    public Callbacks getCallbacks() {
        return callbacks;
    }

    /* ---- blanks ---- */

    public void setEntryLabel(int index, String label) {
        entryLabels.put(index, label);
    }

    /**
     * The key identifies the blank. Setting it posts a redraw but does not mark the page dirty.
     */
    public PageConfig setFormulaInfo(int pageIndex, FormulaInfo info) {
        formulaInfos.put(pageIndex, info);
        callbacks.postInvalidate();
        return this;
    }

    public FormulaInfo getFormulaInfo(int pageIndex) {
        return formulaInfos.get(pageIndex);
    }

    public SparseArray<FormulaInfo> getFormulaInfos() {
        return formulaInfos;
    }

    /**
     * Text typed into the blank with this id; creates the blank's info when it has none yet.
     */
    public void setFormulaText(int pageIndex, String text) {
        // Either branch posts exactly one redraw, then notifies the change listeners.
        FormulaInfo info = getFormulaInfo(pageIndex);
        if (info == null) {
            info = new FormulaInfo();
            info.setText(text);
            setFormulaInfo(pageIndex, info);
        } else {
            info.setText(text);
            callbacks.postInvalidate();
        }
        callbacks.notifyChanged();
    }

    public PageConfig setBlank(int id, FormulaInfo info) {
        return setFormulaInfo(id, info);
    }

    public PageConfig setBlankInfo(int id, FormulaInfo info) {
        return setFormulaInfo(id, info);
    }

    public PageConfig setBlankValue(int id, FormulaInfo info) {
        return setFormulaInfo(id, info);
    }

    public PageConfig addFormula(int id, FormulaInfo info) {
        return setFormulaInfo(id, info);
    }

    public PageConfig addSpan(int id, FormulaInfo info) {
        return setFormulaInfo(id, info);
    }

    public PageConfig putAnswer(int id, FormulaInfo info) {
        return setFormulaInfo(id, info);
    }

    /* ---- values passed to blocks by key ---- */

    /**
     * Stores the value under the key and dispatches it to the event listeners as command key.
     */
    public PageConfig setVariable(int key, String value) {
        dispatchEvent(key, value);
        return this;
    }

    public PageConfig setValue(int key, String value) {
        return setVariable(key, value);
    }

    public PageConfig setProperty(int key, String value) {
        return setVariable(key, value);
    }

    public PageConfig setBlankStyle(int key, String style) {
        return setVariable(key, style);
    }

    public FormulaInfo getEditableValue(int key) {
        return values.get(key);
    }

    public FormulaInfo getAttribute(int key) {
        return getEditableValue(key);
    }

    public void addEventListener(EventListener listener) {
        if (listener != null) {
            eventListeners.add(listener);
        }
    }

    /**
     * Keeps the argument as the value of the command (so a page built again gets it too) and
     * passes it to the event listeners.
     */
    public void dispatchEvent(int cmd, String arg) {
        // A new info every time, so the last value per key replaces any earlier one.
        FormulaInfo info = new FormulaInfo();
        info.setValue(arg);
        values.put(cmd, info);
        // Iterates over a copy, so listeners may add or remove listeners while they are being
        // called.
        for (EventListener listener : new ArrayList<>(eventListeners)) {
            listener.onEvent(cmd, arg);
        }
    }

    /** Forgets the blanks' contents, labels and values, and turns formula set-up back on. */
    public void reset() {
        formulaInfos.clear();
        entryLabels.clear();
        values.clear();
        initFormula = true;
        // focusIndex is static, so this clears the focus index shared by all page views. Nothing
        // is redrawn or marked dirty here.
        CYPageView.focusIndex = -1;
    }

    public void clear() {
        reset();
    }

    public void invalidateAll() {
        callbacks.postInvalidate();
    }

    /* ---- building ---- */

    public void setSource(String source) {
        // A null old source always marks the page dirty. An equal non-null text leaves dirty as it
        // was.
        if (this.source == null || !this.source.equals(source)) {
            dirty = true;
        }
        this.source = source;
    }

    public String getSource() {
        return source;
    }

    /** The view is held weakly, so kept configs do not keep their views alive. */
    void setView(CYSinglePageView view) {
        this.viewRef = view != null ? new WeakReference<>(view) : null;
    }

    public CYSinglePageView getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    public LayoutElement getPageBlock() {
        return pageBlock;
    }

    /** Rectangle of the laid-out page from its top-left corner (empty before it is built). */
    public Rect getContentRect() {
        // A new Rect on each call, so callers may change it.
        if (pageBlock == null) {
            return new Rect();
        }
        return new Rect(0, 0, pageBlock.getTotalWidth(), pageBlock.getTotalHeight());
    }

    /**
     * Turns the source into blocks and lines and shows them in the target view.
     */
    public void build() {
        // Listeners registered before this build are dropped. Only those added during layout get
        // the replay below.
        eventListeners.clear();
        pageBlock = layout(source);
        dirty = false;
        // The blocks of the new page get the values passed so far (e.g. answers to show).
        SparseArray<FormulaInfo> passed = values.clone();
        for (int i = 0; i < passed.size(); i++) {
            for (EventListener listener : new ArrayList<>(eventListeners)) {
                listener.onEvent(passed.keyAt(i), passed.valueAt(i).getValue());
            }
        }
        // Without a live target view the page is only kept in pageBlock.
        CYSinglePageView view = getView();
        if (view != null) {
            view.setPage(this, pageBlock);
        }
    }

    /**
     * Parses the text into blocks and lays them out for this config. Without a delegate the text
     * becomes one plain text block.
     */
    public LayoutElement layout(String text) {
        // A null text is laid out as an empty string. A null result means no delegate built the
        // blocks.
        List<Block> blocks = TextSourceHolder.getInstance().buildElements(this, text == null ? "" : text);
        if (blocks == null) {
            blocks = new ArrayList<>();
            TextBlock block = TextSourceHolder.getInstance().createElement(this, text == null ? "" : text);
            // A plain block with children contributes its children instead of itself.
            if (block.getChildren() != null && !block.getChildren().isEmpty()) {
                blocks.addAll(block.getChildren());
            } else {
                blocks.add(block);
            }
        }
        int width = pageWidth;
        // Integer.MAX_VALUE / 4 (536870911) is wide enough for any line and leaves room for sums
        // with it to stay within int.
        if (!autoWrap) {
            // one line as wide as its blocks
            pageWidth = Integer.MAX_VALUE / 4;
        }
        List<LayoutElement> pages = new LineLayouter(this, blocks).layoutLines();
        // Restored right after the layout, so getPageWidth returns the large value only while
        // lines are broken.
        pageWidth = width;
        // Only the first laid-out page is kept. An empty result becomes an empty element for this
        // config.
        return pages.isEmpty() ? new LayoutElement(this) : pages.get(0);
    }

    /**
     * commit, apply and show all rebuild alike. dirty is not checked, so every call lays the page
     * out again.
     */
    public void commit() {
        build();
    }

    public void apply() {
        build();
    }

    public void show() {
        build();
    }

}
