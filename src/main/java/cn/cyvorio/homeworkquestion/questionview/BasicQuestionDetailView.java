/*
 * Finds nine child views of this frame by id once XML inflation finishes and keeps them in private
 * fields. The lookups run in onFinishInflate because children declared in XML exist only after
 * inflation, so every field is null before then. An id missing from the inflated layout leaves its
 * field null.
 */
package cn.cyvorio.homeworkquestion.questionview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import cn.cyvorio.homeworkquestion.R;

public class BasicQuestionDetailView extends FrameLayout {
    /**
     * The nine fields are assigned only by findViews and are not read anywhere else in this class.
     */
    private View choiceView;
    private View audioView;
    private View verticalView;
    private View blankView;
    private View arrangeView;
    private View connectWordView;
    private View selectWordView;
    private View judgeView;
    private View matchView;

    public BasicQuestionDetailView(Context context) {
        super(context);
    }

    public BasicQuestionDetailView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void findViews(){
        audioView = findViewById(R.id.hw_question_audio);
        choiceView = findViewById(R.id.hw_question_choice);
        verticalView = findViewById(R.id.hw_question_vertical);
        blankView = findViewById(R.id.hw_question_blank);
        connectWordView= findViewById(R.id.hw_question_connect_word);
        selectWordView= findViewById(R.id.hw_question_select_word);
        judgeView= findViewById(R.id.hw_question_judge);
        arrangeView= findViewById(R.id.hw_question_arrange);
        matchView= findViewById(R.id.hw_question_match);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Has to follow super.onFinishInflate, the point at which the inflated children are
        // attached and findViewById can reach them.
        findViews();
    }
}
