package com.solsabex.coretext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.ElementContainer;
import com.solsabex.coretext.block.FloatItem;
import com.solsabex.coretext.block.LayoutElement;
import com.solsabex.coretext.block.PageItem;
import com.solsabex.coretext.callback.ChangeListener;
import com.solsabex.coretext.parse.TextSource;
import com.solsabex.coretext.support.ElementFinder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * View that shows one laid-out page: it measures to the page's height, draws its lines, moves the
 * focus between blanks on tap and passes taps to floating blocks.
 */
public class CYSinglePageView extends CYPageView {

    /** Builds the page shown by a CYSinglePageView; setters chain and return the builder. */
    public static class Builder extends PageBuilder {

        public Builder(Context context) {
            super(context);
        }

        /**
         * The builder is itself the page config, so this returns the same object.
         */
        public Builder getPageConfig() {
            return this;
        }

        /**
         * Each override only narrows the return type to Builder, so a chain keeps access to this
         * class's own methods.
         */
        @Override
        public Builder setTextSize(float size) {
            super.setTextSize(size);
            return this;
        }

        @Override
        public Builder setFontSize(float size) {
            super.setFontSize(size);
            return this;
        }

        @Override
        public Builder setTextColor(int color) {
            super.setTextColor(color);
            return this;
        }

        @Override
        public Builder setEditable(boolean editable) {
            super.setEditable(editable);
            return this;
        }

        @Override
        public Builder setPageWidth(int width) {
            super.setPageWidth(width);
            return this;
        }

        /** The page built last (null before build). */
        public LayoutElement getPage() {
            return getPageBlock();
        }

        /** Names the page (e.g. by its list position). */
        public Builder withTag(String tag) {
            setTitle(tag);
            return this;
        }

        /**
         * The int size is widened to float and passed to setTextSize, which sets the paint size in
         * pixels.
         */
        public Builder textSize(int size) {
            return setTextSize(size);
        }

        /** Text colour from a colour resource. */
        public Builder textColorRes(int colorRes) {
            return setTextColor(getContext().getResources().getColor(colorRes));
        }

        /**
         * Same effect as setFontSize, since that also only sets the text size.
         */
        public Builder withFontSize(float size) {
            return setTextSize(size);
        }

        public Builder withEditable(boolean editable) {
            return setEditable(editable);
        }

        public Builder setWidth(int width) {
            return setPageWidth(width);
        }

        @Override
        public Builder setTextFactory(TextSource source) {
            super.setTextFactory(source);
            return this;
        }

        @Override
        public Builder setBlockFactory(TextSource source) {
            super.setBlockFactory(source);
            return this;
        }

        @Override
        public Builder setRichTextFactory(TextSource source) {
            super.setRichTextFactory(source);
            return this;
        }

        @Override
        public Builder setBlockMaker(TextSource source) {
            super.setBlockMaker(source);
            return this;
        }

        @Override
        public Builder setVariable(int key, String value) {
            super.setVariable(key, value);
            return this;
        }

        @Override
        public Builder setSelectable(boolean selectable) {
            super.setSelectable(selectable);
            return this;
        }

        @Override
        public Builder setInitFormula(boolean initFormula) {
            super.setInitFormula(initFormula);
            return this;
        }
    }

    /**
     * config and page are set together in setPage and cleared together in clearPage. builtWidth is
     * the width the shown page was laid out for; it is -1 before any page.
     */
    private PageConfig config;
    private LayoutElement page;
    private int builtWidth = -1;
    private PageItem focusedItem;

    /**
     * One listener per view, so it can be removed from an earlier config by identity.
     */
    private final ChangeListener changeListener = new ViewListener(this);

    /**
     * Redraws or lays out the view when its page asks; holds the view weakly, so a config kept in
     * a cache does not keep the view alive.
     */
    private static class ViewListener extends ChangeListener {
        private final WeakReference<CYSinglePageView> viewRef;

        ViewListener(CYSinglePageView view) {
            viewRef = new WeakReference<>(view);
        }

        /**
         * The rectangle is ignored and the whole view is redrawn. postInvalidate may be called
         * from any thread.
         */
        @Override
        public void onInvalidate(Rect rect) {
            CYSinglePageView view = viewRef.get();
            if (view != null) {
                view.postInvalidate();
            }
        }

        /**
         * The flag is ignored. The rebuild is posted so it runs on the UI thread, after the
         * current callback returns.
         */
        @Override
        public void onLayoutChanged(boolean modified) {
            final CYSinglePageView view = viewRef.get();
            if (view != null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.relayout();
                    }
                });
            }
        }

        @Override
        public void onBoundsChanged(Rect changedRect) {
            onInvalidate(changedRect);
        }

        /**
         * Posted because requestLayout and invalidate must run on the UI thread.
         */
        @Override
        public void onChanged() {
            final CYSinglePageView view = viewRef.get();
            if (view != null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        view.requestLayout();
                        view.invalidate();
                    }
                });
            }
        }
    }

    public CYSinglePageView(Context context) {
        super(context);
    }

    public CYSinglePageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CYSinglePageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A new builder that shows its page in this view.
     */
    protected Builder newBuilder(String text) {
        // The application context: builders may be kept after their screen is gone.
        Context context = getContext().getApplicationContext();
        // Falls back to the view's own context when there is no application context.
        Builder builder = new Builder(context != null ? context : getContext());
        attach(builder, text);
        return builder;
    }

    /**
     * Makes the config target this view and sets its text.
     */
    protected void attach(PageConfig config, String text) {
        config.setView(this);
        config.setSource(text);
    }

    /** Called by the config once it has laid out its page. */
    void setPage(PageConfig config, LayoutElement page) {
        // Stop hearing from a config this view no longer shows; the new one is subscribed below.
        if (this.config != null && this.config != config) {
            this.config.getCallbacks().removeChangeListener(changeListener);
        }
        this.config = config;
        this.page = page;
        // The old page's items are gone, so no blank keeps the focus.
        this.focusedItem = null;
        config.getCallbacks().addChangeListener(changeListener);
        // Recorded so onSizeChanged can tell whether the page was laid out for the current width.
        builtWidth = config.getPageWidth();
        // Event 0 asks every block to start loading what it shows (images).
        for (Block block : getAllBlocks()) {
            block.handleEvent(0, 0, 0);
        }
        requestLayout();
        invalidate();
    }

    /** Shows nothing until the next page is built. */
    protected void clearPage() {
        if (config != null) {
            config.getCallbacks().removeChangeListener(changeListener);
        }
        config = null;
        page = null;
        focusedItem = null;
        requestLayout();
        invalidate();
    }

    /** Lays the current text out again, e.g. after the width changed. */
    private void relayout() {
        if (config != null) {
            config.build();
        }
    }

    public PageConfig getConfig() {
        return config;
    }

    /** The laid-out page, or null before a page was built. */
    public LayoutElement getPageBlock() {
        return page;
    }

    /** Blanks and other items of the page, in reading order. */
    public List<PageItem> getPageItems() {
        // A new list on every call; it is empty while no page is shown.
        List<PageItem> items = new ArrayList<>();
        if (page != null) {
            page.collectItems(items);
        }
        return items;
    }

    public List<PageItem> getBlocks() {
        return getPageItems();
    }

    private List<Block> getAllBlocks() {
        // A new list on every call; it is empty without a page or when the page has no block list.
        List<Block> blocks = new ArrayList<>();
        if (page != null && page.getBlocks() != null) {
            blocks.addAll(page.getBlocks());
        }
        return blocks;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Example: content 600 wide with paddings 20 and 20 asks for 640. AT_MOST 500 gives 500,
        // UNSPECIFIED keeps 640 and EXACTLY takes the spec size. Without a page only the paddings
        // count.
        int contentWidth = page != null ? page.getTotalWidth() : 0;
        int contentHeight = page != null ? page.getTotalHeight() : 0;
        int width = contentWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, widthSize);
        }
        int height = contentHeight + getPaddingTop() + getPaddingBottom();
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(Math.max(width, getSuggestedMinimumWidth()),
                Math.max(height, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A page laid out before the view had its width is laid out again for the real width.
        if (config != null && !config.hasPageWidth() && config.getPageWidth() != builtWidth) {
            // Posted so the rebuild, which itself requests a layout, runs after the current layout
            // pass and not inside it.
            post(new Runnable() {
                @Override
                public void run() {
                    relayout();
                }
            });
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (page != null) {
            canvas.save();
            // Page coordinates start at the content corner; onTouchEvent subtracts the same
            // paddings.
            canvas.translate(getPaddingLeft(), getPaddingTop());
            page.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (page == null) {
            return super.onTouchEvent(event);
        }
        // Into page coordinates, matching the translation in onDraw.
        int x = (int) event.getX() - getPaddingLeft();
        int y = (int) event.getY() - getPaddingTop();
        Block block = ElementFinder.findAt(page, x, y);
        if (block == null) {
            return super.onTouchEvent(event);
        }
        boolean handled = false;
        if (block instanceof FloatItem) {
            Rect rect = ((FloatItem) block).getBlockRect();
            // Floating blocks get coordinates relative to their content rectangle.
            handled = ((FloatItem) block).onTouchEvent(event.getAction(), x - rect.left, y - rect.top);
        }
        // Blanks take taps only on an editable page; taps elsewhere go on to the parent views.
        boolean blank = (block instanceof PageItem && ((PageItem) block).isEnabled())
                || block instanceof ElementContainer;
        if (blank && config != null && config.isEditable()) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // In a container, the item is looked up with coordinates relative to the
                // container.
                PageItem item = block instanceof PageItem ? (PageItem) block
                        : ((ElementContainer) block).findChildAt(x - block.getLeft(), y - block.getTop());
                if (item != null && item.isEnabled()) {
                    setFocus(item);
                }
            }
            // Every action of the gesture is consumed. Without taking ACTION_DOWN the view would
            // not get the ACTION_UP that moves the focus.
            handled = true;
        }
        return handled || super.onTouchEvent(event);
    }

    /**
     * Moves the focus to the item (a blank); the previous one loses it.
     */
    public void setFocus(PageItem item) {
        // The same item is not deactivated, so calling again with it only announces it again.
        if (focusedItem != null && focusedItem != item) {
            focusedItem.setActive(false);
        }
        focusedItem = item;
        if (item != null) {
            item.setActive(true);
        }
        if (config != null) {
            // Listeners learn only whether some blank has the focus; passing null clears it.
            config.getCallbacks().notifyActiveChanged(item != null);
        }
        invalidate();
    }

    /** The blank that has the focus, or null. */
    public PageItem getFocusedItem() {
        return focusedItem;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Every block is told to stop once the view leaves its window.
        for (Block block : getAllBlocks()) {
            block.onStop();
        }
    }
}
