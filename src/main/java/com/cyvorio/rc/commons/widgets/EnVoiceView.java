/*
 * Shows one English listening or reading item: a title, an English text line, an optional picture,
 * optional choice and answer tiles, and a play button whose audio goes through a shared
 * RemotePlayer service. onFinishInflate fetches the player, registers the status listener and
 * binds the child views, so the layout must be inflated before bindQuestion or bindReadingTask is
 * called. Those bind calls store a ReadingDetail, whose audioUrl the main play button plays. The
 * status listener compares each reported song with currentUrl and starts or stops whichever
 * AnimationDrawable was tapped last. Playback is stopped when the bound audio changes and when the
 * view is detached.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.ColorRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.PlayStatusChangeListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.UIUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.question.Question;
import com.cyvorio.rc.commons.question.Question2;
import com.cyvorio.rc.commons.question.ReadingTask;
import com.cyvorio.rc.commons.xutils.TextStyleUtils;

import java.util.List;

/**
 * Constructors do no setup; child lookup and player wiring happen only in onFinishInflate, so the
 * view needs a layout that holds the voice_title, voice_play_btn, voice_en_content,
 * voice_en_image, fl_choice, layout_answer and fl_answer children.
 */
public class EnVoiceView extends LinearLayout {

    private TextView titleView;
    private ImageView playButton;
    private TextView enContent;
    private ImageView enImage;
    private AutoFlowLayout choiceLayout;
    private AutoFlowLayout answerLayout;
    private View answerContainer;

    /**
     * Item currently bound, replaced by each bind call; it supplies the text shown in enContent
     * and the audioUrl played by the main button.
     */
    private ReadingTask.ReadingDetail detail;

    /**
     * Animation of the play icon tapped most recently; setAnimating acts on this drawable only, so
     * each tap handler assigns it before calling playUrl.
     */
    private AnimationDrawable animDrawable;

    private RemotePlayer remotePlayer;

    /**
     * Set together with currentUrl in playUrl; bind calls compare its URL with the new detail to
     * decide whether playback must stop.
     */
    private Song currentSong;

    /**
     * URL of the last requested song; the status listener ignores state changes for any other URL.
     */
    private String currentUrl;

    public EnVoiceView(Context context) {
        super(context);
    }

    public EnVoiceView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Caches the child views and wires the main play button, which plays the bound detail's
     * audioUrl with its own icon as the animation target.
     */
    private void bindViews() {
        titleView = (TextView) findViewById(R.id.voice_title);
        playButton = (ImageView) findViewById(R.id.voice_play_btn);
        enContent = (TextView) findViewById(R.id.voice_en_content);
        enImage = (ImageView) findViewById(R.id.voice_en_image);
        choiceLayout = (AutoFlowLayout) findViewById(R.id.fl_choice);
        answerContainer = findViewById(R.id.layout_answer);
        answerLayout = (AutoFlowLayout) findViewById(R.id.fl_answer);

        ((AnimationDrawable)playButton.getDrawable()).selectDrawable(0);
        ((AnimationDrawable)playButton.getDrawable()).stop();
        playButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Assigned before playUrl so the state callback that follows animates this icon
                // and not a tile icon tapped earlier.
                animDrawable = (AnimationDrawable) playButton.getDrawable();
                playUrl(detail.audioUrl);
            }
        });

    }

    /**
     * Parses question2.question into a ReadingTask and keeps its detail, then sets the title,
     * text, colours and tiles by question type; types 50 to 53 are cast to Question, and types 18
     * to 20 only get a title.
     */
    public void bindQuestion(Question2 question2) {

        ReadingTask task = new ReadingTask();
        task.parseDetail(question2.question);
        detail = task.detail;
        List<Question.AnswerPart> phonicsList = null;
        Question.PhonicsInfo phonicsInfo = null;
        // For the phonics types the view first falls back to a text-only layout, and the cases
        // below show the parts each type needs; question.phonics must be non-null here because its
        // list is read directly.
        if (question2.questionType == 50 || question2.questionType == 51
                || question2.questionType == 52 || question2.questionType == 53) {
            Question question = (Question) question2;
            phonicsInfo = question.phonics;
            phonicsList = question.phonics.phonicsList;
            enContent.setVisibility(VISIBLE);
            choiceLayout.setVisibility(GONE);
            answerContainer.setVisibility(GONE);
        }
        switch (question2.questionType) {
            case 18:
                titleView.setText("跟读题");
                break;
            case 19:
                titleView.setText("朗读题");
                break;
            case 20:
                titleView.setText("背诵题");
                break;
            case 50:
                Question question = (Question) question2;
                Question.PhonicsInfo phonic = question.phonics;
                titleView.setText("请跟读单词。");
                // Replaces the parsed text with the phonics text, so the shared setText after the
                // switch shows the word.
                detail.englishRead = phonic.text;
                int totalScore = question.totalScore;
                // Score at or above 55 picks the blue colour, anything lower picks the red one;
                // for example 55 gives #00b0ff and 54 gives #fd5464.
                boolean flag = totalScore >= 55;
                enContent.setTextColor(Color.parseColor(flag ? "#00b0ff" : "#fd5464"));
                break;
            case 51:
                titleView.setText("请听音素及单词读音，按所听顺序选出你听到的内容，解锁图片。");
                enImage.setVisibility(VISIBLE);
                if (phonicsInfo != null) {
                    ImageHelper.getInstance().displayImage(phonicsInfo.imageUrl, new RoundCornerImageListener(enImage, UIUtils.dip2px(19.0F)),
                            R.color.transparent);
                }
                // Joins every part's text with two spaces after each, the last one included; parts
                // "b", "a", "t" give "b  a  t  ".
                if (phonicsList != null){
                    StringBuilder stringBuilder = new StringBuilder();
                    for (Question.AnswerPart part : phonicsList){
                        stringBuilder.append(part.text);
                        stringBuilder.append("  ");
                    }
                    detail.englishRead = stringBuilder.toString();
                    enContent.setTextColor(Color.parseColor("#01affe"));
                }
                break;
            case 52:
                enImage.setVisibility(VISIBLE);
                choiceLayout.setVisibility(VISIBLE);
                answerContainer.setVisibility(VISIBLE);
                // Both flow layouts are cleared first so that rebinding does not append a second
                // set of tiles.
                choiceLayout.removeAllViews();
                answerLayout.removeAllViews();
                if (phonicsInfo != null){
                    // A phonics type of "text" picks the letter-ordering prompt and hides the
                    // English line, while any other type picks the phoneme-ordering prompt and
                    // keeps the line visible.
                    titleView.setText("text".equals(phonicsInfo.type) ? "请根据单词读音及图片提示，按照正确的发音顺序给字母排序。" : "请根据单词拼写、读音及图片提示，按照正确的发音顺序给音素排序。");
                    ImageHelper.getInstance().displayImage(phonicsInfo.imageUrl, new RoundCornerImageListener(enImage, UIUtils.dip2px(19.0F)),
                            R.color.transparent);
                    if ("text".equals(phonicsInfo.type)) {
                        enContent.setVisibility(View.GONE);
                    }
                    if (phonicsList != null) {
                        fillChoiceWords(phonicsInfo, phonicsList);
                    }
                    detail.englishRead = phonicsInfo.text;
                    enContent.setTextColor(Color.parseColor("#5c6166"));
                }
                break;
            case 53:
                choiceLayout.setVisibility(VISIBLE);
                choiceLayout.removeAllViews();
                enContent.setVisibility(View.GONE);
                final List<Question.ItemContent> itemList = ((Question) question2).items;
                // The prompt is chosen by item count: 4 gives the picture prompt, 3 the three-word
                // prompt, and any other count, such as 2 or 5, the two-word prompt. A null or
                // empty list leaves the title and the choices unchanged.
                if (itemList != null && itemList.size() > 0) {
                    int itemSize = itemList.size();
                    if (itemSize == 4) {
                        titleView.setText("请听单词读音，从下列单词及图片中选出你所听到的单词及其对应图片。");
                    } else if (itemSize == 3) {
                        titleView.setText("请听单词读音，从下列三个单词中选出你所听到的单词。");
                    } else {
                        titleView.setText("请听单词读音，从下列两个单词中选出你所听到的单词。");
                    }
                    fillItemChoices((Question) question2, itemList);
                }
                break;
        }

        // Runs for every type, so types 18 to 20 show the englishRead produced by parseDetail.
        enContent.setText(detail.englishRead);

        // Stops playback only when the new item's audio differs from the current song, so binding
        // the same item again keeps it playing.
        if (currentSong == null || !TextUtils.equals(currentSong.getUrl(), detail.audioUrl)) {
            stopPlaying();
        }
    }

    /**
     * Adds one tile to choiceLayout for each character of the phonics text, then one tile to
     * answerLayout for each phonics part; text "cat" gives the three tiles c, a and t.
     */
    private void fillChoiceWords(Question.PhonicsInfo phonicsInfo, List<Question.AnswerPart> phonicsList) {
        int infoLength = phonicsInfo.text.length();
        for (int i = 0; i < infoLength; i++) {
            TextView itemView = new TextView(getContext());
            itemView.setTextColor(Color.parseColor("#569dfe"));
            itemView.setText(String.valueOf(phonicsInfo.text.charAt(i)));
            // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 20 dp.
            itemView.setTextSize(1, 20f);
            itemView.setGravity(Gravity.CENTER);
            itemView.setBackgroundResource(R.drawable.bg_corner_8_5ebaff);
            AutoFlowLayout.LayoutParams layoutParams = new AutoFlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.width = DensityUtils.toPx(65.0F);
            layoutParams.height = DensityUtils.toPx(42.0F);
            layoutParams.setMargins(0, DensityUtils.toPx(15.0F), DensityUtils.toPx(15.0F), 0);
            choiceLayout.addView(itemView, layoutParams);
        }

        int phonicsLength = phonicsList.size();
        for (int j = 0; j < phonicsLength; j++) {
            // The type is read from phonicsInfo and not from the part, so every part takes the
            // same branch.
            if ("text".equals(phonicsInfo.type)) {
                TextView itemView2 = new TextView(getContext());
                itemView2.setTextColor(getContext().getResources().getColor(R.color.white));
                itemView2.setText(phonicsList.get(j).text);
                itemView2.setTextSize(1, 20);
                itemView2.setGravity(Gravity.CENTER);
                itemView2.setBackgroundResource(R.drawable.bg_block_word);
                final String audioUrl = phonicsList.get(j).audioUrl;
                itemView2.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // A part with an empty audioUrl makes the tile silent. This handler does
                        // not change animDrawable, so state callbacks still drive the icon tapped
                        // earlier.
                        if (!TextUtils.isEmpty(audioUrl)) {
                            playUrl(audioUrl);
                        }
                    }
                });
                AutoFlowLayout.LayoutParams layoutParams2 = new AutoFlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams2.width = DensityUtils.toPx(65.0F);
                layoutParams2.height = DensityUtils.toPx(42.0F);
                layoutParams2.setMargins(0, DensityUtils.toPx(15.0F), DensityUtils.toPx(15.0F), 0);
                answerLayout.addView(itemView2, layoutParams2);
            } else {
                // Non-text parts become speaker icons that animate while their own audio plays.
                final ImageView playView = new ImageView(getContext());
                playView.setImageResource(R.drawable.anim_en_phonics_audio_view);
                final String audioUrl2 = phonicsList.get(j).audioUrl;
                ((AnimationDrawable) playView.getDrawable()).selectDrawable(0);
                ((AnimationDrawable) playView.getDrawable()).stop();
                playView.setOnClickListener(new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (!TextUtils.isEmpty(audioUrl2)) {
                            // Makes this icon the animation target before its audio is requested.
                            animDrawable = (AnimationDrawable) playView.getDrawable();
                            playUrl(audioUrl2);
                        }
                    }
                });
                AutoFlowLayout.LayoutParams layoutParams3 = new AutoFlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams3.setMargins(0, DensityUtils.toPx(15.0F), DensityUtils.toPx(15.0F), 0);
                answerLayout.addView(playView, layoutParams3);
            }
        }
    }

    /**
     * Adds one tile per item to choiceLayout, text items as word tiles and others as images loaded
     * with 8 dp rounded corners. The highlighted background marks items whose code passes
     * question.rightAnswer.contains.
     */
    private void fillItemChoices(Question question, List<Question.ItemContent> itemList) {
        int listSize = itemList.size();
        for (int i = 0; i < listSize; i++) {
            Question.ItemContent itemContent = itemList.get(i);
            if (TextUtils.equals(itemContent.type, "text")) {
                TextView itemView = new TextView(getContext());
                itemView.setTextColor(Color.parseColor("#5c6166"));
                itemView.setText(itemList.get(i).text);
                itemView.setTextSize(1, 20f);
                itemView.setGravity(Gravity.CENTER);
                itemView.setPadding(DensityUtils.toPx(9.0F), 0, DensityUtils.toPx(9.0F), 0);
                // Only the background differs between the answer items and the other items; the
                // tiles get no click handlers.
                if (question.rightAnswer.contains(itemContent.code)) {
                    itemView.setBackgroundResource(R.drawable.bg_corner_8_5ebaff);
                } else {
                    itemView.setBackgroundResource(R.drawable.bg_corner_8_d9e2ea);
                }
                AutoFlowLayout.LayoutParams itemParams = new AutoFlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                itemParams.setMargins(0, DensityUtils.toPx(15.0F), DensityUtils.toPx(15.0F), 0);
                itemParams.height = DensityUtils.toPx(42.0F);
                choiceLayout.addView(itemView, itemParams);
            } else {
                ImageView imageView = new ImageView(getContext());
                imageView.setPadding(DensityUtils.toPx(1.0F), DensityUtils.toPx(1.0F), DensityUtils.toPx(1.0F), DensityUtils.toPx(1.0F));
                if (question.rightAnswer.contains(itemContent.code)) {
                    imageView.setBackgroundResource(R.drawable.bg_corner_8_5ebaff);
                } else {
                    imageView.setBackgroundResource(R.drawable.bg_corner_8_d9e2ea);
                }
                AutoFlowLayout.LayoutParams imageViewParams = new AutoFlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageViewParams.setMargins(0, DensityUtils.toPx(15.0F), DensityUtils.toPx(15.0F), 0);
                imageViewParams.width = DensityUtils.toPx(65.0F);
                imageViewParams.height = DensityUtils.toPx(42.0F);
                ImageHelper.getInstance().displayImage(itemContent.imageUrl, new RoundCornerImageListener(imageView, UIUtils.dip2px(8.0F)),
                        R.color.transparent);
                choiceLayout.addView(imageView, imageViewParams);
            }
        }
    }


    /**
     * Hides the title and binds the task's guide detail, using the same rule as bindQuestion to
     * decide whether playback stops.
     */
    public void bindReadingTask(ReadingTask task) {
        titleView.setVisibility(GONE);
        detail = task.guide;
        if (currentSong == null || !TextUtils.equals(currentSong.getUrl(), detail.audioUrl)) {
            stopPlaying();
        }
    }

    /**
     * Shows the bound detail's English text (bindReadingTask does not set it).
     */
    public void refreshView() {
        if (detail != null) {
            enContent.setText(detail.englishRead);
        }
    }

    /**
     * Passes the bound text and the JSON string to TextStyleUtils, which styles enContent; a
     * detail must already be bound.
     */
    public void highlightContent(String jsonString) {
        TextStyleUtils.highlightWords(enContent, detail.englishRead, jsonString);
    }

    /**
     * Setting the plain englishRead again after the colour change drops any spans that
     * highlightContent applied.
     */
    public void setVoiceContentColor(@ColorRes int resID) {
        enContent.setTextColor(ContextCompat.getColor(getContext(), resID));
        if (detail != null) {
            String content = detail.englishRead;
            if (content != null) {
                enContent.setText(content);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Takes the player from the application context under the "player_bus" key; the cast
        // requires that service to be a RemotePlayer.
        remotePlayer = (RemotePlayer) BaseApp.getAppContext().getSystemService("player_bus");
        // stopPlaying removes this registration and playUrl adds it again, so after a stop the
        // view gets callbacks only once the next playUrl call is made.
        remotePlayer.getCallbacks().addListener(playerListener);
        bindViews();
        setAnimating(false);
    }

    /**
     * Records the URL and a new Song before playback starts, so the listener can match callbacks
     * that arrive during playSong; an empty URL is only logged.
     */
    public void playUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            currentUrl = url;
            currentSong = new Song(true, url, "");
            try {
                if (remotePlayer != null) {
                    // Removing before adding leaves a single registration whether or not
                    // stopPlaying had removed it earlier.
                    remotePlayer.getCallbacks().removeListener(playerListener);
                    remotePlayer.getCallbacks().addListener(playerListener);
                }
                remotePlayer.playSong(currentSong);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil.log("QuestionEnVoiceView", "url = " + url);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Leaving the window stops the audio and detaches the listener, so no callbacks reach a
        // view that is no longer shown.
        stopPlaying();
    }

    /**
     * Resets the current icon, then stops the player and unregisters the listener. A player
     * exception is printed and does not prevent the unregistering.
     */
    public void stopPlaying() {
        setAnimating(false);
        if (remotePlayer != null) {
            try {
                remotePlayer.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            remotePlayer.getCallbacks().removeListener(playerListener);
        }
    }

    /**
     * Maps player state codes to the icon animation. Drawable changes are posted through
     * ThreadUtils.post and are not run inside the callback.
     */
    private PlayStatusChangeListener playerListener = new PlayStatusChangeListener() {

        @Override
        public void onStateChanged(Song song, int state) {
            // A state for another song, or for a song with a null URL, resets the icon, so audio
            // started elsewhere leaves this view idle.
            if (song.getUrl() == null || !song.getUrl().equals(currentUrl)) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        setAnimating(false);
                    }
                });
                return;
            }
            // State 4 starts the animation, and states -1 and 5 to 8 stop it; any other state
            // leaves it as it is.
            switch (state) {
                case 4:
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            setAnimating(true);
                        }
                    });
                    break;
                case -1:
                case 5:
                case 6:
                case 7:
                case 8:
                    ThreadUtils.post(new Runnable() {
                        @Override
                        public void run() {
                            setAnimating(false);
                        }
                    });
                    break;
            }
        }
    };

    /**
     * With true, starts the animation only if it is not running. Any other call with a running
     * drawable returns it to frame 0 and stops it; a true call on a running drawable also takes
     * that second branch. With no drawable yet, nothing happens.
     */
    private void setAnimating(boolean isPlay) {
        if (isPlay && animDrawable != null && !animDrawable.isRunning()) {
            animDrawable.start();
        } else if (animDrawable != null && animDrawable.isRunning()) {
            animDrawable.selectDrawable(0);
            animDrawable.stop();
        }
    }

    /**
     * Hides the title only until the next bind; bindReadingTask hides it as well.
     */
    public void hideTitle() {
        titleView.setVisibility(GONE);
    }

    /**
     * bindQuestion makes the line visible again for types 50 to 53, so call this after binding.
     */
    public void hideContent(){
        enContent.setVisibility(GONE);
    }
}
