/*
 * Renders the prompt of a spoken-English question from one content string, picking which of an
 * audio player, a text line and a picture to show by a numeric type code. setData takes a
 * QuestionItem and setExamData takes an ExamItem, and both run the same per-type steps: hide all
 * three parts, then show and fill the ones the type needs. For the types with audio, a click
 * anywhere on the view is forwarded to the WordPlayView, while the other handled types clear the
 * click handler. Pulling text, audio and image out of the content string is left to
 * HomeworkDetail's static helpers.
 */
package cn.cyvorio.homeworkquestion.questionview.eng;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;
import cn.cyvorio.homeworkquestion.model.ExamModel;
import cn.cyvorio.homeworkquestion.model.HomeworkDetail;
import cn.cyvorio.homeworkquestion.model.QuestionModel;
import cn.cyvorio.homeworkquestion.widgets.WordPlayView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.utils.ImageHelper;

/**
 * Each bind leaves the view's own click listener set or cleared according to the type shown last,
 * so the click behaviour always follows the latest data.
 */
public class EngSpeakExamQuestionView extends LinearLayout {

    private WordPlayView wordPlayView;
    private TextView contentText;
    private ImageView contentImage;
    private FrameLayout audioContainer;

    public EngSpeakExamQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Set in code, so the inflated children stack vertically whatever orientation the host XML
        // gives this view.
        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.view_eng_speak_exam, this);
        audioContainer = (FrameLayout) findViewById(R.id.fl_audio);
        contentText = (TextView) findViewById(R.id.tv_content);
        contentImage = (ImageView) findViewById(R.id.iv_content);
        wordPlayView = (WordPlayView) findViewById(R.id.wordPlayView);
    }

    //绑定数据
    public void setData(QuestionModel.QuestionItem questionItem) {
        // A null item is ignored, and the views keep what the previous bind showed.
        if (null != questionItem) {
            bindQuestion(questionItem);
        }
    }

    private void bindQuestion(QuestionModel.QuestionItem questionItem) {
        //初始化隐藏view
        audioContainer.setVisibility(View.GONE);
        contentText.setVisibility(View.GONE);
        contentImage.setVisibility(View.GONE);
        //绑定数据
        switch (questionItem.type) {
            //有文本有音频，图片
            case 40:
                audioContainer.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                contentImage.setVisibility(View.VISIBLE);
                // The current time in milliseconds is appended as a query, so the URL string
                // differs on every bind; a parsed URL u becomes u?<millis>.
                wordPlayView.setAudioUrl(HomeworkDetail.parseEnglishAudio(questionItem.content) + "?" + System.currentTimeMillis());
                //点击播放发音
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // VdsAgent.onClick is the instrumentation call paired with the
                        // @Instrumented annotation, and it runs before the click is forwarded.
                        VdsAgent.onClick(this, v);
                        wordPlayView.performClick();
                    }
                });
                contentText.setText(HomeworkDetail.parseEnglishText(questionItem.content));
                // bg_default_eng_speak is passed to ImageHelper as the default drawable for the
                // picture.
                ImageHelper.getInstance().displayImage(HomeworkDetail.parseImage(questionItem.content),
                        contentImage, R.drawable.bg_default_eng_speak);
                break;
            //有文本有音频
            case 38:
                // Unlike type 40, contentImage stays GONE from the reset above.
                audioContainer.setVisibility(View.VISIBLE);
                wordPlayView.setAudioUrl(HomeworkDetail.parseEnglishAudio(questionItem.content) + "?" + System.currentTimeMillis());
                //点击播放发音
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        wordPlayView.performClick();
                    }
                });
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(HomeworkDetail.parseEnglishText(questionItem.content));
                break;
            //只有文本不发音
            case 39:
                // disableClick clears both the listener and clickability, undoing what a previous
                // 38 or 40 bind set up.
                disableClick();
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(HomeworkDetail.parseEnglishText(questionItem.content));
                break;
            //有图片没有发音，无图片时显示文本
            case 37:
                // A non-empty image URL shows only the picture, and an empty or null one falls
                // back to the parsed text, so exactly one of the two is visible.
                String imageUrl = HomeworkDetail.parseImage(questionItem.content);
                if (!TextUtils.isEmpty(imageUrl)) {
                    contentImage.setVisibility(View.VISIBLE);
                    ImageHelper.getInstance().displayImage(imageUrl, contentImage, R.drawable.bg_default_eng_speak);
                } else {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(HomeworkDetail.parseEnglishText(questionItem.content));
                }
                disableClick();
                break;
        }
    }

    /**
     * setOnClickListener marks the view clickable even when given null, so setClickable(false)
     * must run after it or the view would still take taps.
     */
    public void disableClick() {
        this.setOnClickListener(null);
        this.setClickable(false);
    }

    //添加数据
    public void setExamData(ExamModel.ExamItem examItem) {
        // A null exam item is skipped. Otherwise its type and content go through the same per-type
        // binding that QuestionItem uses.
        if (null != examItem) {
            bindExamContent(examItem.type, examItem.content);
        }
    }

    //绑定数据
    private void bindExamContent(int type, String content) {
        //初始化隐藏控件
        audioContainer.setVisibility(View.GONE);
        // Same reset as bindQuestion. The two switches repeat each other, so a type added or
        // changed in only one would render differently through setData and setExamData.
        contentText.setVisibility(View.GONE);
        contentImage.setVisibility(View.GONE);
        // Same codes and branches as bindQuestion, with type and content passed in as plain
        // arguments instead of read from an item.
        switch (type) {
            case 40:    //有文本有音频，图片
                audioContainer.setVisibility(View.VISIBLE);
                contentText.setVisibility(View.VISIBLE);
                contentImage.setVisibility(View.VISIBLE);
                // As in bindQuestion, the time suffix makes the audio URL string unique per bind.
                wordPlayView.setAudioUrl(HomeworkDetail.parseEnglishAudio(content) + "?" + System.currentTimeMillis());
                //点击播放发音
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        wordPlayView.performClick();
                    }
                });
                contentText.setText(HomeworkDetail.parseEnglishText(content));
                ImageHelper.getInstance().displayImage(HomeworkDetail.parseImage(content),
                        contentImage, R.drawable.bg_default_eng_speak);
                break;
            case 38:    //有文本有音频
                audioContainer.setVisibility(View.VISIBLE);
                wordPlayView.setAudioUrl(HomeworkDetail.parseEnglishAudio(content) + "?" + System.currentTimeMillis());
                //点击播放发音
                this.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        wordPlayView.performClick();
                    }
                });
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(HomeworkDetail.parseEnglishText(content));
                break;
            case 39:    //只有文本不发音
                disableClick();
                contentText.setVisibility(View.VISIBLE);
                contentText.setText(HomeworkDetail.parseEnglishText(content));
                break;
            case 37:    //有图片没有发音，无图片时显示文本
                // Exactly one of picture or text ends up visible, decided by whether the parsed
                // image URL is empty.
                String imageUrl = HomeworkDetail.parseImage(content);
                if (!TextUtils.isEmpty(imageUrl)) {
                    contentImage.setVisibility(View.VISIBLE);
                    ImageHelper.getInstance().displayImage(imageUrl, contentImage, R.drawable.bg_default_eng_speak);
                } else {
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(HomeworkDetail.parseEnglishText(content));
                }
                disableClick();
                break;
        }
    }

}
