/*
 * A RelativeLayout question view for idiom items. Its visible state is a hint button that
 * setHintIcon restyles by the number of hints left. getAnswer serialises the stored answer text as
 * a one-element JSON array. The listener setters only store references, and getCorrectScore
 * returns 0.
 */
package com.cyvorio.rc.commons.player.question;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsabex.coretext.CYSinglePageView;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.R;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdiomQuestionView extends RelativeLayout implements Question<Object>{

    /**
     * The only state getAnswer reads.
     */
    private String answerText;

    private CYSinglePageView.Builder builder;

    private TextView hintButton;
    private Question.IndexChangeListener indexChangeListener;
    private Question.NextClickListener nextClickListener;

    protected IdiomQuestionView() {
        super(null);
    }

    /**
     * A count of 0 switches the button to the commit drawable, color_main text and the label 提前提交.
     * Any other count shows the hint drawable with grey text and the count appended, so 3 gives
     * "提示X 3".
     */
    private void setHintIcon(int hintTime) {
        Drawable drawable = null;
        if (hintTime == 0) {
            drawable = this.getResources().getDrawable(R.drawable.idiom_commit_btn);
            hintButton.setTextColor(this.getResources().getColor(R.color.color_main));
            hintButton.setText("提前提交");
        } else {
            drawable = this.getResources().getDrawable(R.drawable.idiom_hint_btn);
            hintButton.setTextColor(this.getResources().getColor(R.color.color_b6c6d4));
            hintButton.setText("提示X " + hintTime);
        }
        // Bounds are set by hand because setCompoundDrawables draws with the drawable's current
        // bounds; here they are its minimum width and height.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        hintButton.setCompoundDrawables(null, drawable, null, null);
        hintButton.setCompoundDrawablePadding(DensityUtils.dip2px(5f));
        hintButton.setBackgroundResource(R.color.white);
        hintButton.setTextSize(DensityUtils.dip2px(5f));

        // These are LinearLayout parameters, so the button's parent must be a LinearLayout. The
        // button is 80 dp wide, centred horizontally, with 10 dp above and 8 dp below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtils
                .dip2px(80f), LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DensityUtils.dip2px(10f);
        lp.bottomMargin = DensityUtils.dip2px(8f);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        hintButton.setLayoutParams(lp);
    }


    @Override
    public CYSinglePageView.Builder getBuilder() {
        return builder;
    }

    @Override
    public void setAnswer(String answer) {

    }

    @Override
    public String getAnswer() {
        // With no answer text the result is an empty string; otherwise a one-element array holding
        // blank_id "1" and the answer text as content is returned.
        if (TextUtils.isEmpty(answerText)) {
            return "";
        } else {
            JSONArray arr = new JSONArray();
            try {
                JSONObject jsonItem;
                jsonItem = new JSONObject();
                jsonItem.put("blank_id", "1");
                jsonItem.put("content", answerText);
                arr.put(jsonItem);
            } catch (JSONException e) {
                e.printStackTrace();
                return "";
            }
            return arr.toString();
        }
    }

    @Override
    public void setIndexChangeListener(Question.IndexChangeListener listener) {
        this.indexChangeListener = listener;
    }

    @Override
    public void setNextClickListener(Question.NextClickListener listener) {
        this.nextClickListener = listener;
    }

    @Override
    public int getCorrectScore() {
        return 0;
    }

    /**
     * A Serializable counter whose hintsUsed starts at 0.
     */
    public static class IdiomProgress implements Serializable {
        public int hintsUsed = 0;
    }
}
