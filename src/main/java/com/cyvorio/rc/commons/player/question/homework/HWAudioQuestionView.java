/*
 * Shows an audio-answer homework question. bindQuestion first renders the prompt: for questionType
 * 54 it parses the question string as JSON into an audio source and text and wraps them in two
 * rich-text paragraphs. Other types lay out the raw question markup with a block factory that
 * centres lone blanks and colours text runs. When fillAnswer is true it then highlights colorNote,
 * loads the answer audio into both players, and shows either a level and comment (subject 1) or a
 * result image (other subjects). setIsExam must be called before binding for faceScore to replace
 * totalScore.
 */
package com.cyvorio.rc.commons.player.question.homework;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.Block;
import com.solsabex.coretext.block.FloatItem;
import com.solsabex.coretext.block.TextBlock;
import com.solsabex.coretext.support.Dimens;
import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.log.Logger2;
import com.cyvorio.base.coretext.BlankView;
import com.cyvorio.base.coretext.QuestionTextView;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.richtext.RichTextFactory;
import com.cyvorio.rc.commons.player.question.VoiceQuestionView;
import com.cyvorio.rc.commons.player.text.ColoredTextBlock;
import com.cyvorio.rc.commons.player.text.QuestionTextColorizer;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.widgets.MiniAudioView;
import com.cyvorio.rc.commons.xutils.ScoreUtils;

import org.json.JSONObject;

public class HWAudioQuestionView extends FrameLayout implements QuestionView {

    private View myAnswerView;
    private View chineseAnswerView;
    private QuestionTextView questionView;
    private MiniAudioView audioView;
    private MiniAudioView chineseAudioView;
    private TextView levelView;
    private TextView resultView;
    private ImageView emotionView;
    boolean fillAnswer = true;
    /**
     * When true, bindQuestion copies faceScore into the question's totalScore before grading, so
     * the shown result comes from faceScore and the Question2 itself is changed.
     */
    private boolean isExam;

    public HWAudioQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public void setIsFillAnswer(boolean fillAnswer) {
        this.fillAnswer = fillAnswer;
    }

    protected void initViews() {
        View view = View.inflate(getContext(), R.layout.hw_question_audio, null);
        this.addView(view);

        myAnswerView = findViewById(R.id.rl_hw_bottom_my_answer);
        chineseAnswerView = findViewById(R.id.ll_hw_bottom_chinese_answer);
        questionView = (QuestionTextView) findViewById(R.id.question_content);
        audioView = (MiniAudioView) findViewById(R.id.miniAudioView);
        chineseAudioView = (MiniAudioView) findViewById(R.id.ch_miniAudioView);
        levelView = (TextView) findViewById(R.id.tv_level);
        resultView = (TextView) findViewById(R.id.tv_result);
        emotionView = (ImageView) findViewById(R.id.iv_emotion);
    }

    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    @Override
    public void bindQuestion(View view, Question2 question, String mode) {
        try {
            // Type 54 expects question.question to be a JSON object with "text" and "audio" keys;
            // if parsing fails, parseAudioAnswer leaves both unset.
            if (question.questionType == 54) {
                RequestParam rp = parseAudioAnswer(question);
                // Builds markup in the #{json}# block syntax: a left-aligned paragraph with margin
                // 24 that holds one audio element, whose src is the parsed audio value.
                String audioStringBuider = "#{\"type\":\"para_begin\",\"style\":\"chinese_audio\",\"align\":\"left\",\"margin\":24}#"
                        + (new StringBuilder()).append("#{\"type\":\"audio\",\"src\":\"").append(rp.getAudio()).toString()
                        + "\"}#"
                        + "#{\"type\":\"para_end\"}#";

                // The second paragraph holds the parsed text at size 30 in colour #333333,
                // left-aligned; both paragraphs are built and committed together.
                String stringBuilderText = "#{\"type\":\"para_begin\",\"style\":\"chinetext\",\"size\":30,\"align\": \"left\",\"color\":\"#333333\"}#"
                        + (new StringBuilder()).append(rp.getText()).toString()
                        + "#{\"type\":\"para_end\"}#";
                questionView.buildText(audioStringBuider + stringBuilderText).commit();
            } else{
                VoiceQuestionView.CharSplitter charSplitter = new VoiceQuestionView.CharSplitter(question.colorNote,
                        question.question);
                // Page width is the screen width minus 40 times Dimens.DP; for example, a 1080 px
                // screen with DP of 3 gives 1080 − 120 = 960.
                int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
                questionView.buildText(question.question).setTextSize(Dimens.DP * 16).setEditable(false).setBlockFactory(new RichTextFactory() {
                    @Override
                    protected <T extends Block> T createBlock(PageConfig config, String type, String content) {
                        T view = null;
                        // "blank" blocks become BlankView subclasses, and "para_begin" returns a
                        // SpaciousStyle directly; every other type goes to the parent factory.
                        if ("blank".equals(type)) {
                            view = (T) new BlankView(config, content) {
                                @Override
                                public void setLeft(int left) {
                                    // A monopoly-style floating blank placed at left 0 is centred:
                                    // left becomes (pageWidth − totalWidth) / 2. For example, a
                                    // 960 page and a 200 blank give 380. Other blanks keep the
                                    // given left.
                                    if (getFloatStyle() == FloatItem.FloatStyle.Style_MONOPOLY && left == 0)
                                        left = (getPageContext().getPageWidth() - getTotalWidth()) / 2;
                                    super.setLeft(left);
                                }
                            };
                        } else if ("para_begin".equals(type)) {
                            return (T) new RichTextFactory.SpaciousStyle(config, content);
                        } else
                            view = super.createBlock(config, type, content);

                        return view;
                    }

                    @Override
                    public TextBlock createTextBlock(PageConfig config, String content) {
                        // Plain text runs become ColoredTextBlock instances instead of the default
                        // TextBlock.
                        return new ColoredTextBlock(config, content);
                    }
                }).setPageWidth(screenWidth - Dimens.DP * 40).setEditable(true).commit();
            }

            // With fillAnswer false only the prompt is shown; no highlighting, audio or grading
            // widget is updated.
            if(fillAnswer){
                Logger2.e("qa_dev", question.colorNote);
                // Highlighting has its own catch, so a failure here does not stop the audio and
                // score widgets from being filled. The third argument is true for every subject
                // except 2.
                try {
                    QuestionTextColorizer.highlightText(questionView, question.shortQuestion,question.subject!=2? true:false,question.colorNote);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both players get currentAnswerText, but only chineseAudioView has its background
                // refreshed.
                audioView.setData(question.currentAnswerText);
                chineseAudioView.setData(question.currentAnswerText);
                chineseAudioView.refreshBackground();
                if (isExam) {
                    question.totalScore = question.faceScore;
                }
                // Subject 1 hides the general answer row and shows the level and comment row. Any
                // other subject does the reverse and shows only an image chosen from totalScore.
                if (question.subject == 1) {
                    myAnswerView.setVisibility(GONE);
                    chineseAnswerView.setVisibility(VISIBLE);
                    levelView.setText(ScoreUtils.getResultText(question.totalScore));
                    // An isCorrect of 1 colours the level #149dfd; any other value, 0 included,
                    // gives #f93a52.
                    if(question.isCorrect == 1)
                        levelView.setTextColor(Color.parseColor("#149dfd"));
                    else
                        levelView.setTextColor(Color.parseColor("#f93a52"));
                    resultView.setText(ScoreUtils.getScoreDescription(question.appraise));
                }else{
                    myAnswerView.setVisibility(VISIBLE);
                    chineseAnswerView.setVisibility(GONE);
                    int resultResource = ScoreUtils.getResultDrawable(question.totalScore);
                    emotionView.setImageResource(resultResource);
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(QuestionItemClickListener listener) {

    }

    /**
     * Always returns a RequestParam. If question.question is not valid JSON, the exception is
     * printed and text and audio stay unset. A missing key yields the empty string from optString,
     * not null.
     */
    private RequestParam parseAudioAnswer(Question2 question) {
        RequestParam rp = new RequestParam();
        try {
            JSONObject object = new JSONObject(question.question);
            if (object != null) {
                rp.setText(object.optString("text"));
                rp.setAudio(object.optString("audio"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rp;
    }
}
