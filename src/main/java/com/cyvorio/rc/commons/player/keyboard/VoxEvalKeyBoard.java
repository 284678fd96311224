/*
 * Implements a keyboard view that records the user reading a text, sends it to a VoiceEngine for
 * evaluation, and lets them play a reference audio or replay their recording. Three inflated
 * layouts (start, recording, loading) are swapped by setState according to EvalState, so only one
 * is attached at a time. The constructors build the views and obtain the recorder and player
 * service. loadQuestion must then supply the text and types before the start button can begin an
 * evaluation. onPlay, onPause and onStop are empty hooks fired at fixed points for subclasses to
 * forward.
 */
package com.cyvorio.rc.commons.player.keyboard;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.audio.AudioPaths;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.security.HashUtils;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.NetworkUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.playback.PlaybackCallback;
import com.cyvorio.rc.commons.voice2.AudioPermissionUtil;
import com.cyvorio.rc.commons.voice2.VoiceCallback;
import com.cyvorio.rc.commons.voice2.VoiceEngine;
import com.cyvorio.rc.commons.voice2.VoiceEngine.EvalType;
import com.cyvorio.rc.commons.voice2.VoiceStateListener;
import com.cyvorio.rc.commons.voice2.VoxResult;
import com.cyvorio.rc.commons.widgets.BoxLottieAnimationView;
import com.cyvorio.rc.commons.widgets.WordPlayView;
import com.cyvorio.rc.commons.xutils.PinyinUtils;
import com.cyvorio.rc.commons.xutils.speech.VoxEvalManager;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VoxEvalKeyBoard extends KeyBoardView implements PlaybackCallback {

    /**
     * Player service looked up by name from the app context; togglePlayback starts or resumes the
     * reference audio through it.
     */
    private RemotePlayer audioService;

    /**
     * 问题ID
     */
    private String sentenceId;

    /**
     * 音频链接
     */
    private String audioUrl;

    /**
     * When true and the play view can resume, togglePlayback resumes the current audio instead of
     * loading it again.
     */
    private boolean playPaused;


    private boolean manualStop = false;

    /**
     * When non-empty, startRecording replaces evalText with text derived from this value before
     * each evaluation.
     */
    private String wordQuestion;

    /**
     * 正在evaLuate的题目
     */
    private String evalText;

    /**
     * startRecording uses primaryType normally and switches to fallbackType whenever
     * VoxEvalManager reports extended mode.
     */
    private EvalType primaryType;
    private EvalType fallbackType;

    /**
     * 测评结果
     */
    protected VoxResult evalResult;

    /**
     * Counts started evaluations; its value is handed to setTimeout before the increment, so the
     * first attempt passes 0.
     */
    private int attemptCount;

    /**
     * 是否显示语音播放器
     */
    private boolean showPlayer;

    private long recordDuration;

    /**
     * Obtained in initViews by casting the view's context to Activity, so this view must be
     * created with an Activity context.
     */
    protected VoiceEngine recorder;

    /**
     * Matches the layout currently attached; change it only through setState so the two stay in
     * step.
     */
    protected EvalState state = EvalState.READY;

    private WordPlayView wordPlayView;

    private RelativeLayout startLayout;
    private ImageView startButton;
    private ImageView replayButton;
    private View replayingView;

    private RelativeLayout recordingLayout;
    private BoxLottieAnimationView leftWave;
    private BoxLottieAnimationView rightWave;
    protected ImageView recordStopButton;

    private RelativeLayout repeatLayout;

    public enum EvalState {
        READY, RECORDING, REPLAY
    }

    /**
     * Handed to recorder.evaluate in startRecording, while replayCallback is handed to
     * recorder.init in toggleRecording.
     */
    private VoiceCallback recordCallback = new VoiceCallback() {};

    private VoiceStateListener replayCallback = new VoiceStateListener() {


    };

    /**
     * Both constructors call initViews, so the layouts, recorder and player exist before
     * loadQuestion runs.
     */
    protected VoxEvalKeyBoard(Context context) {
        super(context);

        initViews();
    }

    public VoxEvalKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    /**
     * Stores the question and binds questionId to the recorder and the manager session, with
     * sceneId going to setSampleRate. It then clears evalResult, so the replay button is disabled
     * on the next READY until a new result arrives. Finally it configures the reference player.
     */
    public void loadQuestion(EvalType primaryType, EvalType fallbackType, String text, String url, String questionId, int sceneId, boolean isHidePlayer, boolean playPaused, long recordDuration) {
        this.primaryType = primaryType;
        this.evalText = text;
        this.audioUrl = url;
        this.showPlayer = isHidePlayer;
        this.playPaused = playPaused;
        this.recordDuration = recordDuration;
        this.sentenceId = questionId;
        this.fallbackType = fallbackType;
        recorder.setUserId(sentenceId);
        VoxEvalManager.getInstance().setSessionId(sentenceId);
        VoxEvalManager.getInstance().setSampleRate(sceneId);
        evalResult = null;

        setupWordPlay();
    }

    public void setWordQuestion(String text) {
        this.wordQuestion = text;
    }

    /**
     * The services are fetched first because the click listeners use them. setState(READY) comes
     * last because it needs the start layout and its child views to exist.
     */
    private void initViews() {
        audioService = (RemotePlayer) BaseApp.getAppContext().getSystemService("player_bus");
        recorder = VoxEvalManager.getInstance().getChineseService((Activity) getContext());
        recorder.setMode(1);

        setBackgroundColor(getResources().getColor(R.color.color_white_90));

        startLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_start, null);

        startButton = (ImageView) startLayout.findViewById(R.id.iv_keyboard_vox_start);
        replayButton = (ImageView) startLayout.findViewById(R.id.iv_keyboard_vox_start_replay);
        replayingView = startLayout.findViewById(R.id.lav_keyboard_vox_start_replaying);
        wordPlayView = (WordPlayView) startLayout.findViewById(R.id.wpv_key_board_play_audio);

        startButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Pressing start while the recorder is enabled cancels it and shows a toast. If
                // reference audio is playing, it calls audioService.play() and shows a toast. Only
                // when neither holds does it start a recording and fire onPause.
                if (recorder.isEnabled()) {
                    recorder.cancel();
                    ToastUtils.show(getContext(), "正在播放录音，请稍后再重新录制~");
                } else if (wordPlayView.playing) {
                    try {
                        audioService.play();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    ToastUtils.show(getContext(), "正在播放音频，请稍后再重新录制");
                } else {
                    startRecording();
                    onPause();
                }
            }
        });
        replayButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // onStop fires before the toggle, so listeners hear about the replay before the
                // recorder is cancelled or initialised.
                onStop();
                toggleRecording();
            }
        });

        replayingView.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Cancels or starts the recorder, then swaps the animated indicator back to the
                // replay button.
                toggleRecording();

                replayButton.setVisibility(View.VISIBLE);
                replayingView.setVisibility(View.GONE);
            }
        });

        // Same view id as replayingView, so the clickable replaying indicator is this looping
        // animation.
        BoxLottieAnimationView replayingAnimation = (BoxLottieAnimationView) startLayout.findViewById(R.id.lav_keyboard_vox_start_replaying);
        replayingAnimation.setAnimation("box/question/voice/luyin.json");
        replayingAnimation.setImageAssetsFolder("box/question/voice");
        replayingAnimation.setLooping(true);
        replayingAnimation.setScale(0.5f);
        replayingAnimation.setAutoPlay(true);


        recordingLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_recording, null);

        recordStopButton = (ImageView) recordingLayout.findViewById(R.id.iv_keyboard_vox_recording_stop);
        recordStopButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Stops capture and switches to the layout with the loading animation.
                recorder.stop();
                setState(EvalState.REPLAY);
            }
        });

        leftWave = (BoxLottieAnimationView) recordingLayout.findViewById(R.id.lav_keyboard_vox_recording_left);
        leftWave.setAnimation("lottie/vox_yinpin/yinpin.json");
        leftWave.setLooping(true);
        leftWave.setScale(0.5f);
        leftWave.setAutoPlay(true);

        rightWave = (BoxLottieAnimationView) recordingLayout.findViewById(R.id.lav_keyboard_vox_recording_right);
        rightWave.setAnimation("lottie/vox_yinpin/yinpin.json");
        rightWave.setLooping(true);
        rightWave.setScale(0.5f);
        rightWave.setAutoPlay(true);


        repeatLayout = (RelativeLayout) View.inflate(getContext(), R.layout.keyboard_vox_repeat, null);

        BoxLottieAnimationView repeatingAnimation = (BoxLottieAnimationView) repeatLayout.findViewById(R.id.lav_keyboard_vox_repeating);
        repeatingAnimation.setAnimation("lottie/vox_loading/jiazai.json");
        repeatingAnimation.setImageAssetsFolder("lottie/vox_loading/images");
        repeatingAnimation.setLooping(true);
        repeatingAnimation.setScale(0.5f);
        repeatingAnimation.setAutoPlay(true);

        setState(EvalState.READY);
    }

    /**
     * Does nothing when showPlayer is false. Otherwise an empty URL hides the view, but the click
     * listener is attached either way.
     */
    private void setupWordPlay() {
        if (showPlayer) {
            if (TextUtils.isEmpty(audioUrl)) {
                wordPlayView.setVisibility(View.GONE);
            } else {
                wordPlayView.setVisibility(View.VISIBLE);
                wordPlayView.setAudioUrl(audioUrl);
                wordPlayView.setPaused(playPaused);
            }
            wordPlayView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);

                    togglePlayback();
                }
            });
        }
    }

    /**
     * Without a network it only shows a toast. Otherwise it cancels an enabled recorder first so
     * recording and playback don't overlap. It then resumes a paused track or plays the URL with a
     * cache file named after the URL's hash plus ".mp3" in the audio directory.
     */
    private void togglePlayback() {
        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext())) {
            ToastUtils.show(getContext(), "无网络，请稍后再试！");
        } else {
            if (recorder.isEnabled()) {
                recorder.cancel();
            }
            if (playPaused && wordPlayView.canResume()) {
                try {
                    audioService.play();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                File file = new File(AudioPaths.getAudioDir(), HashUtils.hash(audioUrl) + ".mp3");
                try {
                    audioService.play(new Song(true, audioUrl, file.getAbsolutePath()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Detaches all children before adding one layout, so exactly one of the three layouts is
     * shown. READY also enables replay only when a result exists, resets the replaying indicator,
     * fires onPlay and resets the play view.
     */
    public void setState(EvalState state) {
        this.state = state;

        removeAllViews();

        switch (state) {
            case READY:
                addView(startLayout);
                replayButton.setEnabled(evalResult != null);
                replayButton.setVisibility(View.VISIBLE);
                replayingView.setVisibility(View.GONE);

                onPlay();
                wordPlayView.reset();
                break;
            case RECORDING:
                addView(recordingLayout);

                break;
            case REPLAY:
                addView(repeatLayout);
                break;
        }
    }

    /**
     * Runs its guards in order (network, microphone, recorder readiness, non-empty evalText), and
     * the first that fails shows a toast and starts nothing. A zero music volume only warns and
     * does not stop the recording.
     */
    private void startRecording() {
        if (!NetworkUtils.isNetworkConnected(BaseApp.getAppContext())) {
            ToastUtils.show(getContext(), "无网络，请稍后再试！");
        } else if (!AudioPermissionUtil.isMicrophoneAvailable()) {
            ToastUtils.show(getContext(), "已禁止录音权限");
        } else if (!recorder.isReady()) {
            ToastUtils.show(getContext(), "出了点小问题，退出后再试一次吧");
        } else if (TextUtils.isEmpty(evalText)) {
            ToastUtils.show(getContext(), "没有测评单词或句子");
        } else {
            AudioManager audioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
            int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int volumeMax = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            Logger2.debug("VoxEvalKeyBoard", "volume: " + volume + ",volumeMax: " + volumeMax);
            if (volume == 0) {
                ToastUtils.show(getContext(), "手机音量过小，请增大音量");
            }
            manualStop = false;
            resetState();


            EvalType cnEvalType = VoxEvalManager.getInstance().isExtended() ? fallbackType : primaryType;
            // Extended mode evaluates only the first character, so "abc" gives "a". Otherwise the
            // text inside parentheses gets tone numbers, so "x(ab)y" passes "ab" to
            // appendToneNumber.
            if (!TextUtils.isEmpty(wordQuestion)) {
                if (VoxEvalManager.getInstance().isExtended()) {
                    evalText = String.valueOf(wordQuestion.charAt(0));
                } else {
                    evalText = PinyinUtils.getInstance().appendToneNumber(extractInParentheses(wordQuestion));
                }
            }
            recorder.evaluate(getContext(), cnEvalType, recordDuration, evalText, recordCallback);
            // These settings are applied after evaluate starts; attemptCount reaches setTimeout
            // before the increment, so the second attempt passes 1.
            VoxEvalManager.getInstance().setTimeout(attemptCount);
            // Passes "1" in extended mode and "0" otherwise.
            VoxEvalManager.getInstance().setServerUrl(VoxEvalManager.getInstance().isExtended() ? "1" : "0");
            VoxEvalManager.getInstance().setUserName(cnEvalType.toString());
            attemptCount++;
        }

    }

    /**
     * If reference audio is playing, it first calls audioService.play(). It then cancels an
     * enabled recorder and returns false, or initialises it with replayCallback and returns true.
     */
    private boolean toggleRecording() {
        if (wordPlayView.playing) {
            try {
                audioService.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (recorder.isEnabled()) {
            recorder.cancel();
            return false;
        } else {
            recorder.init(getContext(), replayCallback);
            return true;
        }
    }

    /**
     * These three hooks are empty here; VoiceKeyBoard overrides them to forward to its listener.
     */
    @Override
    public void onPlay() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

    }

    /**
     * The lookbehind matches each run of non-')' characters right after a '(', and all the matches
     * are concatenated. For example, "a(bc)d(ef)" gives "bcef", an unclosed "a(bc" gives "bc", and
     * text with no '(' gives "".
     */
    private String extractInParentheses(String text) {
        StringBuffer sb = new StringBuffer();
        Pattern pattern = Pattern.compile("(?<=\\()[^\\)]+");
        Matcher matcher = pattern.matcher(text);
        while (matcher.find()) {
            sb.append(matcher.group());
        }
        return sb.toString();
    }

    /**
     * Called by startRecording just before each evaluation begins.
     */
    private void resetState() {

    }
}
