/*
 * Shows a text block that can be collapsed to a set number of lines, with an expand bar beneath
 * it. The bar holds a one-line ellipsized summary and a down arrow. setCollapsibleText sets the
 * full text and waits for layout to count its lines. If the text is too long, it limits the block
 * to one line fewer than the maximum and puts the next line's text in the summary. Tapping the
 * arrow removes the limit and hides the bar.
 */
package cn.cyvorio.rc.parent.widgets;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 多行文本展示可展开
 */

public class MutiLineTextView extends LinearLayout {
    private TextView contentView;
    private TextView summaryView;
    private LinearLayout expandBar;

    public MutiLineTextView(Context context) {
        super(context);
        initView();
    }

    public MutiLineTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MutiLineTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.VERTICAL);
        contentView = new TextView(getContext());
        setTextViewStyle(contentView);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(contentView, params);
        expandBar = new LinearLayout(getContext());
        expandBar.setGravity(Gravity.CENTER_VERTICAL);
        params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(expandBar, params);

        summaryView = new TextView(getContext());
        // The summary stays on one ellipsized line; its weight of 1 lets it fill the space the
        // arrow leaves.
        summaryView.setLines(1);
        setTextViewStyle(summaryView);
        summaryView.setEllipsize(TextUtils.TruncateAt.END);
        params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1;
        expandBar.addView(summaryView, params);

        ImageView arrow = new ImageView(getContext());
        arrow.setImageResource(R.drawable.down_arrow);
        params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        expandBar.addView(arrow, params);
        // Expanding is one-way here; only another setCollapsibleText call collapses the text
        // again.
        arrow.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                contentView.setMaxLines(Integer.MAX_VALUE);
                expandBar.setVisibility(View.GONE);
            }
        });
    }

    private void setTextViewStyle(TextView textView) {
        textView.setTextColor(0xff4e6172);
        // The unit is sp, the default for this TextView method.
        textView.setTextSize(12);
    }

    public void setCollapsibleText(final int maxLineCount, String targetText) {
        // Removing any earlier limit lets the layout count every line of the new text.
        contentView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(targetText);
        // The line count only exists after layout, so the check runs in a global layout callback
        // that detaches itself through this view's observer.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                ViewTreeObserver obs = MutiLineTextView.this.getViewTreeObserver();
                if (Build.VERSION.SDK_INT >= 16) {
                    obs.removeOnGlobalLayoutListener(this);
                } else {
                    obs.removeGlobalOnLayoutListener(this);
                }

                Layout textViewLayout = contentView.getLayout();
                int lineNum=contentView.getLayout().getLineCount();
                String text = textViewLayout.getText().toString();
                if (maxLineCount <lineNum) {
                    contentView.setLines(maxLineCount-1);
                    expandBar.setVisibility(View.VISIBLE);
                    String appendedText = text.substring(textViewLayout.getLineStart(maxLineCount - 1), textViewLayout.getLineEnd(maxLineCount - 1));
                    summaryView.setText(appendedText);
                } else {
                    // Text that fits within maxLineCount lines shows in full with the bar hidden.
                    expandBar.setVisibility(GONE);
                }
            }
        });
    }
}
