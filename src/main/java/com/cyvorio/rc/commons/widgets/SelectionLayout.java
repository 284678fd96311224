/*
 * A vertical layout with an optional rich-text question above a RecyclerView of answer chips in a
 * three-column grid. ResultAdapter keeps the caller's item list, plus a visibleItems list of only
 * the unselected entries that refresh rebuilds. ResultViewHolder renders each entry by its type
 * and sends clicks to itemListener. itemListener then acts by type: type 0 removes every item with
 * the clicked text and tells each AnswerRemovedListener, type 5 passes the text to
 * KeyboardSelectListener, and other types notify the section listener. The grid manager is set in
 * a posted runnable so getSpanSize can size chips from the list's measured width.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.FloatItem;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.base.coretext.BlankView;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.richtext.RichTextFactory;
import com.cyvorio.rc.commons.widgets.arrange.ArrangeLayout;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SelectionLayout extends LinearLayout {

    private GridLayoutManager layoutManager;
    private ResultAdapter adapter;
    private Context context;
    private boolean multiSelect;
    private RecyclerView recyclerView;
    private ArrangeLayout.OnKeyboardChangeListener sectionSelectListener;
    private KeyboardSelectListener keyboardSelectListener;
    /**
     * All listeners added through setOnKeyboardChange are kept and each is told of every type-0
     * removal.
     */
    private List<AnswerRemovedListener> changeListeners = new ArrayList();
    private SelectionLayout.ItemActionListener itemListener = new SelectionLayout.ItemActionListener() {
        @Override
        public void onItemAction(SelectionLayout.ResultItem item) {
            // getItems returns the caller's list itself, so removing here removes every item with
            // the same text from it; visibleItems is then rebuilt before the listeners hear the
            // text.
            if (item.type == 0) {
                Iterator iterator = SelectionLayout.this.adapter.getItems().iterator();

                while (iterator.hasNext()) {
                    SelectionLayout.ResultItem listener = (SelectionLayout.ResultItem) iterator.next();
                    if (item.text.equals(listener.text)) {
                        iterator.remove();
                    }
                }

                SelectionLayout.this.adapter.refresh();
                Iterator iterator1 = SelectionLayout.this.changeListeners.iterator();

                while (iterator1.hasNext()) {
                    SelectionLayout.AnswerRemovedListener changeListener = (SelectionLayout.AnswerRemovedListener) iterator1.next();
                    changeListener.onAnswerRemoved(item.text);
                }
            } else if (item.type == 5) {
                // For type 5 the holder has already set item.selected, so the final refresh drops
                // the item from visibleItems.
                if (SelectionLayout.this.keyboardSelectListener != null) {
                    SelectionLayout.this.keyboardSelectListener.onKeyboardSelect(item.text);
                }
            } else if (SelectionLayout.this.sectionSelectListener != null) {
                SelectionLayout.this.sectionSelectListener.onKeyboardChange(SelectionLayout.this);
            }

            SelectionLayout.this.adapter.refresh();
        }
    };

    public SelectionLayout(Context context, String question, int columnNum, List<SelectionLayout.ResultItem> items, boolean multiSelect) {
        super(context);
        this.context = context;
        this.multiSelect = multiSelect;
        this.setOrientation(VERTICAL);
        // The question view is added only for non-empty text; otherwise the list is the first
        // child.
        if (!TextUtils.isEmpty(question)) {
            QuestionTextView questionTextView = new QuestionTextView(this.context);
            CYSinglePageView.Builder builder = questionTextView.getBuilder(question);
            builder.setTextSize(17 * Dimens.DP).setTextColor(-13356492);
            builder.build();
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.topMargin = 20 * Dimens.DP;
            params.rightMargin = 15 * Dimens.DP;
            this.addView(questionTextView, params);
        }

        this.recyclerView = new RecyclerView(this.getContext());
        // Posting delays the layout manager until the RecyclerView has been laid out, so
        // getSpanSize reads its real width. The span count is 3 regardless of columnNum, which
        // only reaches the holders' height.
        this.recyclerView.post(new Runnable() {
            @Override
            public void run() {
                SelectionLayout.this.layoutManager = new GridLayoutManager(SelectionLayout.this.context, 3);
                SelectionLayout.this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return SelectionLayout.this.getSpanSize(position);
                    }
                });
                SelectionLayout.this.recyclerView.setLayoutManager(SelectionLayout.this.layoutManager);
            }
        });
        // multiSelect becomes the adapter's gridMode, which pads the list with placeholder cells
        // to full rows.
        this.adapter = new ResultAdapter(items, columnNum, multiSelect, this.itemListener);
        this.recyclerView.setAdapter(this.adapter);
        LayoutParams params1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params1.topMargin = DensityUtils.dp2px(5.0F);
        this.addView(this.recyclerView, params1);
    }

    public void setSectionSelect(ArrangeLayout.OnKeyboardChangeListener listener) {
        this.sectionSelectListener = listener;
    }

    public void setOnkeyboardselect(KeyboardSelectListener listener) {
        this.keyboardSelectListener = listener;
    }

    public void setOnKeyboardChange(AnswerRemovedListener listener) {
        // Adds rather than replaces, so calling it twice keeps both listeners.
        this.changeListeners.add(listener);
    }

    public List<String> getAnswer() {
        // Returns the text of every item in the caller's list, selected or not, in list order.
        return this.adapter.getAnswers();
    }

    /**
     * Columns one answer takes in the 3-wide grid: its rendered text width divided by a third of
     * the list width, rounded up and capped at 3. For example, text 250px wide in a 600px list
     * gives 250/200 rounded up, which is 2. It uses visibleItems, the same list the positions
     * follow.
     */
    public int getSpanSize(int position) {
        if (this.adapter.visibleItems != null && position < this.adapter.visibleItems.size()) {
            // A new view is built only to measure the text; the width of its block rectangle is
            // compared with one column. Without a block the item takes one column.
            QuestionTextView questionTextView = new QuestionTextView(BaseApp.getAppContext());
            CYSinglePageView.Builder builder = questionTextView.getBuilder(this.adapter.visibleItems.get(position).text);
            builder.build();
            int width = this.recyclerView.getWidth() / 3;
            if (builder.getPageBlock() == null) {
                return 1;
            } else {
                int textWidth = builder.getPageBlock().getBlockRect().width();
                if (width >= textWidth) {
                    return 1;
                } else {
                    int spanSize;
                    if (textWidth % width > 0) {
                        spanSize = textWidth / width + 1;
                    } else {
                        spanSize = textWidth / width;
                    }

                    if (spanSize > 3) {
                        spanSize = 3;
                    }

                    return spanSize;
                }
            }
        } else {
            return 1;
        }
    }

    public static class ResultAdapter extends RecyclerView.Adapter {
        private List<SelectionLayout.ResultItem> items;
        /**
         * The unselected subset of items, in the same order; adapter positions and getSpanSize
         * index into it.
         */
        private List<SelectionLayout.ResultItem> visibleItems;
        private int columns;
        private boolean gridMode;
        /**
         * When true, the first cell after the visible items becomes a type-3 slot instead of a
         * filler.
         */
        private boolean showAddSlot;
        private SelectionLayout.ItemActionListener itemListener;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItemHolder((ResultViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createItemHolder(parent, viewType);
        }

        public ResultAdapter(List<SelectionLayout.ResultItem> items, int columns, boolean gridMode, SelectionLayout.ItemActionListener itemListener) {
            this.items = items;
            this.columns = columns;
            this.gridMode = gridMode;
            this.itemListener = itemListener;
            this.visibleItems = new ArrayList();
            // visibleItems must exist before filtering, since filterUnselected appends to it.
            this.filterUnselected();
        }

        public void refresh() {
            // Clearing first matters because filterUnselected only appends; without it, entries
            // would repeat after each refresh.
            this.visibleItems.clear();
            this.filterUnselected();
            this.notifyDataSetChanged();
        }

        private void filterUnselected() {
            if (this.items != null) {
                Iterator iterator = this.items.iterator();

                while (iterator.hasNext()) {
                    SelectionLayout.ResultItem item = (SelectionLayout.ResultItem) iterator.next();
                    if (!item.selected) {
                        this.visibleItems.add(item);
                    }
                }
            }

        }

        public List<String> getAnswers() {
            ArrayList answers = new ArrayList();
            if (this.items != null) {
                Iterator iterator = this.items.iterator();

                while (iterator.hasNext()) {
                    SelectionLayout.ResultItem item = (SelectionLayout.ResultItem) iterator.next();
                    answers.add(item.text);
                }
            }

            return answers;
        }

        public List<SelectionLayout.ResultItem> getItems() {
            return this.items;
        }

        public SelectionLayout.ResultViewHolder createItemHolder(ViewGroup parent, int viewType) {
            return new SelectionLayout.ResultViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.layout_selection_result_item, parent, false));
        }

        public void bindItemHolder(SelectionLayout.ResultViewHolder holder, int position) {
            // In list mode the item is bound here and again below, since every position is then
            // under visibleSize.
            if (!this.gridMode) {
                holder.bind(this.visibleItems.get(position), this.columns, this.itemListener);
            }

            int visibleSize = 0;
            if (this.visibleItems != null) {
                visibleSize = this.visibleItems.size();
            }

            // Positions past the real items occur only in grid mode. The first becomes a type-3
            // slot when showAddSlot is set; the rest become blank type-4 fillers.
            if (position < visibleSize) {
                holder.bind(this.visibleItems.get(position), this.columns, this.itemListener);
            } else {
                SelectionLayout.ResultItem item;
                if (position == visibleSize && this.showAddSlot) {
                    item = new SelectionLayout.ResultItem();
                    item.type = 3;
                    holder.bind(item, this.columns, this.itemListener);
                } else {
                    item = new SelectionLayout.ResultItem();
                    item.type = 4;
                    holder.bind(item, this.columns, this.itemListener);
                }
            }

        }

        @Override
        public int getItemCount() {
            // List mode has one cell per visible item. Grid mode rounds up past the next multiple
            // of 3, so there is at least one filler: 4 items give (4/3+1)*3 = 6 cells, 3 items
            // give 6, and 0 items give 3.
            return !this.gridMode ? (this.visibleItems == null ? 0 : this.visibleItems.size()) : (this.visibleItems == null ? 3 : (this.visibleItems.size() / 3 + 1) * 3);
        }
    }

    public static class ResultViewHolder extends RecyclerView.ViewHolder {
        private ViewGroup rootLayout;
        private QuestionTextView questionView;
        private View indexView;
        private View lineView;
        private View containerView;
        private ItemActionListener itemListener;
        private ResultItem item;

        public ResultViewHolder(View itemView) {
            super(itemView);
            this.rootLayout = (ViewGroup) itemView.findViewById(R.id.ll_root);
            this.questionView = (QuestionTextView) itemView.findViewById(R.id.q_tv);
            this.indexView = itemView.findViewById(R.id.fv_index);
            this.lineView = itemView.findViewById(R.id.v_line);
            this.containerView = itemView.findViewById(R.id.fl_container);
        }

        /**
         * Uses a factory that swaps in custom blocks. A blank becomes a BlankView that, in
         * monopoly float style at left 0, is centred: a page 300 wide with content 100 wide gives
         * left 100. para_begin gets SpaciousStyle, and every other type gets the default block.
         */
        private void renderText(QuestionTextView textView, String text) {
            textView.setVisibility(View.VISIBLE);
            CYSinglePageView.Builder builder = textView.getBuilder(text);
            builder.setBlockMaker(new RichTextFactory() {
                @Override
                protected <T extends Block> T createBlock(PageConfig pageConfig, String type, String content) {
                    return "blank".equals(type) ? (T) new BlankView(pageConfig, content) {
                        @Override
                        public void setLeft(int left) {
                            super.setLeft(this.getFloatStyle() == FloatItem.FloatStyle.Style_MONOPOLY && left == 0 ? (this.getTextEnv().getPageWidth() - this.getContentWidth()) / 2 : left);
                        }
                    } : ("para_begin".equals(type) ? (T) new RichTextFactory.SpaciousStyle(pageConfig, content) : super.createBlock(pageConfig, type, content));
                }
            });
            builder.build();
        }

        public void bind(final ResultItem item, int columns, ItemActionListener itemListener) {
            this.itemListener = itemListener;
            this.item = item;
            int heightDp = 20;
            // Only these types get a click listener; this bind sets none for types 1, 2 and 6.
            if (item.type == 0 || item.type == 5 || item.type == 3 || item.type == 4) {
                this.rootLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (ResultViewHolder.this.itemListener != null) {
                            // The type test uses the item captured by this bind, but the item
                            // passed on is the holder's current field. A type-5 chip acts only
                            // while its container is unselected and marks view and item selected
                            // first, so a second tap does nothing and the refresh hides it.
                            if (item.type == 5 && !containerView.isSelected()) {
                                containerView.setSelected(true);
                                item.selected = true;
                                ResultViewHolder.this.itemListener.onItemAction(ResultViewHolder.this.item);
                            } else if (item.type == 0 || item.type == 3 || item.type == 4) {
                                ResultViewHolder.this.itemListener.onItemAction(ResultViewHolder.this.item);
                            }

                        }
                    }
                });
            }

            switch (item.type) {
                case 0:
                    this.renderText(this.questionView, item.text);
                    this.indexView.setVisibility(View.INVISIBLE);
                    this.containerView.setBackgroundResource(R.drawable.on_arrange_question_normal);
                    // Type 0 puts 5dp above and 8dp below the container.
                    FrameLayout.LayoutParams topParams = (FrameLayout.LayoutParams) this.containerView.getLayoutParams();
                    topParams.topMargin = DensityUtils.dp2px(5.0F);
                    topParams.bottomMargin = DensityUtils.dp2px(8.0F);
                    this.containerView.setLayoutParams(topParams);
                    heightDp = 30;
                    break;
                case 1:
                    this.renderText(this.questionView, item.text);
                    this.indexView.setVisibility(View.INVISIBLE);
                    this.lineView.setVisibility(View.INVISIBLE);
                    this.containerView.setBackgroundResource(R.drawable.on_arrange_question_right);
                    break;
                case 2:
                    this.renderText(this.questionView, item.text);
                    this.indexView.setVisibility(View.INVISIBLE);
                    this.lineView.setVisibility(View.INVISIBLE);
                    this.containerView.setBackgroundResource(R.drawable.on_arrange_question_error);
                    break;
                case 3:
                    // Type 3 shows only the index view; type 4 below shows neither text nor index,
                    // which leaves a blank cell.
                    this.indexView.setVisibility(View.VISIBLE);
                    this.questionView.setVisibility(View.INVISIBLE);
                    this.containerView.setBackgroundResource(R.color.transparent);
                    heightDp = 30;
                    break;
                case 4:
                    this.indexView.setVisibility(View.INVISIBLE);
                    this.questionView.setVisibility(View.INVISIBLE);
                    this.containerView.setBackgroundResource(R.color.transparent);
                    heightDp = 30;
                    break;
                case 5:
                    this.renderText(this.questionView, item.text);
                    this.indexView.setVisibility(View.INVISIBLE);
                    this.lineView.setVisibility(View.INVISIBLE);
                    this.containerView.setBackgroundResource(R.drawable.on_keyboard_selected);
                    // Selection is restored from the item, so a recycled view doesn't keep another
                    // chip's selected state.
                    this.containerView.setSelected(item.selected);
                    heightDp = 30;
                    break;
                case 6:
                    this.renderText(this.questionView, item.text);
                    this.indexView.setVisibility(View.INVISIBLE);
                    this.containerView.setBackgroundResource(R.drawable.on_arrange_question_normal);
                    this.lineView.setVisibility(View.INVISIBLE);
            }

            ViewGroup.LayoutParams rootParams = this.rootLayout.getLayoutParams();
            // Height is the type's dp height in pixels plus columns as raw pixels; at a density of
            // 2, type 0 with columns 3 gives 60 + 3 = 63px.
            rootParams.height = DensityUtils.dp2px((float) heightDp) + columns;
            this.rootLayout.setLayoutParams(rootParams);
        }
    }

    public static class ResultItem {
        /**
         * type picks rendering and click behaviour in ResultViewHolder.bind; 0 is the default
         * removable answer chip.
         */
        public int type = 0;
        public String text;
        /**
         * Selected items stay in the caller's list and in getAnswers, but are left out of
         * visibleItems.
         */
        public boolean selected;
    }

    /**
     * Receives chip clicks from ResultViewHolder; SelectionLayout passes its own itemListener
     * through the adapter.
     */
    public interface ItemActionListener {
        void onItemAction(SelectionLayout.ResultItem item);
    }

    public interface KeyboardSelectListener {
        void onKeyboardSelect(String text);
    }

    public interface AnswerRemovedListener {
        void onAnswerRemoved(String text);
    }
}
