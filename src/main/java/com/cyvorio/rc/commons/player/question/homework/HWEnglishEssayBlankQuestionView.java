/*
 * Shows a cloze passage with its sub-questions in homework review: the passage text goes into a
 * collapsible QuestionTextView, and each sub-question is drawn by an EssayAdapter row that
 * delegates to a nested QuestionView. The collapsed height is fixed at 321dp from construction,
 * and a toggle switches the title block between that height and wrap-content. bindQuestion
 * rebuilds the passage page, hands question.subQuestions to the adapter and reapplies the expand
 * state.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.widgets.ExpandAccuracListView;
import com.cyvorio.rc.commons.widgets.ScaleTextView;

/**
 * <英语完型>
 */
public class HWEnglishEssayBlankQuestionView extends RelativeLayout implements QuestionView {

    private QuestionTextView titleView;
    private ExpandAccuracListView listView;

    private EssayAdapter adapter;

    private View contentView;
    private LinearLayout titleLayout;
    /**
     * Kept across binds, so a new question opens in the last chosen state.
     */
    private boolean expanded = false;
    boolean fillAnswer = true;
    private ScaleTextView readMoreView;
    private LinearLayout.LayoutParams expandedParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    private LinearLayout.LayoutParams collapsedParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0);

    public HWEnglishEssayBlankQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }

    void initViews() {
        // Set before inflation so that the first updateExpandState already uses the 321dp height
        // in pixels.
        collapsedParams.height = DensityUtils.dpToPx(321.0F);
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_quesiton_with_child_blank, this);
        titleView = (QuestionTextView) contentView.findViewById(R.id.question_child_title);
        listView = (ExpandAccuracListView) contentView.findViewById(R.id.question_child_subtitle_list);
        titleLayout = (LinearLayout) contentView.findViewById(R.id.question_essay_title_ll);

        listView.setSelection(R.color.transparent);
        listView.setDividerHeight(0);

        readMoreView = (ScaleTextView) contentView.findViewById(R.id.question_child_reading_more);
        adapter = new EssayAdapter(getContext());
        listView.setAdapter(adapter);
        readMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                expanded = !expanded;
                updateExpandState();
            }
        });
    }

    void updateExpandState() {
        if (expanded) {
            readMoreView.setText("收起全文");
            titleLayout.setLayoutParams(expandedParams);
            Drawable drawable = getResources().getDrawable(R.drawable.homework_knowledge_map_arrow);
            readMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            titleLayout.setLayoutParams(collapsedParams);
            readMoreView.setText("查看全文");
            Drawable drawable = getResources().getDrawable(R.drawable.down_arrow);
            readMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        }
    }

    @Override
    public void bindQuestion(View host, Question2 question, String index) {
        // Resetting the page keyed by english_read_ plus the index drops any earlier layout before
        // the new config is built.
        titleView.resetPage(host, "english_read_" + index);
        titleView.getPageConfig(host, "english_read_" + index, question.question).setTextSize(15 * Dimens.UNIT).setSelectable(false).build();

        // Each sub-question becomes one adapter row, in list order.
        adapter.setItems(question.subQuestions);
        updateExpandState();
    }

    public void setOnItemClickListener(QuestionItemClickListener onItemClickListener) {
    }

    public void setIsFillAnswer(boolean isFillAnswer) {
        this.fillAnswer = isFillAnswer;
    }

    /**
     * Caches a row's child views in the row's tag so a recycled row skips the findViewById
     * lookups.
     */
    private final class ItemHolder {
        TextView indexView, rightAnswerView;
        QuestionView questionView;
    }

    /**
     * Rows whose sub-question has type 0 get view type 1 and the blank-answer row layout; other
     * types take the base adapter's view type.
     */
    class EssayAdapter extends ListDataAdapter<Question2> {

        public EssayAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder itemHolder = null;
            int type = getItemViewType(position);
            // Only type-1 rows are inflated here; a recycled convertView supplies its holder
            // through the tag set at inflation.
            if (type == 1) {
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.item_homework_englishchinese_read_subitem_blank, null);
                    itemHolder = new ItemHolder();
                    convertView.setTag(itemHolder);
                    itemHolder.indexView = (TextView) convertView.findViewById(R.id.sub_item_tv_index);
                    itemHolder.questionView = (QuestionView) convertView.findViewById(R.id.sub_item_questionView);
                    itemHolder.rightAnswerView = (TextView) convertView.findViewById(R.id.sub_item_right_answer_tv);
                } else {
                    itemHolder = (ItemHolder) convertView.getTag();
                }
            }

            Question2 q = getItem(position);
            if (TextUtils.isEmpty(q.shortQuestion)) {
            }
            // Numbering is one-based, so position 0 shows (1); the nested view is bound with the
            // list as host and an empty index string.
            itemHolder.indexView.setText("(" + (position + 1) + ")");
            itemHolder.questionView.bindQuestion(parent, q, "");
            return convertView;
        }

        @Override
        public int getItemViewType(int position) {
            Question2 q = getItem(position);
            if (q.questionType == 0) {
                return 1;
            }
            return super.getItemViewType(position);
        }
    }
}
