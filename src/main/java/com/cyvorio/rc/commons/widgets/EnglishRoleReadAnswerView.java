/*
 * Shows one role-reading line for the user to hear, record and replay, with a score once a result
 * exists. setData fills the texts, avatar and score from a ReadingTask and registers
 * playerCallback on the shared player service. onClick then routes each button to playAudio,
 * beginRecord or stopRecord. The base class's playback hooks (onPreparing, togglePlay,
 * onPlayFinished) switch the button icons through startPrepareAnim and updatePlayIcons, keyed on
 * playType. recordLocked is set when recording begins and cleared only in resetViews, so no second
 * recording can start until setData runs again. refreshQuestion reloads the same task and hands it
 * to the change-next listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.EnglishRoleReadQuestionView;
import com.cyvorio.rc.commons.question.ReadingTask;
import com.cyvorio.rc.commons.voice.AudioDownloadHelper;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.commons.xutils.TextStyleUtils;

import java.util.HashMap;

/**
 * A page view for user to answer question
 */
public class EnglishRoleReadAnswerView extends EnBaseVoiceView implements View.OnClickListener {
    private static final String TAG = EnglishRoleReadAnswerView.class.getSimpleName();

    /**
     * Kept for loading resources and system services; both constructors set it before
     * onFinishInflate runs.
     */
    protected Context context;
    protected ImageView headPhoto;
    protected TextView nickname;

    protected ImageView playOriginButton;
    /**
     * Frame animation shown on the origin button while the original audio plays; loaded once in
     * onFinishInflate and reused.
     */
    protected AnimationDrawable playOriginAnim;
    private ImageView recordButton;
    protected ImageView playRecordButton;
    private LottieAnimationView firstWaveView;
    private LottieAnimationView secondWaveView;
    private LottieAnimationView loadingView;
    protected LottieAnimationView playRecordAnim;
    private LinearLayout recordingLayout;
    protected ImageView stopRecordButton;

    protected ReadingTask question;
    protected ReadingTask.ReadingDetail questionDetail;

    /**
     * Set on detach while playState is 1, 2 or 3, so the player callback stays registered until
     * togglePlay removes it; cleared by setData.
     */
    protected boolean interrupted;
    private RemotePlayer playerBus;
    private AnimationDrawable prepareAnim;
    /**
     * Which button the current audio belongs to: 1 for the original audio, 2 for the user's
     * recording, 0 after stopPlayer. Set by playAudio and read by startPrepareAnim and
     * updatePlayIcons.
     */
    private int playType;

    private TextView scoreView;
    private TextView englishContent;
    private TextView chineseContent;
    private RelativeLayout voiceControlLayout;
    private EnglishRoleReadQuestionView.RoleReadIndexListener changeNextListener;
    /**
     * Point the star animation is placed around; showStarAnimation offsets its 100dp box by 25dp
     * up and left from it.
     */
    private int starX;
    private int starY;
    private RelativeLayout starContainer;
    /**
     * Incremented only by starAnimationListener, and showStarAnimation fires when it reaches
     * exactly 5, so it fires once per instance.
     */
    private int starCount;

    public void setOnChangeNextListener(EnglishRoleReadQuestionView.RoleReadIndexListener changeNextListener) {
        this.changeNextListener = changeNextListener;
    }

    public EnglishRoleReadAnswerView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * When a star AnimatorSet ends, removes from starContainer the target view of each child
     * animating the "mPointF" property, then counts the finished set.
     */
    private Animator.AnimatorListener starAnimationListener = new AnimatorListenerAdapter(){
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            AnimatorSet animatorSet = (AnimatorSet) animation;
            for (Animator childAnimation : animatorSet.getChildAnimations()) {
                ObjectAnimator objectAnimator = (ObjectAnimator) childAnimation;
                // Only children animating "mPointF" have their target removed; the casts assume
                // every child is an ObjectAnimator and every such target is a View.
                if (objectAnimator.getPropertyName().equals("mPointF")) {
                    Object obj= objectAnimator.getTarget();
                    starContainer.removeView((View) obj);
                }
            }
            starCount++;
            if(starCount == 5){
                showStarAnimation();
            }
        }
    };

    public EnglishRoleReadAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Without an app context playerBus stays null; stopPlayer and togglePlay check for that,
        // while setData calls it directly.
        if(BaseApp.getAppContext()!=null){
            playerBus = (RemotePlayer)BaseApp.getAppContext().getSystemService("player_bus");
        }
        scoreView = (TextView) findViewById(R.id.tv_score);
        headPhoto = (ImageView) findViewById(R.id.iv_head_photo);
        nickname = (TextView) findViewById(R.id.tv_nickname);
        englishContent = (TextView) findViewById(R.id.tv_question_english_content);
        chineseContent = (TextView) findViewById(R.id.tv_question_chinese_content);
        voiceControlLayout = (RelativeLayout) findViewById(R.id.layout_voice_control);
        playOriginButton = (ImageView) findViewById(R.id.btn_play_origin);
        playOriginAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_voice_origin_play_anim);
        prepareAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_en_voice_prepare_anim);

        recordButton = (ImageView) findViewById(R.id.btn_record);
        playRecordButton = (ImageView) findViewById(R.id.btn_play_record);
        firstWaveView = (LottieAnimationView) findViewById(R.id.anim_view_1);
        secondWaveView = (LottieAnimationView) findViewById(R.id.anim_view_2);
        playRecordAnim = (LottieAnimationView) findViewById(R.id.anim_paly_record);
        loadingView = (LottieAnimationView) findViewById(R.id.anim_loading);
        // All Lottie views start at half scale; onClick and updatePlayIcons set 0.5 again before
        // showing them.
        firstWaveView.setScale(0.5f);
        secondWaveView.setScale(0.5f);
        playRecordAnim.setScale(0.5f);
        loadingView.setScale(0.5f);

        recordingLayout = (LinearLayout) findViewById(R.id.layout_recording);
        stopRecordButton = (ImageView) findViewById(R.id.btn_stop_record);

        playOriginButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        playRecordButton.setOnClickListener(this);
        // The playing animation takes clicks as well, so tapping it while audio plays stops the
        // player.
        playRecordAnim.setOnClickListener(this);
        stopRecordButton.setOnClickListener(this);
    }

    /**
     * A null task is ignored and the previous content stays on screen.
     */
    public void setData(ReadingTask question) {
        if (question != null) {
            // playState 0 puts every toggle in its not-playing branch; hidden and interrupted are
            // cleared below so togglePlay does not stop the new playback.
            playState = 0;
            playerBus.getCallbacks().add(playerCallback);
            this.question = question;
            this.questionDetail = question.detail;
            hidden = false;
            interrupted = false;

            resetViews();
            // 题干信息
            chineseContent.setText(questionDetail.chineseText);
            // 用户头像、昵称
            setUserData(question);

            // An empty statusCode means no evaluation yet: the score is hidden, the English text
            // is shown plain, and replay is disabled because there is no recording.
            if (TextUtils.isEmpty(question.statusCode)) {// 尚无测评结果
                scoreView.setAlpha(0.0f);
                scoreView.setText("");
                englishContent.setText(questionDetail.englishRead);
                playRecordButton.setEnabled(false);
            } else {// 显示测评得分
                scoreView.setAlpha(1.0f);
                scoreView.setText(question.kind + "分");
                // The score picks its badge: kind 55 or more gets the blue badge, so 55 is blue
                // and 54 is red.
                scoreView.setBackgroundResource(question.kind >= 55 ? R.drawable.icon_en_role_score_blue : R.drawable.icon_en_role_score_red);
                playRecordButton.setEnabled(true);
                // With a result, words from question.label are highlighted in the English text
                // instead of setting it plain.
                TextStyleUtils.highlightWords(englishContent, questionDetail.englishRead, question.label);
            }
            updatePlayIcons(false);
        }
    }

    /**
     * Undoes the recording and stopRecord layout: the controls are visible, the recording panel
     * and spinner are hidden, and record is enabled. This is the only place that clears
     * recordLocked.
     */
    protected void resetViews() {
        voiceControlLayout.setVisibility(VISIBLE);
        recordingLayout.setVisibility(INVISIBLE);
        loadingView.setVisibility(GONE);
        recordButton.setEnabled(true);
        recordLocked = false;
    }

    /**
     * bodyText is used as the nickname; the avatar is loaded into a circular target with the
     * default head drawable passed as the fallback image.
     */
    protected void setUserData(ReadingTask question) {
        nickname.setText(question.bodyText);
        ImageHelper.getInstance().displayImage(question.profile.avatarUrl,
                new CircleImageViewTarget(headPhoto),
                R.drawable.icon_english_voice_default_head);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Taps before setData has supplied a detail are ignored.
        if (questionDetail == null) { // error: question not ready.
            return;
        }

        if (v.getId() == R.id.btn_play_origin) {
            playOrigin();
        } else if (v.getId() == R.id.btn_record) {
            // Recording starts only when none is running and the lock is clear, so repeated taps
            // on record do nothing until resetViews runs.
            if (state != EnBaseVoiceView.VoiceState.RECORDING && !recordLocked) {
                // Audio that is playing is stopped first, so playback and recording never overlap.
                if (4 == playState) {
                    stopPlayer();
                }
                if (!canRecord(context)) {
                    return;
                }
                // Checks question.name here, while startRecording checks
                // questionDetail.englishRead; both must be non-empty for a recording to start.
                if (TextUtils.isEmpty(question.name)) {
                    ToastUtils.show(context, "没有测评单词或句子");
                } else {
                    // Lock first, then swap the controls for the recording panel with its waves
                    // reset to half scale, then hand off to the base class to begin.
                    recordLocked = true;
                    voiceControlLayout.setVisibility(INVISIBLE);
                    recordingLayout.setVisibility(VISIBLE);
                    firstWaveView.setScale(0.5f);
                    secondWaveView.setScale(0.5f);
                    beginRecord();
                }
            }
        } else if (v.getId() == R.id.btn_play_record) {
            playRecord();
        } else if (v.getId() == R.id.anim_paly_record) {
            if (4 == playState) {
                stopPlayer();
            }
        } else if (v.getId() == R.id.btn_stop_record) {
            stopRecord();
        }
    }

    /**
     * Acts as a toggle: while playState is 4 it stops, otherwise it plays the question's audioUrl
     * as type 1.
     */
    protected void playOrigin() {
        if (4 == playState) {
            stopPlayer();
        } else {
            playAudio(1, questionDetail.audioUrl);
        }
    }

    /**
     * Plays the URL stored in question.statusText as type 2; if that is empty, playAudio plays
     * nothing but still sets playType.
     */
    protected void playRecord() {
        if (4 == playState) {
            stopPlayer();
        } else {
            playAudio(2, question.statusText);
        }
    }

    /**
     * Shows the loading spinner and disables record. The button stays disabled and recordLocked
     * stays set until setData calls resetViews.
     */
    protected void stopRecord() {
        voiceControlLayout.setVisibility(VISIBLE);
        recordingLayout.setVisibility(INVISIBLE);
        loadingView.setVisibility(VISIBLE);
        recordButton.setEnabled(false);

        if (4 == playState) {
            stopPlayer();
        }
        // stopPlayback stops the recorder, not the audio player.
        stopPlayback();
    }

    @Override
    public void startRecording() {
        // A media volume of 0 only produces a warning toast; recording still proceeds.
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeMax = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        LogUtil.debug(TAG, "volume: " + volume + ",volumeMax: " + volumeMax);
        if (volume == 0) {
            // 手机音量过小，请增大音量
            ToastUtils.show(context, "手机音量过小，请增大音量");
        }
        // An empty englishRead stops here with a toast, leaving the recording panel shown and
        // recordLocked set.
        if (TextUtils.isEmpty(questionDetail.englishRead)) {
            // 没有测评单词或句子
            ToastUtils.show(getContext(), "没有测评单词或句子");
        } else {
            // stopRequested is cleared for a normal start; reset() sets it to true before stopping
            // the recorder.
            stopRequested = false;
            setRecordInfo(question.sectionId, question.typeCode);
            recorder.setSectionId(question.sectionId);
            recorder.start(context, recordMode, questionDetail.englishRead, recordIndex);
        }
    }

    @Override
    public void setState(VoiceState state) {
        this.state = state;
    }

    @Override
    protected void onPreparing() {
        startPrepareAnim();
    }

    @Override
    protected void togglePlay() {
        if (hidden || state == EnBaseVoiceView.VoiceState.RECORDING) {
            stopPlayer();
            if (interrupted && playerBus != null) {
                interrupted = false;
                playerBus.getCallbacks().remove(playerCallback);
            }
            return;
        }

        // Otherwise it shows the playing icon for the current playType through
        // ThreadUtils.execute.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                updatePlayIcons(true);
            }
        });
    }

    @Override
    protected void reportPlayEvent(Song song) {
        // The "" + concatenation turns a null sectionId or URL into the text "null" instead of
        // failing.
        HashMap<String, String> statItem = new HashMap<>();
        statItem.put("questionId", "" + question.sectionId);
        statItem.put("playUrl", "" + song.getUrl());
        StatLogger.logEvent("8038", statItem, false);
    }

    @Override
    protected void onPlayFinished() {
        updatePlayIcons(false);
    }

    /**
     * Stops the playing animation and puts the prepare animation on the button for playType. With
     * playType 0 the animation still starts but no button shows it.
     */
    private void startPrepareAnim() {
        if (prepareAnim != null) {
            if (playOriginAnim.isRunning()) {
                playOriginAnim.stop();
            }
            if (playType == 1) {
                playOriginButton.setImageDrawable(prepareAnim);
            } else if (playType == 2) {
                playRecordButton.setImageDrawable(prepareAnim);
            }
            if (!prepareAnim.isRunning()) {
                prepareAnim.start();
            }
        }
    }

    /**
     * The prepare animation is stopped in both branches. Playing with type 1 animates the origin
     * button; type 2 hides the replay button and shows the Lottie view. Not playing restores both
     * selectors, so a playing type of 0 only stops the prepare animation.
     */
    private void updatePlayIcons(boolean playing) {
        if (prepareAnim != null && prepareAnim.isRunning()) {
            prepareAnim.stop();
        }

        if (playing) {
            if (playType == 1 && playOriginAnim != null) {
                playOriginButton.setImageDrawable(playOriginAnim);
                if (!playOriginAnim.isRunning()) {
                    playOriginAnim.start();
                }
            } else if (playType == 2) {
                playRecordButton.setVisibility(GONE);
                playRecordAnim.setScale(0.5f);
                playRecordAnim.setVisibility(VISIBLE);
            }
        } else {
            if (playOriginAnim != null) {
                if (playOriginAnim.isRunning()) {
                    playOriginAnim.stop();
                }
                playOriginButton.setImageResource(R.drawable.selector_english_voice_play_origin);
            }
            playRecordButton.setImageResource(R.drawable.selector_english_voice_play_record);
            playRecordButton.setVisibility(VISIBLE);
            playRecordAnim.setVisibility(GONE);
        }
    }

    /**
     * Stops the recorder if one exists; the audio player is untouched.
     */
    public void stopPlayback() {
        if (recorder != null) {
            recorder.stop();
        }
    }

    /**
     * Marks the view hidden so togglePlay stops any playback that starts later, stops the player,
     * and stops a running recorder with stopRequested set before calling stop, then forces READY.
     */
    public void reset() {
        hidden = true;
        stopPlayer();
        if (state != EnBaseVoiceView.VoiceState.READY) {
            if (recorder != null) {
                stopRequested = true;
                recorder.stop();
                setState(EnBaseVoiceView.VoiceState.READY);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            hidden = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // During playState 1 to 3 the callback is kept registered and interrupted is set; in any
        // other state it is removed at once.
        if (playState == 1
                || playState == 2
                || playState == 3) {
            interrupted = true;
        }
        if (!interrupted && playerBus != null) {
            playerBus.getCallbacks().remove(playerCallback);
        }
    }

    /**
     * playType is set before the checks, so an empty URL or a missing detail still changes which
     * button later icon updates target.
     */
    public void playAudio(int type, String audioUrl) {
        playType = type;
        if (questionDetail != null && !TextUtils.isEmpty(audioUrl)) {
            Song song;
            // A cached file is played from its local path with false as the first Song argument;
            // otherwise the URL is passed with true and an empty path.
            if (AudioDownloadHelper.getInstance().isDownloaded(audioUrl)) {
                LogUtil.debug("StatusCode", "AudioExist in local file");
                song = new Song(false, audioUrl, FileUtils.getCacheFilePath(audioUrl));
            } else {
                song = new Song(true, audioUrl, "");
            }
            // Any exception from the player, including a null playerBus, is printed and dropped,
            // and the icons stay as they were.
            try {
                playerBus.play(song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The no-argument play() is the call this view uses to halt playback. playState and the icons
     * are reset here without waiting for the callback.
     */
    public void stopPlayer() {
        playType = 0;
        if (playerBus != null) {
            try {
                playerBus.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        playState = 0;
        updatePlayIcons(false);
    }

    /**
     * Runs only while the user has not touched; a touch beforehand leaves nothing added to
     * starContainer.
     */
    private void showStarAnimation() {
        if(!userTouched) {
            LottieAnimationView animationView = new LottieAnimationView(context.getApplicationContext());

            animationView.setAnimation("lottie/xingxing/xingxing.json");
            animationView.setImageAssetsFolder("lottie/xingxing/images");
            animationView.b(false);

            animationView.setScale(0.5f);
            // When the stars finish and the user still has not touched, the container is hidden
            // and the question refreshed, the same ending as the touch listener.
            animationView.a(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(!userTouched) {
                        starContainer.setVisibility(GONE);
                        refreshQuestion();
                    }
                }
            });
            starContainer.addView(animationView);

            // The star box is 100dp square, shifted 25dp up and left of the star point. At a
            // density of 2, a starX of 300px gives a left margin of 300 - 50 = 250px.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(100.0f), DensityUtils.dpToPx(100.0f));
            lp.leftMargin = starX - DensityUtils.dpToPx(25.0f);
            lp.topMargin = starY - DensityUtils.dpToPx(25.0f);
            animationView.setLayoutParams(lp);
            animationView.b();
        }
    }

    /**
     * Rebuilds the views from the same task via setData and then reports onReadEnd to the listener
     * if one is set.
     */
    protected void refreshQuestion(){
        setData(question);
        if(changeNextListener != null){
            changeNextListener.onReadEnd(question);
        }
    }

    /**
     * Set by userTouchListener and read by showStarAnimation and its end listener, so a touch ends
     * the star sequence.
     */
    private boolean userTouched;

    /**
     * A touch hides the stars and refreshes at once; returning false lets the event reach other
     * handlers too.
     */
    private OnTouchListener userTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userTouched = true;
            starContainer.setVisibility(GONE);
            refreshQuestion();
            return false;
        }
    };
}
