/*
 * Renders one question into a row in one of two ways, chosen by questionType. Type 10 uses the
 * application layout: route count, national average correct rate, rich text at 16 dp, and a
 * ProblemSolvingContainerView bound to the adapter's shared cache. Other types show questionText
 * through QuestionRendererRouter, with the selection layout visible only for type 1. onInit must
 * run before onBind because it looks up every view and casts the host to ConsolidateAdapter.
 * Subclasses call both supers first.
 */
package cn.cyvorio.rc.parent.modules.consolidate.holder;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.model.QuestionRoute;
import cn.cyvorio.homeworkquestion.questionview.ProblemSolvingContainerView;
import cn.cyvorio.homeworkquestion.questionview.QuestionRendererRouter;
import cn.cyvorio.homeworkquestion.widgets.InterceptLayout;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.consolidate.adapter.ConsolidateAdapter;
import cn.cyvorio.rc.parent.modules.consolidate.model.QuestionItem;

import com.solsabex.coretext.support.Dimens;
import com.cyvorio.base.coretext.QuestionTextView;

public class QuestionHolder extends BaseViewHolder<QuestionItem> {

    protected QuestionTextView questionText;

    protected LinearLayout selectLayout;

    protected InterceptLayout container;


    // 应用题的 问题和解法表述 布局
    protected View applicationLayout;
    protected QuestionTextView applicationText;
    protected ProblemSolvingContainerView problemContainer;
    private TextView rightRateText;

    private ConsolidateAdapter adapter;

    private TextView resolveCountText;
    private ImageView selectIcon;

    public QuestionHolder(ParamsProvider hostAdapter, View itemView) {
        super(hostAdapter, itemView);
    }

    @Override
    protected void onInit() {
        questionText = (QuestionTextView) itemView.findViewById(R.id.qtv);
        selectLayout = (LinearLayout) findView(R.id.ll_question_select);
        container = (InterceptLayout) findView(R.id.ll_container);

        // 应用题
        applicationLayout = findView(R.id.layout_question_application);
        applicationText = (QuestionTextView) findView(R.id.qtv_application);
        problemContainer = (ProblemSolvingContainerView) findView(R.id.id_problem_container);
        rightRateText = (TextView) findView(R.id.tv_application_right_rate);
        resolveCountText = (TextView) findView(R.id.question_application_resolve_count);
        selectIcon = (ImageView) findView(R.id.tv_application_select);

        // The cast requires the host to be a ConsolidateAdapter; any other host throws
        // ClassCastException here.
        adapter = (ConsolidateAdapter)host;
    }

    @Override
    protected void onBind(int position, QuestionItem item) {
        // type 10: application question with solution routes
        if(item.question.questionType == 10) {
            // These four visibility calls undo whatever a previous bind of a different question
            // type left visible.
            selectLayout.setVisibility(View.GONE);
            questionText.setVisibility(View.GONE);
            applicationLayout.setVisibility(View.VISIBLE);
            selectIcon.setVisibility(View.GONE);
            QuestionRoute route = item.question.route;
            // For example, routeCount 3 gives "3种解法".
            resolveCountText.setText(route.routeCount + "种解法");
            rightRateText.setText("全国平均正确率" + item.question.rightRate + "%");
            // 16 is multiplied by Dimens.dp to get the font size.
            int size = 16 * Dimens.dp;
            // The content key includes the position, for example "detail-application-parent4" for
            // row 4, so each row's content is kept apart.
            applicationText
                    .setContent(itemView, "detail-application-parent" + position, route.question)
                    .setFontSize(size).setEditable(false).apply();
            SparseArray<String> route_answers = adapter.cache.get(position);
            // A missing or empty entry is replaced with a fresh empty array. A non-empty one is
            // kept, so answers already cached for this position survive rebinding.
            if(route_answers == null || route_answers.size() <= 0) {
                // 设置结构化题目结果的缓存
                adapter.cache.put(position, new SparseArray<String>());
            }
            // The whole cache and the adapter are passed, not just this position's entry.
            problemContainer.bindQuestion(0, itemView, route, position, adapter.cache, true, adapter, false);

        } else {
            // Only type 1 shows the selection layout.
            if (item.question.questionType == 1) {
                selectLayout.setVisibility(View.VISIBLE);
            } else {
                selectLayout.setVisibility(View.GONE);
            }

            questionText.setVisibility(View.VISIBLE);
            applicationLayout.setVisibility(View.GONE);
            // The position as a string, for example "4", keys this row's rendering.
            QuestionRendererRouter.renderQuestion(item.question, questionText, "" + position, itemView, selectLayout, null);
        }
    }
}
