/*
 * Shows one student's result for a question: a full-score and earned-score line, plus a
 * MiniAudioView for the recorded answer. The layout is inflated once in the constructor. bindScore
 * then fills both parts from a HomeworkQuestion, and setData is the same call with the score lines
 * left on.
 */
package cn.cyvorio.homeworkquestion.questionview.eng;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail;
import cn.cyvorio.homeworkquestion.widgets.MiniAudioView;

/**
 * 作业结果中个人答案部分：分数和作答音频
 */
public class AnswerDetailsWidget extends LinearLayout {

    private MiniAudioView audioView;
    private TextView fullScoreText;
    private TextView scoreText;

    public AnswerDetailsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.view_answer_details, this);
        audioView = (MiniAudioView) findViewById(R.id.audioView);
        fullScoreText = (TextView) findViewById(R.id.tv_full_score);
        scoreText = (TextView) findViewById(R.id.tv_score);
    }

    //绑定数据
    public void setData(HomeworkDetail.HomeworkQuestion questionItem) {
        // Passing 0 keeps the score lines, since only resultType 1 blanks them.
        bindScore(questionItem, 0);
    }


    //绑定分数和作答音频，resultType为1时不显示分数
    public void bindScore(HomeworkDetail.HomeworkQuestion questionItem, int resultType) {
        // A null question changes nothing, so the views keep whatever an earlier bind put there.
        if (null != questionItem) {
            if (resultType == 1) {
                fullScoreText.setText("");
                scoreText.setText("");
            } else {
                fullScoreText.setText("满分:" + questionItem.score + "分");
                scoreText.setText("得分:" + questionItem.studentScore + "分");
            }
            // An empty or null answer greys out and disables the audio view. Otherwise the view is
            // enabled again and given the answer string as the path it plays on click.
            if (TextUtils.isEmpty(questionItem.answer)) {
                audioView.showNotAnswered();
            } else {
                audioView.showAnswered();
                audioView.setData(questionItem.answer);
            }
        }
    }

}
