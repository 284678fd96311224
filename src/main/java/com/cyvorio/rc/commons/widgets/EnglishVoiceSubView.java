/*
 * Binds one ReadingTask to a card that plays the reference audio, records the learner, starts
 * evaluation of the recording and shows the resulting score. setData fills in the texts, score
 * icon and avatar and resets the voice controls. onClick then sends button taps to playAudio,
 * stopPlayer, startRecord or stopRecording. Playback goes through the shared RemotePlayer fetched
 * in onFinishInflate, and playStatus records which url this view started, so isSongAccepted can
 * ignore other songs and updatePlayView can animate the right button. The isStopped, pendingResume
 * and recording flags let reset and window detachment halt playback and release the player
 * listener.
 */
package com.cyvorio.rc.commons.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.lanvatia.cube.pattern.RefText;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.NetworkUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.adapter.EnglishVoiceAdapter;
import com.cyvorio.rc.commons.question.ReadingTask;
import com.cyvorio.rc.commons.voice.AudioDownloadHelper;
import com.cyvorio.rc.commons.voice.IndexCallback;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.commons.xutils.TextStyleUtils;

import java.util.HashMap;

public class EnglishVoiceSubView extends EnBaseVoiceView implements View.OnClickListener {

    private static final String logTag = EnglishVoiceSubView.class.getSimpleName();
    private final String ruleGuideSpKey = "sp_english_rule_guide";
    protected Context context;

    protected TextView englishContentText;
    private TextView chineseContentText;
    protected RelativeLayout voiceControlLayout;
    protected ImageView playOriginButton;
    private AnimationDrawable playOriginAnimation;
    protected ImageView recordButton;
    protected ImageView playRecordButton;
    private LottieAnimationView recordPlayAnim;

    private LottieAnimationView firstWaveAnim;
    private LottieAnimationView secondWaveAnim;
    protected LottieAnimationView loadingAnim;
    protected LinearLayout recordingLayout;
    private ImageView stopRecordButton;

    protected ReadingTask questionData;
    protected ReadingTask.ReadingDetail questionItem;
    /**
     * Shared player taken from the app context; the status listener registered on it is removed on
     * detach, or later in onPlaying when playback was still pending.
     */
    private RemotePlayer playerService;
    private boolean isExam;

    private TextView matchScoreText;
    private ImageView scoreImage;
    private TextView indexText;

    /**
     * Which audio this view last asked to play: 1 for questionItem.audioUrl, 2 for the recording
     * at questionData.statusText, 0 after stopPlayer.
     */
    private int playStatus;
    /**
     * Zero-based index and total from setProgressText, kept so onRecordStart and refreshData can
     * reuse them.
     */
    private int playIndex;
    private int playTotal;
    /**
     * Set on detach while playState is 1, 2 or 3, so the player listener stays registered until
     * onPlaying stops that playback and removes it.
     */
    protected boolean pendingResume;
    private ImageView headPhotoImage;
    private View contentMaskView;
    private EnglishVoiceAdapter.RecordStateListener recordStateListener;
    private IndexCallback statusListener;

    /**
     * Cleared by setIsShowScore to hide the score icon; shouldShowScore also hides it for items
     * whose extra is 5.
     */
    private boolean showScore = true;


    public EnglishVoiceSubView(Context context) {
        super(context);
        this.context = context;
    }

    public EnglishVoiceSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setIsExam(boolean isExam) {
        this.isExam = isExam;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The service is looked up by the name player_bus and cast directly; the listener added
        // here is removed in onDetachedFromWindow or onPlaying.
        playerService = (RemotePlayer) BaseApp.getAppContext()
                .getSystemService("player_bus");
        playerService.getCallbacks().addListener(playStatusListener);

        scoreImage = (ImageView) findViewById(R.id.iv_score);
        headPhotoImage = (ImageView) findViewById(R.id.iv_head_photo);
        englishContentText = (TextView) findViewById(R.id.tv_question_english_content);
        contentMaskView = findViewById(R.id.view_content_mask);
        chineseContentText = (TextView) findViewById(R.id.tv_question_chinese_content);
        voiceControlLayout = (RelativeLayout) findViewById(R.id.layout_voice_control);
        playOriginButton = (ImageView) findViewById(R.id.btn_play_origin);
        // Read before setImageResource replaces the image, so the field keeps the layout's
        // original drawable for updatePlayView to swap back in while audio plays.
        playOriginAnimation = (AnimationDrawable) playOriginButton.getDrawable();
        playOriginButton.setImageResource(R.drawable.selector_english_voice_play_origin);

        recordButton = (ImageView) findViewById(R.id.btn_record);
        playRecordButton = (ImageView) findViewById(R.id.btn_play_record);
        firstWaveAnim = (LottieAnimationView) findViewById(R.id.anim_view_1);
        secondWaveAnim = (LottieAnimationView) findViewById(R.id.anim_view_2);
        recordPlayAnim = (LottieAnimationView) findViewById(R.id.anim_paly_record);
        loadingAnim = (LottieAnimationView) findViewById(R.id.anim_loading);
        firstWaveAnim.setScale(0.5f);
        secondWaveAnim.setScale(0.5f);
        recordPlayAnim.setScale(0.5f);
        loadingAnim.setScale(0.5f);
        recordingLayout = (LinearLayout) findViewById(R.id.layout_recording);
        stopRecordButton = (ImageView) findViewById(R.id.btn_stop_record);
        indexText = (TextView) findViewById(R.id.tv_number_index);
        matchScoreText = (TextView) findViewById(R.id.match_score_txt);

        // All five listeners lead to onClick, which switches on the view id.
        playOriginButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        playRecordButton.setOnClickListener(this);
        recordPlayAnim.setOnClickListener(this);
        stopRecordButton.setOnClickListener(this);
    }

    public void setData(ReadingTask item) {
        // A null item is ignored and leaves the previous binding in place.
        if (item != null) {
            if(isSpecialQuestion(item)){
                indexText.setVisibility(INVISIBLE);
            }else {
                indexText.setVisibility(VISIBLE);
            }
            questionData = item;
            questionItem = item.detail;
            // Clearing isStopped and pendingResume lets autoPlayOrigin and onPlaying act again for
            // the new item.
            isStopped = false;
            pendingResume = false;
            chineseContentText.setText(questionItem.chineseText);
            resetVoiceUi();
            englishContentText.setVisibility(VISIBLE);
            englishContentText.setText(questionItem.englishRead);
            // An empty statusCode hides the score and disables playRecordButton; otherwise the
            // score branch below runs.
            if (TextUtils.isEmpty(item.statusCode)) {
                scoreImage.setVisibility(GONE);
                playRecordButton.setEnabled(false);
                matchScoreText.setAlpha(0);
                matchScoreText.setText("");
            } else {
                if (shouldShowScore(item)) {
                    scoreImage.setVisibility(VISIBLE);
                }
                matchScoreText.setAlpha(0);
                if (isExam) {
                    scoreImage.setImageResource(R.drawable.icon_en_record_finished);
                } else {
                    //角色扮演隐藏得分
                    if (isSpecialQuestion(item)) {
                        scoreImage.setVisibility(GONE);
                        matchScoreText.setAlpha(1);
                        matchScoreText.setText(item.kind + "分");
                        // For example kind 60 gives the blue background and kind 54 the red one.
                        matchScoreText.setBackgroundResource(item.kind >= 55 ? R.drawable.icon_en_role_score_blue : R.drawable.icon_en_role_score_red);
                        TextStyleUtils.setScoreText(englishContentText, questionItem.englishRead, item.count);
                    } else {
                        // Thresholds are checked from the top: kind 95 gives the good icon, 90
                        // falls to fine, 80 and 55 both give pass, and 54 gives unpass.
                        if (item.kind > 90) {
                            scoreImage.setImageResource(R.drawable.icon_voice_score_good);
                        } else if (item.kind > 80) {
                            scoreImage.setImageResource(R.drawable.icon_voice_score_fine);
                        } else if (item.kind >= 55) {
                            scoreImage.setImageResource(R.drawable.icon_voice_score_pass);
                        } else {
                            scoreImage.setImageResource(R.drawable.icon_voice_score_unpass);
                        }
                        TextStyleUtils.setScoreText(englishContentText, questionItem.englishRead, item.label);
                    }
                }
                playRecordButton.setEnabled(true);
            }
            ImageHelper.getInstance().displayImage(questionItem.roleImage, new CircleImageViewTarget(headPhotoImage), R.drawable.icon_english_voice_default_head);
            // Resetting playState and the play icons keeps the previous item's playback state from
            // carrying over to this binding.
            playState = 0;
            updatePlayView(false);
        }
    }

    /**
     * Returns the card to its idle layout; the English text itself is made visible again by
     * setData, not here.
     */
    protected void resetVoiceUi() {
        voiceControlLayout.setVisibility(VISIBLE);
        recordingLayout.setVisibility(INVISIBLE);
        loadingAnim.setVisibility(GONE);
        recordButton.setEnabled(true);
        isRecording = false;
        if (contentMaskView != null) {
            contentMaskView.setVisibility(GONE);
        }
    }


    /**
     * Items whose extra is 5 hide the progress index, and setData gives them the numeric score
     * badge instead of the icon.
     */
    private boolean isSpecialQuestion(ReadingTask item) {
        return item.extra == 5;
    }

    private boolean shouldShowScore(ReadingTask item) {
        return showScore && !isSpecialQuestion(item);
    }


    public void setProgressText(int currIndex, int total) {
        playIndex = currIndex;
        playTotal = total;
        // currIndex is zero-based: currIndex 0 and total 5 render as 1/5, with the 1 in the blue
        // font colour.
        Spanned text = Html.fromHtml("<font color='#4faaff'>" + (currIndex + 1) + "</font>/" + total);
        indexText.setText(text);
    }


    /**
     * Plays the question audio only when statusCode is empty, the view is not stopped and typeCode
     * is not 19; setData must have set questionData first.
     */
    public void autoPlayOrigin() {
        if (TextUtils.isEmpty(questionData.statusCode)) {
            if (!isStopped) {
                if (questionData.typeCode != 19) {
                    playAudio(1, questionItem.audioUrl);
                }
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Taps before setData has bound an item do nothing.
        if (questionItem == null) {
            return;
        }
        if (R.id.btn_play_origin == v.getId()) {
            // When playState is 4 the same button stops the player instead of starting the
            // reference audio again.
            if (4 == playState) {
                stopPlayer();
            } else {
                playAudio(1, questionItem.audioUrl);
            }
        } else if (R.id.btn_record == v.getId()) {
            // Both the base state and the local flag are checked, so a second tap during recording
            // is ignored; any running playback is stopped before recording starts.
            if (state == VoiceState.RECORDING || isRecording) {
                return;
            }
            if (4 == playState) {
                stopPlayer();
            }
            if (checkRecordPermission(context)) {
                // Without an evaluation text in questionData.name, a toast is shown and nothing
                // else changes.
                if (TextUtils.isEmpty(questionData.name)) {
                    ToastUtils.showShortToast(context, "没有测评单词或句子");
                    return;
                }
                // isRecording is set before startRecord so that repeated taps are rejected by the
                // check above, even before the base class switches state.
                isRecording = true;
                voiceControlLayout.setVisibility(INVISIBLE);
                recordingLayout.setVisibility(VISIBLE);
                firstWaveAnim.setScale(0.5f);
                secondWaveAnim.setScale(0.5f);
                // For typeCode 20 the English sentence is hidden behind the mask during recording;
                // resetVoiceUi removes the mask and setData shows the text again.
                if (questionData.typeCode == 20) {
                    englishContentText.setVisibility(INVISIBLE);
                    contentMaskView.setVisibility(VISIBLE);
                }
                startRecord();
            }
        } else if (R.id.btn_play_record == v.getId()) {
            if (4 == playState) {
                stopPlayer();
            } else {
                // Plays the learner's recording, whose url is kept in questionData.statusText.
                playAudio(2, questionData.statusText);
            }
        } else if (R.id.anim_paly_record == v.getId()) {
            if (4 == playState) {
                stopPlayer();
            }
        } else if (R.id.btn_stop_record == v.getId()) {
            stopRecording();
        }
    }

    /**
     * Switches to the loading state and keeps the record button disabled until setData or
     * resetVoiceUi runs again, then asks the evaluator to stop.
     */
    protected void stopRecording() {
        voiceControlLayout.setVisibility(VISIBLE);
        recordingLayout.setVisibility(INVISIBLE);
        loadingAnim.setVisibility(VISIBLE);
        recordButton.setEnabled(false);
        if (4 == playState) {
            stopPlayer();
        }
        stopEvaluation();
    }

    @Override
    public synchronized void onRecordStart() {

        notifyStatusPrepare();

        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        int volumeMax = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        Logger2.info(logTag, "volume: " + volume + ",volumeMax: " + volumeMax);

        if (volume == 0) {
            ToastUtils.showShortToast(context, "手机音量过小，请增大音量");
        }

        if (TextUtils.isEmpty(questionItem.englishRead)) {
            ToastUtils.showShortToast(getContext(), "没有测评单词或句子");
            return;
        }
        // isCanceled is cleared for this new evaluation; reset sets it back to true when it
        // cancels one.
        this.isCanceled = false;
        setProgressText(playIndex, playTotal);
        startEvaluation(null, questionItem.englishRead);
    }

    /**
     * Tags the evaluation with the section id before starting it; exceptions from startEvaluate
     * are printed and not rethrown.
     */
    protected void startEvaluation(RefText refText, String text) {
        evaluator.setQuestionId(this.questionData.sectionId);
        try {
            evaluator.startEvaluate(context,
                evaluateConfig, text, evaluateListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Only songs started by this view for the current play type are handled
    @Override
    protected boolean isSongAccepted(Song song) {
        // playStatus 0 means this view has nothing playing, so every song is rejected; for 1 or 2
        // the song url must equal the url playAudio was given for that type.
        if (song == null || playStatus == 0) {
            return false;
        }
        if (playStatus == 1 && !song.getUrl().equals(
                questionItem.audioUrl)) {
            return false;
        } else if (playStatus == 2 && !song.getUrl().equals(
                questionData.statusText)) {
            return false;
        }
        return super.isSongAccepted(song);
    }

    @Override
    protected void onPlaying() {
        // A song that starts after reset or during recording is stopped at once; if detachment
        // left pendingResume set, this is also where the player listener is finally removed.
        if (isStopped || state == VoiceState.RECORDING) {
            stopPlayer();
            if (pendingResume && playerService != null) {
                pendingResume = false;
                playerService.getCallbacks().removeListener(playStatusListener);
            }
        } else {
            // The icon change is posted through ThreadUtils rather than run inline.
            ThreadUtils.post(new Runnable() {
                public void run() {
                    updatePlayView(true);
                }
            });

        }

    }

    @Override
    protected void reportSongPlay(Song song) {
        // Values are prefixed with an empty string, so a null url becomes the text null instead of
        // failing.
        HashMap<String, String> map = new HashMap<>();
        map.put("questionId", "" + questionData.sectionId);
        map.put("playUrl", "" + song.getUrl());
        StatLogger.logEvent("8038", map, false);
    }

    @Override
    protected void onPlayFinished() {
        updatePlayView(false);
        notifyStatusStop();
    }

    protected void updatePlayView(boolean isPlaying) {
        Logger2.debug(logTag, "isPlaying:" + isPlaying + ",playStatus:" + playStatus);
        // With isPlaying true only the button matching playStatus changes, and nothing changes
        // when playStatus is 0; with false both buttons are restored whatever playStatus is.
        if (isPlaying) {
            if (playStatus == 1) {
                if(playOriginAnimation != null) {
                    playOriginButton.setImageDrawable(playOriginAnimation);
                    // The isRunning check keeps repeated playing callbacks from restarting the
                    // frame animation.
                    if (!playOriginAnimation.isRunning()) {
                        playOriginAnimation.start();
                    }
                }
            } else if (playStatus == 2) {
                playRecordButton.setVisibility(GONE);
                recordPlayAnim.setScale(0.5f);
                recordPlayAnim.setVisibility(VISIBLE);
            }
        } else {
            if (playOriginAnimation != null) {
                if (playOriginAnimation.isRunning()) {
                    playOriginAnimation.stop();
                }
                playOriginButton.setImageResource(R.drawable.selector_english_voice_play_origin);
            }
            playRecordButton.setVisibility(VISIBLE);
            recordPlayAnim.setVisibility(GONE);
        }
    }


    public void stopEvaluation() {
        if (evaluator != null) {
            evaluator.stopEvaluate();
        }
    }

    /**
     * Sets isStopped first so autoPlayOrigin and any playback that starts late are blocked, then
     * cancels a running evaluation by marking it canceled and returning to READY; isStopped stays
     * set until the window becomes visible again.
     */
    public void reset() {
        isStopped = true;
        stopPlayer();
        if (state != VoiceState.READY) {
            if (evaluator != null) {
                isCanceled = true;
                evaluator.stopEvaluate();
                setState(VoiceState.READY);
            }
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            isStopped = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // States 1, 2 and 3 defer listener removal to onPlaying through pendingResume; in any
        // other state the listener is removed now.
        if (playState == 1 || playState == 2 || playState == 3)
            pendingResume = true;

        if (!pendingResume) {
            if (playerService != null) {
                playerService.getCallbacks().removeListener(playStatusListener);
            }
        }
    }

    public void playAudio(int type, String url) {
        //判断是否是静音模式
        if (TextStyleUtils.isRingerMuted(context)) {
            ToastUtils.showShortToast(getContext(), "当前为静音模式");
            return;
        }
        // The network check runs even when the file is already cached, so cached audio also needs
        // a connection.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            ToastUtils.showShortToast(getContext(), "网络不好，请检查网络");
            return;
        }

        // playStatus is set before playSong so that isSongAccepted can match the callbacks for
        // this url.
        notifyStatusStart();
        playStatus = type;
        if (questionItem != null) {
            Song song = null;
            // With an empty url the start notice and playStatus change still happen, but no song
            // is sent to the player.
            if (!TextUtils.isEmpty(url)) {
                // A downloaded url plays from its cache path with the first Song flag false;
                // otherwise the flag is true and the local path is empty.
                if (AudioDownloadHelper.getInstance().isDownloaded(url)) {
                    song = new Song(false, url,
                            FileUtils.getCacheFilePath(url));
                } else {
                    song = new Song(true, url, "");
                }
                try {
                    playerService.playSong(song);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void stopPlayer() {
        // Clearing playStatus first makes isSongAccepted reject any callbacks that arrive while
        // the player stops.
        playStatus = 0;
        if (playerService != null) {
            try {
                playerService.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        playState = 0;
        updatePlayView(false);
    }

    public void setRecordStateListener(EnglishVoiceAdapter.RecordStateListener listener) {
        this.recordStateListener = listener;
    }

    private RelativeLayout starContainer;
    private int starCount;
    private int startX;
    private int startY;
    private boolean userTouched;

    /**
     * Rebinds the current question and reports playIndex to the record state listener.
     */
    protected void refreshData() {
        setData(questionData);
        if (recordStateListener != null) {
            recordStateListener.onRecordStateChanged(playIndex);
        }
    }

    /**
     * Any touch cancels the star animation and refreshes the card; returning false leaves the
     * event unconsumed.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userTouched = true;
            starContainer.setVisibility(GONE);
            refreshData();
            return false;
        }
    };


    /**
     * Each finished AnimatorSet removes the star view targeted by its mPointF animator, and the
     * fifth completed set starts the final animation; starCount only grows, so the equality fires
     * once.
     */
    private Animator.AnimatorListener starAnimListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            for (Animator aniator : ((AnimatorSet) animation).getChildAnimations()) {
                if (((ObjectAnimator) aniator).getPropertyName().equals("mPointF")) {
                    View star = (View) ((ObjectAnimator) aniator).getTarget();
                    starContainer.removeView(star);
                }
            }
            starCount++;

            if (starCount == 5) {
                showStarAnimation();
            }
        }
    };

    /**
     * Skipped once the user has touched; otherwise adds a 100dp square Lottie view whose top-left
     * sits 25dp left of startX and above startY, for example startX 300 with dip2px(25) of 75
     * gives leftMargin 225.
     */
    private void showStarAnimation() {
        if (!userTouched) {
            LottieAnimationView starsAnim = new LottieAnimationView(context.getApplicationContext());
            starsAnim.setAnimation("lottie/xingxing/xingxing.json");
            starsAnim.setImageAssetsFolder("lottie/xingxing/images");
            starsAnim.b(false);
            starsAnim.setScale(0.5f);
            starsAnim.a(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // The touch listener may already have hidden the stars and refreshed, so
                    // userTouched is checked again here.
                    if (!userTouched) {
                        starContainer.setVisibility(GONE);
                        refreshData();
                    }
                }
            });
            starContainer.addView(starsAnim);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DensityUtils.dip2px(100), DensityUtils.dip2px(100));
            params.leftMargin = startX - DensityUtils.dip2px(25);
            params.topMargin = startY - DensityUtils.dip2px(25);
            starsAnim.setLayoutParams(params);
            starsAnim.b();
        }
    }

    /**
     * Codes sent to IndexCallback: 1 when playAudio starts, 2 when playback finishes, 3 when
     * recording is prepared.
     */
    private void notifyStatusStart() {
        if (statusListener != null) {
            statusListener.onIndexChanged(1);
        }
    }

    private void notifyStatusStop() {
        if (statusListener != null) {
            statusListener.onIndexChanged(2);
        }
    }

    private void notifyStatusPrepare() {
        if (statusListener != null) {
            statusListener.onIndexChanged(3);
        }
    }

    public void setStatusListener(IndexCallback listener){
        this.statusListener = listener;
    }

    /**
     * Affects only the next setData call; the score icon already shown is left as it is.
     */
    public void setIsShowScore(boolean show){
        this.showScore = show;
    }


}
