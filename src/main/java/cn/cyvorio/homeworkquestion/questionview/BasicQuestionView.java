/*
 * Exposes the parts of a question layout (text views, arrange-result rows, an options layout and
 * containers) as public fields so that outside code can fill them in directly. The fields are
 * bound in onFinishInflate through bindViews(this). Because bindViews takes any View, it can also
 * bind the same fields from another inflated root that uses the same ids.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.widgets.MultiAutoBreakLayout;
import cn.cyvorio.homeworkquestion.widgets.arrange.ArrangeResultLayout;

import com.cyvorio.base.coretext.QuestionTextView;

public class BasicQuestionView extends LinearLayout {

    /**
     * Every public field is null until bindViews runs, and it stays null when its id is absent
     * from the inflated layout.
     */
    public LinearLayout container;
    public QuestionTextView questionText;
    public QuestionTextView makeSentenceText;
    public ArrangeResultLayout questionResult;
    public ArrangeResultLayout selectResult;
    public TextView makeSentenceTip;
    public LinearLayout selectContainer;
    public MultiAutoBreakLayout optionsLayout;
    public LinearLayout listeningSortContainer;

    public BasicQuestionView(Context context) {
        super(context);
    }

    public BasicQuestionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        bindViews(this);
    }

    /**
     * Each lookup is cast to a fixed type, so an id that maps to a view of a different class
     * throws ClassCastException while binding.
     */
    public void bindViews(View v) {
        container = (LinearLayout) v.findViewById(R.id.ll_container);
        questionText =  (QuestionTextView) v.findViewById(R.id.qtv);
        selectContainer = (LinearLayout) v.findViewById(R.id.ll_question_select);
        makeSentenceText =  (QuestionTextView)v.findViewById(R.id.qtv_make_sentence);
        questionResult = (ArrangeResultLayout) v.findViewById(R.id.ar_question);
        selectResult = (ArrangeResultLayout) v.findViewById(R.id.ar_question_select);
        makeSentenceTip = (TextView) v.findViewById(R.id.tv_make_sentence);

        optionsLayout = (MultiAutoBreakLayout) v.findViewById(R.id.mb_options);

        listeningSortContainer = (LinearLayout) v.findViewById(R.id.ll_question_listening_sort);
    }
}
