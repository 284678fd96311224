/*
 * A LinearLayout that, once inflated from XML, looks up its question text view and a choice-item
 * text view by id and keeps both in fields.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;

import com.cyvorio.base.coretext.QuestionTextView;

public class EnSentenceBlanksView extends LinearLayout{

    private QuestionTextView questionText;
    private TextView choiceItem;

    public EnSentenceBlanksView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The lookups run here because child views declared in the layout XML exist only after
     * inflation has finished.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        questionText = (QuestionTextView) findViewById(R.id.qtv);
        choiceItem = (TextView) findViewById(R.id.sentence_blank_choice_item);
    }

}
