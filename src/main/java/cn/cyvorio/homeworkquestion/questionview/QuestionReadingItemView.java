/*
 * Shows one reading-comprehension item: an article whose height can collapse, a question area, and
 * index and rate labels. Child views are found and the show-all bar's click listener is bound once
 * inflation finishes. On the first layout for a given position, onLayout measures the article
 * text. Text shorter than 60dp is shown at its measured height with the bar hidden (state 2).
 * Longer text gets state 0, and a posted updateExpandState collapses it to the fixed dimen height.
 * Clicks then switch between 0 and 1, and every state is recorded in expandStates keyed by
 * position.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.ExamModel;

import com.nineoldandroids.view.ViewHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.base.coretext.QuestionTextView;

public class QuestionReadingItemView extends LinearLayout {

    private Context context;

    public TextView indexText;

    public TextView rateText;

    public ImageView nextArrow;

    private BasicQuestionView questionContainer;

    private LinearLayout articleContainer;

    private QuestionTextView articleText;

    private TextView articleTitle;

    private LinearLayout showAllLayout;

    private TextView showAllText;

    private ImageView showAllArrow;

    private FrameLayout articleParent;

    public LinearLayout contentLayout;

    /**
     * 文章展开状态：
     * 0 : 收起
     * 1 ： 展开
     * 2 ： 文章较短，不显示展开按钮
     */
    private int expandState;

    private ExamModel.ExamItem data;

    private int position;

    /**
     * Expand state saved per position; a missing entry means the article for that position has not
     * been measured yet, and onLayout reads that case as -1.
     */
    private SparseArray<Integer> expandStates = new SparseArray<>();

    private LinearLayout questionItem;

    public QuestionReadingItemView(Context context) {
        super(context);
    }

    public QuestionReadingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Needs the inflated layout to contain all these ids; the show-all text and arrow are looked
     * up inside showAllLayout rather than the whole view.
     */
    private void initViews() {
        articleContainer = (LinearLayout) findViewById(R.id.reading_question_article_container);
        articleText = (QuestionTextView) findViewById(R.id.reading_question_article);
        articleTitle = (TextView) findViewById(R.id.reading_question_article_title);
        articleParent = (FrameLayout) findViewById(R.id.reading_question_article_parent);
        showAllLayout = (LinearLayout) findViewById(R.id.reading_question_article_show_all);

        showAllText = (TextView) showAllLayout.findViewById(R.id.reading_question_article_show_all_txt);
        showAllArrow = (ImageView) showAllLayout.findViewById(R.id.reading_question_article_show_all_arrow);


        questionItem = (LinearLayout) findViewById(R.id.reading_question_question_item);

        contentLayout = (LinearLayout) findViewById(R.id.reading_question_content);

        indexText = (TextView) findViewById(R.id.reading_question_index);
        questionContainer = (BasicQuestionView) findViewById(R.id.reading_question_container);
        rateText = (TextView) findViewById(R.id.reading_question_rate);
        nextArrow = (ImageView) findViewById(R.id.reading_next_arrow);
    }

    /**
     * Children exist only after inflation, so lookups and the click listener must be set up here
     * and not in the constructors.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        bindListeners();
    }

    private void bindListeners() {
        showAllLayout.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                toggleArticle();
            }
        });
    }

    /**
     * Switches only between 0 (collapsed) and 1 (expanded): from 0 the box becomes WRAP_CONTENT,
     * the label changes and the arrow turns 180°. In state 2 the height is left as it was, but the
     * params are reapplied and 2 is stored again.
     */
    private void toggleArticle() {
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) articleParent.getLayoutParams();

        // Text colour and arrow image are reset on every click, whichever way the article is
        // toggled.
        showAllText.setTextColor(context.getResources().getColor(R.color.color_90969e));
        showAllArrow.setImageResource(R.drawable.arrow_drop);
        if (expandState == 1) {
            parms.height = getResources().getDimensionPixelSize(R.dimen.reading_article_height);
            expandState = 0;
            showAllText.setText("展开全文");

            ViewHelper.setRotation(showAllArrow, 0f);

        } else if (expandState == 0) {
            expandState = 1;

            parms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            showAllText.setText("收起全文");

            ViewHelper.setRotation(showAllArrow, 180f);
        }
        articleParent.setLayoutParams(parms);
        // Recording the new state keeps later onLayout calls for this position from measuring the
        // article again.
        expandStates.put(position, expandState);
        requestLayout();
    }

    /**
     * Applies a stored state to the views: 1 is full height, 0 is the fixed collapsed dimen, and 2
     * is full height with the bar hidden; any other value leaves the height untouched with the bar
     * shown.
     */
    private void updateExpandState(int state) {
        expandState = state;
        // The bar and arrow are made visible first so states 0 and 1 show them; state 2 hides the
        // bar again below.
        showAllLayout.setVisibility(VISIBLE);
        showAllArrow.setVisibility(VISIBLE);
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) articleParent.getLayoutParams();
        if (state == 1) {
            parms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            showAllText.setText("收起文章");

            ViewHelper.setRotation(showAllArrow, 180f);
        } else if (state == 0) {
            parms.height = getResources().getDimensionPixelSize(R.dimen.reading_article_height);
            showAllText.setText("展开全文");

            ViewHelper.setRotation(showAllArrow, 0f);
        } else if (state == 2) {
            parms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            showAllLayout.setVisibility(GONE);
        }
        articleParent.setLayoutParams(parms);
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Items with questionType 3 or status "1" skip article sizing completely, so the article
        // keeps whatever height the layout gives it.
        if (data != null && (data.questionType == 3 || data.status.equals("1"))) {
            return;
        }
        // Runs only while no state is saved for this position (read as -1). Once it is 0 or 2, later
        // layouts skip this block.
        if (articleContainer.getVisibility() == VISIBLE && expandStates.get(position, -1) == -1) {
            Logger2.d("lk", position +" 文章高度 = " + articleText.getMeasuredHeight());
            // 阅读篇目长度较短时
            if (articleText.getMeasuredHeight() < DensityUtils.dipToPx(60.0F)) {
                showAllLayout.setVisibility(View.GONE);
                LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) articleParent.getLayoutParams();
                // Fixes the box to the measured text height instead of WRAP_CONTENT, so the short
                // article fills it exactly.
                parms.height = articleText.getMeasuredHeight();

                articleParent.setLayoutParams(parms);
                expandStates.put(position, 2);
                requestLayout();
            } else {
                expandStates.put(position, 0);
                showAllLayout.setVisibility(VISIBLE);
                // The collapse is posted so the height change and its requestLayout run after the
                // current layout pass, not in the middle of it.
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateExpandState(expandStates.get(position));
                    }
                });
            }
        }
    }
}
