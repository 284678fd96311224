/*
 * Shows an English reading passage as the header of a list whose rows are its sub-questions, with
 * a button that folds the passage to a fixed height or opens it in full. bindQuestion renders the
 * passage, then picks the fold state from question.subQuestionCount, which acts as a cached layout
 * decision: 1 means folded with a toggle, 2 means shown in full with no toggle, and 0 triggers one
 * measurement after layout. The measurement and the toggle write back into question.isSubmitted
 * (the expanded flag) and subQuestionCount, so the Question2 object carries the fold state between
 * binds. updateExpandState swaps the passage between two shared LayoutParams objects, and
 * setArrowIcon keeps the button's arrow in step.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.coretext.support.Dimens;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.adapter.EnglishReadSubItemAdapter;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.widgets.AccuracListView;

import java.util.List;

public class HWEnglishReadQuestionView extends AccuracListView implements QuestionView {
    boolean isFillAnswer = true;
    private QuestionTextView contentText;
    private TextView moreButton;
    private View headerView;
    private View divider;
    /**
     * Shared by every bind; updateExpandState rewrites its bottom margin each time, so a stale
     * margin from an earlier state never survives.
     */
    private RelativeLayout.LayoutParams expandedParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    /**
     * The zero height is replaced in bindQuestion with 100dp before this object is ever applied.
     */
    private RelativeLayout.LayoutParams collapsedParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
    private EnglishReadSubItemAdapter adapter;

    public HWEnglishReadQuestionView(Context context) {
        super(context);
        initView();
    }

    public HWEnglishReadQuestionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    public void setIsFillAnswer(boolean isFillAnswer) {
        this.isFillAnswer = isFillAnswer;
    }

    private void initView() {


        // A transparent selector keeps pressed rows from highlighting.
        setSelector(R.color.transparent);

        // The header is added before setAdapter below, which older ListView versions require for
        // header views.
        headerView = View.inflate(getContext(), R.layout.layout_reading_english_head_content, null);
        contentText = (QuestionTextView) headerView.findViewById(R.id.reading_txt);
        moreButton = (TextView) headerView.findViewById(R.id.reading_more);
        divider = headerView.findViewById(R.id.view_line);

        // Created with an empty source key; bindQuestion sets the real key before handing over any
        // items.
        adapter = new EnglishReadSubItemAdapter(getContext(), "");
        addHeaderView(headerView);
        setAdapter(adapter);
    }

    @Override
    public void bindQuestion(final View parent, final Question2 question, final String itemId) {

        // bindPage and buildPage must use the same "english_read_" + itemId key so the built page
        // lands on the bound one.
        contentText.bindPage(parent, "english_read_" + itemId);

        contentText.buildPage(parent, "english_read_" + itemId, question.question).setTextSize(Dimens.DP * 15).setEditable(false).commit();
        // 100dp is both the folded height and the threshold the layout check below measures
        // against.
        collapsedParams.height = Dimens.DP * 100;
        if (question.subQuestionCount == 1) {
            //折叠
            updateExpandState(false, question.isSubmitted);
        } else if (question.subQuestionCount == 2) {
            //展开
            updateExpandState(true, true);
        } else {
            // The passage is first laid out at full height so that the height read after layout is
            // its natural height.
            contentText.setLayoutParams(expandedParams);
            //判断显示折叠还是展开
            getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    // Only a count of 0 is decided here; other values just remove the listener.
                    // Example with DP = 3: threshold 300px, a 250px passage stays open without a
                    // toggle and the count becomes 2, while a 450px one folds and the count
                    // becomes 1.
                    if (question.subQuestionCount == 0) {
                        if (contentText.getHeight() > Dimens.DP * 100) {
                            question.isSubmitted = false;
                            updateExpandState(false, question.isSubmitted);
                            question.subQuestionCount = 1;
                        } else {
                            question.isSubmitted = true;
                            updateExpandState(true, true);
                            question.subQuestionCount = 2;
                        }
                    }
                    // The listener removes itself after its first callback so the check runs once;
                    // API 16 renamed the removal method, hence the version branch.
                    if (Build.VERSION.SDK_INT >= 16) {
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            });
        }
        // Each tap flips the stored expanded flag and reapplies it with isInit false, which keeps
        // the button visible in both states.
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                // Reports the click to the GrowingIO agent before the flip.
                VdsAgent.onClick(this, view);
                question.isSubmitted = !question.isSubmitted;
                updateExpandState(false, question.isSubmitted);
            }
        });
        List<Question2> subQuestions = question.subQuestions;

        // The source key is set before the items so the adapter has it when rows are built.
        adapter.setSourceKey(itemId);
        adapter.setItems(subQuestions);
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {

    }

    /**
     * isInit true means the passage fits: button and divider hidden, 10dp bottom margin. Otherwise
     * the button shows, and the divider shows only while folded. isExpand picks the params, and
     * the label reads "展开全文" (expand) when folded and "收起全文" (collapse) when open.
     */
    private void updateExpandState(boolean isInit, boolean isExpand) {

        if (isInit) {
            expandedParams.setMargins(0, 0, 0, Dimens.DP * 10);
            moreButton.setVisibility(GONE);
            divider.setVisibility(GONE);
        } else {
            expandedParams.setMargins(0, 0, 0, 0);
            moreButton.setVisibility(VISIBLE);
            if (isExpand){
                divider.setVisibility(GONE);
            }else {
                divider.setVisibility(VISIBLE);
            }
        }
        if (!isExpand) {
            contentText.setLayoutParams(collapsedParams);
            moreButton.setText("展开全文");
        } else {
            contentText.setLayoutParams(expandedParams);
            moreButton.setText("收起全文");
        }
        setArrowIcon(isExpand, moreButton);

    }

    /**
     * Up arrow when expanded, down arrow when folded.
     */
    private void setArrowIcon(boolean isExpand, TextView moreButton) {
        //给moreButton添加图标
        Drawable arrow;
        if (isExpand) {
            arrow = ContextCompat.getDrawable(getContext(), R.drawable.homework_knowledge_map_arrow);
        } else {
            arrow = ContextCompat.getDrawable(getContext(), R.drawable.down_arrow);
        }
        // setCompoundDrawables draws nothing without bounds, so the intrinsic size is set first.
        arrow.setBounds(0, 0, arrow.getIntrinsicWidth(), arrow.getIntrinsicHeight());
        moreButton.setCompoundDrawables(null, null, arrow, null);
    }
}
