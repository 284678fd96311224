/*
 * Builds one result block: an optional title TextView above a RecyclerView laid out as a
 * three-column grid. The grid's SelectionAdapter binds each SelectionItem through
 * SelectionItemViewHolder. An item's state decides which child views are visible and which
 * background its cell gets, and the shared textMaxHeight gives every cell the same height. In
 * answer mode the adapter pads the grid to whole rows with empty cells. The public constructor
 * always passes false, so it shows exactly the given items. getAnswer reads the cell contents back
 * in list order.
 */
package cn.cyvorio.homeworkquestion.widgets.arrange;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;

import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.base.coretext.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

public class SelectionLayout extends LinearLayout {

    private Context context;
    private SelectionAdapter adapter;
    /**
     * Holds the same value as the adapter's answer-mode flag.
     */
    private boolean fixed = false;

    public SelectionLayout(Context context, String title, int textMaxHeight, List<SelectionItem> items) {
        this(context, title, textMaxHeight, items, false);
    }

    private SelectionLayout(Context context, String title, int textMaxHeight, List<SelectionItem> items, boolean fixed) {
        super(context);
        this.context = context;
        this.fixed = fixed;
        setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            TextView textView = new TextView(this.context);
            textView.setPadding(0, Dimens.DP * 10, Dimens.DP * 15, Dimens.DP * 3);
            textView.setGravity(Gravity.LEFT);
            textView.setTextSize(DensityUtils.dip2px(5f));
            textView.setTextColor(Color.parseColor("#343234"));
            textView.setText(title);
            addView(textView);
        }
        // Three columns, matching the divide-by-three width that ArrangeResultLayout measures text
        // against.
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, 3);
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SelectionAdapter(items, textMaxHeight, fixed);
        recyclerView.setAdapter(adapter);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = Dimens.DP * 5;
        addView(recyclerView, layoutParams);
    }

    /**
     * One content string per item, in list order; an empty list if items are null.
     */
    public List<String> getAnswer() {
        return adapter.getAnswers();
    }

    /**
     * state takes one of the STATE_ constants that SelectionItemViewHolder.bind switches on.
     * selected is read only for STATE_EDIT.
     */
    public static class SelectionItem {
        public static final int STATE_ADD = 3;
        public static final int STATE_DISABLE = 4;
        public static final int STATE_EDIT = 5;
        public static final int STATE_ONLY_LOOK = 6;
        public static final int STATE_SHOW_REAL = 0;
        public static final int STATE_ERROR = 2;
        public static final int STATE_RIGHT = 1;
        public int state;
        public String content;
        public boolean selected;
    }

    /**
     * Item count and binding depend on isAnswerMode. showAddSlot is read in bindItem to place an
     * add cell directly after the last item.
     */
    public static class SelectionAdapter extends RecyclerView.Adapter {

        private List<SelectionItem> items;
        private int textHeight;
        private boolean showAddSlot;
        private boolean isAnswerMode;

        public SelectionAdapter(List<SelectionItem> items, int textHeight, boolean isAnswerMode) {
            this.items = items;
            this.textHeight = textHeight;
            this.isAnswerMode = isAnswerMode;
        }

        public List<String> getAnswers() {
            List<String> answers = new ArrayList<String>();
            if (this.items != null) {
                for (SelectionItem item : items) {
                    answers.add(item.content);
                }
            }
            return answers;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public SelectionItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new SelectionItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_selection_result_item, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((SelectionItemViewHolder) holder, position);
        }

        /**
         * Positions below size bind real items. In answer mode, the position equal to size becomes
         * an add cell when showAddSlot is set, and any later positions become empty disabled
         * cells.
         */
        public void bindItem(SelectionItemViewHolder holder, int position) {
            if (!isAnswerMode) {
                holder.bind(items.get(position), textHeight);
            }
            int size = 0;
            if (items != null) {
                size = items.size();
            }
            if (position < size) {
                holder.bind(items.get(position), textHeight);
            } else if (position == size && showAddSlot) {
                SelectionItem selectionItem = new SelectionItem();
                selectionItem.state = SelectionItem.STATE_ADD;
                holder.bind(selectionItem, textHeight);
            } else {
                SelectionItem selectionItem = new SelectionItem();
                selectionItem.state = SelectionItem.STATE_DISABLE;
                holder.bind(selectionItem, textHeight);
            }

        }

        @Override
        public int getItemCount() {
            // Outside answer mode there are exactly items.size() cells. In answer mode the count
            // is (size / 3 + 1) * 3: 4 items give 6 cells, and 3 items also give 6, so there is
            // always at least one padding cell. Null items give 3.
            return !isAnswerMode ? items == null ? 0 : items.size() : items == null ? 3 : (items.size() / 3 + 1) * 3;
        }
    }

    public static class SelectionItemViewHolder extends RecyclerView.ViewHolder {
        private QuestionTextView questionView;
        private View indexView;
        private ViewGroup root;
        private View lineView;
        private View containerView;
        private SelectionItem item;

        /**
         * Looks up the child views of layout_selection_result_item once, so bind only toggles
         * them.
         */
        public SelectionItemViewHolder(View itemView) {
            super(itemView);
            root = (ViewGroup) itemView.findViewById(R.id.ll_root);
            questionView = (QuestionTextView) itemView.findViewById(R.id.q_tv);
            indexView = itemView.findViewById(R.id.fv_index);
            lineView = itemView.findViewById(R.id.v_line);
            containerView = itemView.findViewById(R.id.fl_container);
        }

        private void bindQuestion(QuestionTextView questionView, String content) {
            questionView.setVisibility(View.VISIBLE);
            questionView.getBuilder(content).setTextSize(Dimens.DP * 15).build();
        }

        /**
         * Views are recycled, so each state sets visibility and background again. A state with no
         * case leaves the cell as it was last bound.
         */
        public void bind(SelectionItem item, int textHeight) {
            this.item = item;
            ViewGroup.LayoutParams lp = root.getLayoutParams();
            // Cell height is 15dp plus the tallest text height passed in, so cells in one grid
            // line up.
            lp.height = DensityUtils.dip2px(15f) + textHeight;
            root.setLayoutParams(lp);
            switch (item.state) {
                case SelectionItem.STATE_ERROR:
                    bindQuestion(questionView, item.content);
                    indexView.setVisibility(View.INVISIBLE);
                    lineView.setVisibility(View.INVISIBLE);
                    containerView.setBackgroundResource(R.drawable.on_arrange_question_error);
                    break;
                case SelectionItem.STATE_RIGHT:
                    bindQuestion(questionView, item.content);
                    indexView.setVisibility(View.INVISIBLE);
                    lineView.setVisibility(View.INVISIBLE);
                    containerView.setBackgroundResource(R.drawable.on_arrange_question_right);
                    break;
                case SelectionItem.STATE_ADD:
                    indexView.setVisibility(View.VISIBLE);
                    questionView.setVisibility(View.INVISIBLE);
                    containerView.setBackgroundResource(R.color.transparent);
                    break;
                case SelectionItem.STATE_DISABLE:
                    indexView.setVisibility(View.INVISIBLE);
                    questionView.setVisibility(View.INVISIBLE);
                    containerView.setBackgroundResource(R.color.transparent);
                    break;
                case SelectionItem.STATE_EDIT:
                    bindQuestion(questionView, item.content);
                    indexView.setVisibility(View.INVISIBLE);
                    lineView.setVisibility(View.INVISIBLE);
                    // Edit cells keep their current background and show selection through the
                    // container's selected state.
                    containerView.setSelected(this.item.selected);
                    break;
                case SelectionItem.STATE_ONLY_LOOK:
                    bindQuestion(questionView, item.content);
                    indexView.setVisibility(View.INVISIBLE);
                    containerView.setBackgroundResource(R.drawable.on_arrange_question_normal);
                    lineView.setVisibility(View.INVISIBLE);
                    break;
                case SelectionItem.STATE_SHOW_REAL:
                    bindQuestion(questionView, item.content);
                    indexView.setVisibility(View.INVISIBLE);
                    containerView.setBackgroundResource(R.drawable.on_arrange_question_normal);
                    break;
                default:
                    break;
            }
        }

    }
}
