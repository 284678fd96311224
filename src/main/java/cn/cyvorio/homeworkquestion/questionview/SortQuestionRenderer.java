/*
 * Renders ordering questions: the stem with the order marker removed, a grid of an answer sequence
 * colour-coded against a correct order, and a grid of the options. renderQuestion reads blank_id
 * and choice from answerJson and uses that list as both the items and the correct order.
 * renderAnalysis compares the learner's sequence with rightAnswers and fills the first-answer and
 * right-answer grids. The two adapter fields are replaced on each render call, so they hold only
 * the last item's adapters. SelectOptionAdapter measures every option once to give all rows the
 * same minimum height. SortAnswerAdapter colours each position by comparing it with correctOrder
 * at the same index.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.AnswerItem;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail;
import cn.cyvorio.homeworkquestion.model.OptionItem;
import cn.cyvorio.homeworkquestion.model.QuestionData;
import cn.cyvorio.homeworkquestion.model.QuestionRoute;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.coretext.PageBuilder;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.app.adapter.ListDataAdapter;
import com.solsabex.framework.app.widget.AccuracGridView;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.base.coretext.QuestionTextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SortQuestionRenderer implements QuestionRenderer {

    /**
     * Reassigned on every renderQuestion and renderAnalysis call and never read elsewhere in the
     * shown code.
     */
    private SortAnswerAdapter sortAdapter;
    private SelectOptionAdapter selectAdapter;

    /**
     * optionGroupView must contain the choice_content_sort and choice_content grids. Any
     * exception, including a JSON parse error, is caught and printed.
     */
    @Override
    public void renderQuestion(QuestionData question, QuestionTextView textView, String viewId, View view, ViewGroup optionGroupView, View v) {
        try {
            String answerStr = question.answerJson;
            if (answerStr != null) {
                // The builder is configured here but built only after parsing. If answerJson is
                // not a valid array, the stem is never built.
                PageBuilder pageConfig = textView.getBuilder(view, viewId, question.questionText.replace("#{\"type\":\"order\"}#", "")).setEditable(false).setTextSize(Dimens.ONE_DP * 16);

                optionGroupView.setVisibility(View.VISIBLE);

                List<AnswerItem> answerItemList = new ArrayList<>();
                JSONArray mCbArray = new JSONArray(answerStr);

                if (mCbArray.length() > 0) {
                    // Each object yields an AnswerItem with only blankId and choice set, kept in
                    // array order.
                    for (int ai = 0, count = mCbArray.length(); ai < count; ai++) {
                        AnswerItem answerItem = new AnswerItem();
                        answerItem.blankId = mCbArray.optJSONObject(ai).optInt("blank_id");
                        answerItem.choice = mCbArray.optJSONObject(ai).optString("choice");
                        answerItemList.add(answerItem);
                    }
                }
                pageConfig.build();

                AccuracGridView sortGrid = (AccuracGridView) optionGroupView.findViewById(R.id.choice_content_sort);
                sortAdapter = new SortAnswerAdapter(BaseApp.getAppContext());
                sortGrid.setAdapter(sortAdapter);
                sortAdapter.setItems(answerItemList);
                // The same list is both the items and the correct order, so every position matches
                // itself and shows in blue.
                sortAdapter.setCorrectOrder(answerItemList);

                AccuracGridView gridView = (AccuracGridView) optionGroupView.findViewById(R.id.choice_content);

                // Defaults to one column. The first option whose text holds an img token switches
                // the grid to two columns with 10dp vertical spacing and stops the scan. For
                // example, options [text, img, text] give 2 columns. With null options the column
                // count isn't set.
                int numColumns = 1;

                List<OptionItem> options = question.options;
                if (options != null) {
                    for (int i = 0; i < options.size(); i++) {
                        String text = options.get(i).text;
                        if (!TextUtils.isEmpty(text)) {
                            if (text.contains("\"type\":\"img\"")) {
                                numColumns = 2;
                                gridView.setVerticalSpacing(DensityUtils.dip2px(10));
                                break;
                            }
                        }
                    }
                    gridView.setNumColumns(numColumns);
                }
                selectAdapter = new SelectOptionAdapter(BaseApp.getAppContext());
                gridView.setAdapter(selectAdapter);
                selectAdapter.setItems(question.options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void renderAnalysis(HomeworkDetail.HomeworkQuestion question, String viewId, View view, View v) {
        // The first-answer and right-answer views here are grids fed by SortAnswerAdapter, not
        // text views.
        QuestionTextView questionTextView = (QuestionTextView) v.findViewById(R.id.question_content); //题干
        LinearLayout llhw_bottom = (LinearLayout) v.findViewById(R.id.ll_hw_bottom);
        LinearLayout llhw_bottom_first_answer = (LinearLayout) v.findViewById(R.id.ll_hw_bottom_first_answer);
        LinearLayout llhw_bottom_right_answer = (LinearLayout) v.findViewById(R.id.ll_hw_bottom_right_answer);
        AccuracGridView tvFirstAnswer = (AccuracGridView) v.findViewById(R.id.tv_first_answer);
        AccuracGridView tvRightAnswer = (AccuracGridView) v.findViewById(R.id.tv_right_answer);

        String questionText = question.questionText;
        questionText = questionText.replace("#{\"type\":\"order\"}#", "");
        questionTextView.getBuilder(view, "detail-" + viewId, questionText).setTextSize(Dimens.ONE_DP * 16).setEditable(false).build();

        AccuracGridView gridView = (AccuracGridView) v.findViewById(R.id.choice_content);
        selectAdapter = new SelectOptionAdapter(BaseApp.getAppContext());
        // Items are set before the column count and before the adapter is attached.
        selectAdapter.setItems(question.options);

        int numColumns = 1;
        List<OptionItem> options = question.options;
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                String text = options.get(i).text;
                if (!TextUtils.isEmpty(text)) {
                    if (text.contains("\"type\":\"img\"")) {
                        numColumns = 2;
                        gridView.setVerticalSpacing(DensityUtils.dip2px(10));
                        break;
                    }
                }
            }
            gridView.setNumColumns(numColumns);
        }
        gridView.setAdapter(selectAdapter);

        sortAdapter = new SortAnswerAdapter(BaseApp.getAppContext());
        final ArrayList<AnswerItem> correcAnswerList = question.rightAnswers;
        AccuracGridView accuracGridView = (AccuracGridView) v.findViewById(R.id.choice_content_sort);

        // The learner's sequence is parsedCurrentAnswer when isUserError is true, otherwise
        // parsedOriginAnswer. Either way it is coloured against rightAnswers.
        if (isUserError(question)) {
            sortAdapter.setItems(question.parsedCurrentAnswer);
        } else {
            sortAdapter.setItems(question.parsedOriginAnswer);
        }

        sortAdapter.setCorrectOrder(correcAnswerList);
        accuracGridView.setAdapter(sortAdapter);

        boolean firstVisible = false;
        boolean rightVisible = false;
        if (isUserError(question)) {
            llhw_bottom_first_answer.setVisibility(View.VISIBLE);
            firstVisible = true;
            //用户第一次的答案
            if (!question.parsedOriginAnswer.isEmpty()) {
                AnswerItem answerItem = question.parsedOriginAnswer.get(0);
                StringBuffer stringBuffer = new StringBuffer();
                String[] choiceStr = answerItem.choice.split("\\|");
                for (String aChoiceStr : choiceStr) {
                    stringBuffer.append(aChoiceStr);
                }
                SortAnswerAdapter firstAnswerAdapter = new SortAnswerAdapter(BaseApp.getAppContext());
                firstAnswerAdapter.setCorrectOrder(correcAnswerList);
                firstAnswerAdapter.setItems(question.parsedOriginAnswer);
                tvFirstAnswer.setAdapter(firstAnswerAdapter);
            }

        } else {
            llhw_bottom_first_answer.setVisibility(View.GONE);
        }

        //right answer
        if (!question.isRight) {
            llhw_bottom_right_answer.setVisibility(View.VISIBLE);
            rightVisible = true;
            // The right-answer grid compares rightAnswers with themselves, so every row is blue.
            if (!question.rightAnswers.isEmpty()) {
                AnswerItem answerItem = question.rightAnswers.get(0);
                StringBuffer stringBuffer = new StringBuffer();
                String[] choiceStr = answerItem.choice.split("\\|");
                for (String aChoiceStr : choiceStr) {
                    stringBuffer.append(aChoiceStr);
                }
                SortAnswerAdapter rightAnswerAdapter = new SortAnswerAdapter(BaseApp.getAppContext());
                rightAnswerAdapter.setItems(question.rightAnswers);
                rightAnswerAdapter.setCorrectOrder(correcAnswerList);
                tvRightAnswer.setAdapter(rightAnswerAdapter);
            }
        } else {
            llhw_bottom_right_answer.setVisibility(View.GONE);
        }

        if (!firstVisible && !rightVisible) {
            llhw_bottom.setVisibility(View.GONE);
        } else {
            llhw_bottom.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as in FillBlankRenderer: true only for redoTimes below -1 or above 0.
     */
    protected boolean isUserError(HomeworkDetail.HomeworkQuestion question) {
        return -1 > question.redoTimes || question.redoTimes > 0;
    }

    /**
     * Leaves the passed views unchanged for route steps.
     */
    @Override
    public void renderSolution(QuestionRoute.RouteStep routeStep, String viewId, View view, View v) {

    }

    /**
     * Lays out each option text in one temporary QuestionTextView and returns the tallest content
     * height. For example, heights 40, 72 and 55 give 72. The cache for each "choice-i" key is
     * cleared first so a stale layout isn't reused. The width is forced only when contentView has
     * already been measured. A null list returns 0.
     */
    private int measureMaxHeight(View contentView, List<OptionItem> optionList) {
        int itemHeight = 0;
        if (optionList != null) {
            QuestionTextView tmpTv = new QuestionTextView(BaseApp.getAppContext());
            for (int oi = 0; oi < optionList.size(); oi++) {
                OptionItem optionItem = optionList.get(oi);
                tmpTv.clearCache(contentView, "choice-" + oi);
                CYSinglePageView.Builder config = tmpTv.getBuilder(contentView, "choice-" + oi, optionItem.text);
                if (contentView.getMeasuredWidth() > 0) {
                    config.setWidth(contentView.getMeasuredWidth());
                }
                config.build();
                int conHeight = config.getPageConfig().getContentRect().height();
                if (conHeight > itemHeight) {
                    itemHeight = conHeight;
                }
            }
            tmpTv.destroyDrawingCache();
        }
        return itemHeight;
    }

    private class SelectOptionAdapter extends ListDataAdapter<OptionItem> {


        /**
         * Zero means not measured yet. If measuring returns 0, it is tried again on the next
         * getView.
         */
        private int minItemHeight = 0;

        public SelectOptionAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            SelectViewHolder holder;
            if (view == null) {
                holder = new SelectViewHolder();
                view = View.inflate(context, R.layout.layout_question_item_select, null);
                holder.optionText = (TextView) view.findViewById(R.id.tv_select);
                holder.optionView = (QuestionTextView) view.findViewById(R.id.qtv_question);
                view.setTag(holder);
            } else {
                holder = (SelectViewHolder) view.getTag();
            }

            OptionItem optionItem = getItem(position);
            holder.optionText.setText(optionItem.label);
            // Uses the same "choice-" + position keys as measureMaxHeight, so both refer to the
            // same cached layouts.
            CYSinglePageView.Builder builder = holder.optionView.getBuilder(view, "choice-" + position, optionItem.text);
            if (minItemHeight == 0) {
                // Measured against the parent grid, so the row minimum is the height of the
                // tallest option across all items.
                minItemHeight = measureMaxHeight(parent, getItems());
            }
            builder.setTextSize(Dimens.ONE_DP * 15).build();
            if (minItemHeight > 0) {
                view.setMinimumHeight(minItemHeight);
            }
            return view;
        }

        class SelectViewHolder {
            public TextView optionText;
            public QuestionTextView optionView;
        }
    }

    private class SortAnswerAdapter extends ListDataAdapter<AnswerItem> {

        private List<AnswerItem> correctOrder;

        public SortAnswerAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            SortViewHolder holder;
            if (view == null) {
                holder = new SortViewHolder();
                view = View.inflate(context, R.layout.layout_question_item_sort, null);
                holder.indexView = (TextView) view.findViewById(R.id.sort_index);
                holder.contentView = (TextView) view.findViewById(R.id.sort_content);
                holder.nextIconView = (ImageView) view.findViewById(R.id.sort_item_next);
                view.setTag(holder);
            } else {
                holder = (SortViewHolder) view.getTag();
            }
            // The index label is 1-based, so position 0 shows "1".
            holder.indexView.setText((i + 1) + "");
            holder.contentView.setText(getItem(i).choice);

            // The last row hides its next arrow because no step follows it.
            if (i == getCount() - 1) {
                holder.nextIconView.setVisibility(View.INVISIBLE);
            }

            // correctOrder must have at least as many entries as the adapter. Row i is blue when
            // its choice equals correctOrder's choice at i and red otherwise. For example, items
            // [B, A] against [A, B] make both rows red.
            if (correctOrder != null) {
                if (TextUtils.equals(correctOrder.get(i).choice, getItem(i).choice)) {
                    holder.contentView.setTextColor(0xff00b0ff);
                    holder.contentView.setBackgroundResource(R.drawable.bg_corner_8_blue);
                } else {
                    holder.contentView.setTextColor(0xffff5722);
                    holder.contentView.setBackgroundResource(R.drawable.bg_corner_8_red);
                }

            }
            return view;
        }

        /**
         * Only stores the list. Rows pick it up the next time getView runs.
         */
        public void setCorrectOrder(List<AnswerItem> correctOrder) {
            this.correctOrder = correctOrder;
        }

        class SortViewHolder {
            public TextView indexView;
            public TextView contentView;
            public ImageView nextIconView;
        }
    }
}
