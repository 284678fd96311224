/*
 * Shows a horizontal row of four tappable answer cells for an idiom fill-in question and tracks
 * which cells count as filled. Every constructor calls setupViews, which builds the cells once.
 * answerMap is keyed by a cell's index as a string and holds the IdiomProgress of each filled
 * cell. Tapping a filled cell clears its text, resets that progress's hints, removes it from the
 * map and returns all cells to the normal style. setListener must be called before any filled cell
 * is tapped or setStatus runs, since both call the listener directly.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.IdiomQuestionView;
import com.cyvorio.rc.commons.xutils.FontUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 成语填空
 * <p/>
 */

public class IdiomAnswerView extends LinearLayout {

    private Context context;
    /**
     * The four cells in left-to-right order; a cell's position in this list is its index and its
     * answerMap key.
     */
    private List<TextView> answerViews;
    /**
     * TreeMap with string keys, so iteration order is lexical; for the indexes 0 to 3 that is the
     * same as numeric order.
     */
    private Map<String, IdiomQuestionView.IdiomProgress> answerMap;
    private List<Object> rightAnswers = new ArrayList<Object>();
    /**
     * Index of the most recently tapped cell, updated on every tap whether or not that cell was
     * filled.
     */
    private int selectedIndex = 0;
    private OnAnswerListener listener;
    public boolean enabled = true;


    public IdiomAnswerView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public IdiomAnswerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public IdiomAnswerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setupViews(context);
    }

    private void setupViews(Context context) {
        this.context = context;
        // Removes any existing children so the row holds only the four cells built below.
        removeAllViews();
        setOrientation(HORIZONTAL);
        answerViews = new ArrayList<>();
        answerMap = new TreeMap<>();
        // Loads the shared font before getPrimaryFont is read for each cell.
        FontUtils.loadPrimaryFont();
        // Builds exactly four cells; each has a 12dp margin on both sides, so neighbouring cells
        // sit 24dp apart.
        for (int i = 0; i < 4; i++) {
            TextView textView = new TextView(this.context);
            textView.setText("");
            textView.setTextSize(15);
            textView.setGravity(Gravity.CENTER);
            textView.setBackgroundResource(R.drawable.idiom_bg_normal);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = DensityUtils.dp2px(12);
            lp.rightMargin = DensityUtils.dp2px(12);
            textView.setTypeface(FontUtils.getPrimaryFont());
            textView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    onAnswerTapped(v);

                }
            });
            answerViews.add(textView);
            this.addView(textView, lp);
        }

    }

    /**
     * Finds the tapped cell by comparing it with each cell in turn. A tap on an empty cell only
     * updates selectedIndex.
     */
    private void onAnswerTapped(View view) {
        for (int i = 0; i < answerViews.size(); i++) {
            TextView textView = answerViews.get(i);
            if (textView.equals(view)) {
                selectedIndex = i;
                if (answerMap.containsKey("" + i)) {
                    // hintsUsed is reset on the stored progress object before it is removed from
                    // the map, so it leaves with zero hints.
                    IdiomQuestionView.IdiomProgress progress = answerMap.get("" + selectedIndex);
                    progress.hintsUsed = 0;
                    answerViews.get(selectedIndex).setText("");
                    answerMap.remove("" + i);
                    // The listener is notified here and again inside setStatus, so it receives two
                    // onChanged calls for each cleared cell.
                    listener.onChanged();
                    setStatus(true);
                }


            }
        }
    }

    /**
     * Keeps the given list itself in place of the default empty list.
     */
    public void setRightAnswers(List<Object> list) {
        rightAnswers = list;

    }


    /**
     * When correct is true, every cell is unselected and given the normal colour and background.
     * When false, every cell is marked selected and given the wrong-answer colour and background.
     * Both paths end by notifying the listener.
     */
    private void setStatus(boolean correct) {
        for (TextView textView : answerViews) {
            if (correct) {
                textView.setSelected(false);
                textView.setTextColor(Color.parseColor("#728ca3"));
                textView.setBackgroundResource(R.drawable.idiom_bg_normal);
            } else {
                textView.setSelected(true);
                textView.setTextColor(Color.parseColor("#ff706f"));
                textView.setBackgroundResource(R.drawable.idiom_bg_wrong);
            }
        }
        listener.onChanged();


    }

    public void setListener(OnAnswerListener listener) {
        this.listener = listener;
    }

    public interface OnAnswerListener {
        void onChanged();
    }


}
