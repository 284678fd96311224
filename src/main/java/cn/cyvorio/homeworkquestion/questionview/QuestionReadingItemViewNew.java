/*
 * Shows one reading item like the older row, but keeps its expand state in the bound
 * QuestionDetail's selectedOption. The values are -1 (not measured), 0 (collapsed), 1 (expanded)
 * and 2 (short, no toggle). Because the state sits on the data object, it follows the item when
 * this view is reused for another item. onLayout measures the article only while the state is -1.
 * The collapsed dimen height is both the box size and the short/long threshold.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.QuestionDetail;

import com.nineoldandroids.view.ViewHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.log.Logger2;
import com.cyvorio.base.coretext.QuestionTextView;

public class QuestionReadingItemViewNew extends LinearLayout {

    private Context context;

    public TextView indexText;

    public TextView rateText;

    public ImageView nextArrow;

    private BasicQuestionDetailView detailContainer;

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
     * Collapsed article height in pixels, read once in initViews and used both as the collapsed
     * size and as the threshold in onLayout.
     */
    private int articleHeight;

    private QuestionDetail data;

    private int position;

    private LinearLayout questionItem;

    public QuestionReadingItemViewNew(Context context) {
        super(context);
    }

    public QuestionReadingItemViewNew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    private void initViews() {
        detailContainer = (BasicQuestionDetailView) findViewById(R.id.homework_detail_item_container);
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
        // Caching the dimen here avoids a resource lookup on every layout and toggle.
        articleHeight = getResources().getDimensionPixelSize(R.dimen.reading_article_height);
    }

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
     * Does nothing without data; it only flips selectedOption between 0 and 1. Any other value (-1
     * or 2) just reapplies the current params and requests a layout.
     */
    private void toggleArticle() {
        if (data == null) {
            return;
        }
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) articleParent.getLayoutParams();

        if (data.selectedOption == 1) {
            parms.height = articleHeight;
            data.selectedOption = 0;
            showAllText.setText("展开全文");
            ViewHelper.setRotation(showAllArrow, 0f);
        } else if (data.selectedOption == 0) {
            data.selectedOption = 1;
            parms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            showAllText.setText("收起全文");

            ViewHelper.setRotation(showAllArrow, 180f);
        }
        articleParent.setLayoutParams(parms);
        requestLayout();
    }

    /**
     * Turns a selectedOption value into the box height, the label and the arrow rotation. The bar
     * is shown first and hidden again only for state 2.
     */
    private void updateExpandState(int state) {
        showAllLayout.setVisibility(VISIBLE);
        LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) articleParent.getLayoutParams();
        if (state == 1) {
            parms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            showAllText.setText("收起文章");

            ViewHelper.setRotation(showAllArrow, 180f);
        } else if (state == 0) {
            parms.height = articleHeight;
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
        // Runs once per data item: after selectedOption becomes 0 or 2, this block is skipped on
        // later layouts.
        if (articleContainer.getVisibility() == VISIBLE && data != null && data.selectedOption == -1) {
            Logger2.d("lk", position + " 文章高度 = " + articleText.getMeasuredHeight());
            // 阅读试题长度较短时
            if (articleText.getMeasuredHeight() < articleHeight) {
                LinearLayout.LayoutParams parms = (LinearLayout.LayoutParams) articleParent.getLayoutParams();
                parms.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                articleParent.setLayoutParams(parms);

                data.selectedOption = 2;
                // Hiding the bar and relayouting are posted to the bar, so they run after the
                // current layout pass finishes.
                showAllLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        requestLayout();
                        showAllLayout.setVisibility(View.GONE);
                    }
                });
            } else {
                Logger2.d("lk", position + " 子题高度 = " + questionContainer.getMeasuredHeight());
                data.selectedOption = 0;
                showAllLayout.setVisibility(VISIBLE);
                // The runnable reads selectedOption when it runs, so a click that lands before it
                // runs is reflected rather than overwritten with 0.
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateExpandState(data.selectedOption);
                    }
                });
            }
        }
    }
}
