/*
 * Shows one English reading item and drives three actions on it: playing the original audio,
 * recording the learner for evaluation, and replaying that recording. The item's text is Chinese
 * and English, plus the earlier score if there is one. Playback goes through a RemotePlayer
 * fetched in onFinishInflate. matchesPlayEvent filters its callbacks by playStatus, and
 * onPlaybackStarted and onPlaybackFinished turn them into button changes through updatePlayState.
 * Recording starts from onClick, evaluation from startEvaluation, and stopRecording returns to the
 * control row. setData must run before playOrigin or any evaluation, since those read data and
 * currentItem without a null check.
 */
package com.cyvorio.rc.commons.widgets;

import com.cyvorio.rc.commons.service.RecordingStates.RecordState;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.support.v4.content.ContextCompat;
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
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.NetworkUtils;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.adapter.EnglishVoiceAdapter;
import com.cyvorio.rc.commons.question.ReadingTask;
import com.cyvorio.rc.commons.voice2.AudioPermissionUtil;
import com.cyvorio.rc.commons.voice.AudioDownloadHelper;
import com.cyvorio.rc.commons.voice.IndexCallback;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.commons.xutils.TextStyleUtils;

import java.util.HashMap;

/**
 * 英语朗读组件子View(匹配测试)
 */
public class EnglishMatchVoiceSubView extends EnBaseVoiceView implements
		View.OnClickListener {
	private static final String logTag = EnglishMatchVoiceSubView.class
			.getSimpleName();

	/**
	 * Kept from the constructor and used for strings, toasts, drawables and the audio system
	 * service.
	 */
	protected Context context;
	protected RelativeLayout controlLayout;

	protected ImageView originPlayButton;
	protected ImageView recordButton;
	protected LottieAnimationView loadingAnim;
	private View voiceContainer;

	private ImageView scoreBackground;
	private LottieAnimationView leftAnimView, rightAnimView;

	protected ImageView playRecordButton;
	private LottieAnimationView recordAnimView;
	protected LinearLayout recordingLayout;
	private ImageView stopRecordButton;

	// 得分显示相关
	private TextView scoreText;
	protected TextView englishContent;
	protected ReadingTask data;
    /**
     * The detail part of data. It is null until setData runs, and onClick returns early while it
     * is null.
     */
    protected ReadingTask.ReadingDetail currentItem;

	/**
	 * Cleared by setData and whenever the window becomes visible. While it is true,
	 * onPlaybackStarted stops any playback that begins instead of showing it.
	 */
	protected boolean autoPlayed;
	/**
	 * Set on detach when status is 1, 2 or 3, so the player callback stays registered.
	 * onPlaybackStarted clears it and unregisters the callback.
	 */
	protected boolean resumeOnAttach;
	private boolean guideDismissed;
	/**
	 * Passed back to recordStateListener when reloadCurrentData runs.
	 */
	private int index;

	private AnimationDrawable playOriginAnim;

	private TextView chineseContent;
	private RelativeLayout starLayer;
	private View starPlaceholder;

	/** 当前播放状态 */
	private int playStatus = 0;
	/**
	 * Looked up from the application context under "player_bus". It stays null in edit mode, and
	 * playerCallback is added to it only once, in onFinishInflate.
	 */
	private RemotePlayer playerService;
	/** 星星起点X坐标 */
	private int starX;
	/** 星星起点Y坐标 */
	private int starY;
	/** 动画结束个数 */
	private int animEndCount;

	/** 状态监听 */
	private IndexCallback statusListener;
	/** 语音作答状态监听 */
	private EnglishVoiceAdapter.RecordStateListener recordStateListener;

	/** true表示当前是阅读测试 */
	private boolean isExam;
	private final String ruleGuideKey = "sp_english_rule_guide";

	public EnglishMatchVoiceSubView(Context context) {
		super(context);
		this.context = context;
	}

	public EnglishMatchVoiceSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 设置是否是阅读测试
	 */
	public void setIsExam(boolean isExam) {
		this.isExam = isExam;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		if (!isInEditMode()) {
			// The player is skipped in the layout editor, where the app context and service are
			// not available.
			playerService = (RemotePlayer) BaseApp.getAppContext()
					.getSystemService("player_bus");
			if (playerService != null) {
				playerService.getCallbacks().addCallback(playerCallback);
			}
		}
		// 得分背景图
		scoreBackground = (ImageView) findViewById(R.id.iv_match_voice_score_bg);
		// 语音播放、录制容器
		voiceContainer = findViewById(R.id.layout_voice_container);
		// 英文内容
		englishContent = (TextView) findViewById(R.id.tv_question_english_content);
		// 中文内容
		chineseContent = (TextView) findViewById(R.id.tv_question_chinese_content);

		controlLayout = (RelativeLayout) findViewById(R.id.rl_match_voice_control);
		originPlayButton = (ImageView) findViewById(R.id.iv_match_voice_origin_play);
		recordButton = (ImageView) findViewById(R.id.iv_match_voice_record);
		playRecordButton = (ImageView) findViewById(R.id.btn_play_record);
		leftAnimView = (LottieAnimationView) findViewById(R.id.anim_view_left);
		rightAnimView = (LottieAnimationView) findViewById(R.id.anim_view_right);
		recordAnimView = (LottieAnimationView) findViewById(R.id.anim_paly_record);
		loadingAnim = (LottieAnimationView) findViewById(R.id.anim_loading);
		recordingLayout = (LinearLayout) findViewById(R.id.ll_match_recording);
		stopRecordButton = (ImageView) findViewById(R.id.btn_stop_record);
		scoreText = (TextView) findViewById(R.id.match_score_txt);
		starPlaceholder = findViewById(R.id.v_star_placeholder);
		// The steps below use drawables and Lottie views that edit mode does not need, so it stops
		// after the lookups.
		if (isInEditMode()) {
			return;
		}
		// One AnimationDrawable instance is swapped onto originPlayButton while the original audio
		// plays, and swapped back by updatePlayState(false).
		playOriginAnim = (AnimationDrawable) ContextCompat.getDrawable(context,R.drawable.en_match_voice_play_origin_anim);
		originPlayButton.setImageResource(R.drawable.selector_english_voice_play_origin);
		leftAnimView.setScale(0.5f);
		rightAnimView.setScale(0.5f);
		recordAnimView.setScale(0.5f);
		loadingAnim.setScale(0.5f);
		originPlayButton.setOnClickListener(this);
		recordButton.setOnClickListener(this);
		playRecordButton.setOnClickListener(this);
		recordAnimView.setOnClickListener(this);
		stopRecordButton.setOnClickListener(this);

	}

    public void setData(ReadingTask data) {
        // A null task is ignored, which leaves the previous item's UI and state in place.
        if (data == null) {
            return;
        }

		this.data = data;
        currentItem = data.detail;
        autoPlayed = false;
		resumeOnAttach = false;
		// resetRecordUi runs here so that a view reused for a new item starts with the control row
		// shown, the record button enabled and evaluating false.
		chineseContent.setText(currentItem.chineseText);

		resetRecordUi();
		englishContent.setVisibility(View.VISIBLE);
		englishContent.setText(currentItem.englishRead);
		// An empty statusCode means no earlier answer: replaying the recording is disabled and the
		// score is hidden.
		if (TextUtils.isEmpty(data.statusCode)) {
			playRecordButton.setEnabled(false);
			scoreText.setAlpha(0f);
			scoreText.setText("");
			scoreBackground.setVisibility(View.GONE);
		} else {
			scoreBackground.setVisibility(View.VISIBLE);
			scoreText.setAlpha(0f);
            // extra 5 and 8 both show the numeric score from kind, with a blue background at 55 or
            // more and red below. For example, kind 55 is blue and 54 is red. They differ only in
            // whether the word styling comes from count or label.
            if (data.extra == 5) {
                scoreText.setAlpha(1f);
                scoreText.setText(context.getString(R.string.en_match_score,data.kind));
                scoreBackground.setBackgroundResource(data.kind >= 55 ? R.drawable.icon_eng_match_scroe_blue : R.drawable.icon_eng_match_scroe_red);
                TextStyleUtils.setScoreText(englishContent,currentItem.englishRead,data.count);
            }else if (data.extra == 8) {
                scoreText.setAlpha(1f);
                scoreText.setText(context.getString(R.string.en_match_score,data.kind));
                scoreBackground.setBackgroundResource(data.kind >= 55 ? R.drawable.icon_eng_match_scroe_blue : R.drawable.icon_eng_match_scroe_red);
                TextStyleUtils.setScoreText(englishContent,currentItem.englishRead,data.label);
            }else {
                TextStyleUtils.setScoreText(englishContent,currentItem.englishRead,data.label);
            }
            playRecordButton.setEnabled(true);
		}

		// Resets the inherited status so a new item starts in the non-playing state that onClick
		// tests against 4.
		status = 0;
		updatePlayState(false);
	}

	/** 自动播放原音 */
	public void playOrigin() {
		// Plays only when there is no earlier answer and the item has not auto-played. typeCode 19
		// never auto-plays.
		if (TextUtils.isEmpty(data.statusCode) && !autoPlayed) {
			if (data.typeCode != 19) {
				playAudio(1, currentItem.audioUrl);
			}
		}
	}

	public void setVoiceControlMarginTop(int topMargin) {
		((RelativeLayout.LayoutParams) voiceContainer.getLayoutParams()).topMargin = topMargin;
	}

	@Override
	public void onClick(View v) {
		if (currentItem == null) {
			return;
		}
		if (R.id.iv_match_voice_origin_play == v.getId()) {
			// The same button toggles: while status is 4 a tap stops playback, otherwise it starts
			// the original audio as type 1.
			if (4 == status) {
				stopPlayback();
			} else {
				playAudio(1, currentItem.audioUrl);
			}
		} else if (R.id.iv_match_voice_record == v.getId()) {
			// Taps are ignored while recording or while an evaluation is in progress, so recording
			// cannot be started twice.
			if (recordState == RecordState.RECORDING || evaluating) {
				return;
			}
			if (4 == status) {
				stopPlayback();
			}

			// The checks run in order and only the first failure is toasted: network for the view
			// context, network for the app context, microphone, engine readiness, then a non-empty
			// data.name.
			if (!NetworkUtils.isNetworkAvailable(context)) {
				ToastUtils.showToast(getContext(), "网络不好，请检查网络");
			} else if (!NetworkUtils.isNetworkAvailable(BaseApp.getAppContext())) {
				ToastUtils.showToast(getContext(), "无网络，请稍后再试！");
			} else if (!AudioPermissionUtil.isMicrophoneAvailable()) {
				ToastUtils.showToast(getContext(), "已禁止录音权限");
			} else if (!voiceEngine.isReady()) {
				ToastUtils.showToast(getContext(), "出了点小问题，退出后再试一次吧");
			} else if (TextUtils.isEmpty(data.name)) {
				ToastUtils.showToast(context, "没有测评单词或句子");
			} else {
				// evaluating is set before the UI swap so further record taps are rejected.
				// resetRecordUi clears it again.
				this.evaluating = true;
				controlLayout.setVisibility(View.INVISIBLE);
				recordingLayout.setVisibility(View.VISIBLE);
				leftAnimView.setScale(0.5f);
				rightAnimView.setScale(0.5f);
                // typeCode 20 hides the English text while recording.
                if (data.typeCode == 20) {
                    englishContent.setVisibility(View.INVISIBLE);
                }

				startRecording();
			}
		} else if (R.id.btn_play_record == v.getId()) {
			// 播放录音
			if (4 == status) {
				stopPlayback();
			} else {
				// Type 2 plays the learner's recorded audio, whose URL is held in data.statusText.
				playAudio(2, data.statusText);
			}
		} else if (R.id.anim_paly_record == v.getId()) {
			if (4 == status) {
				stopPlayback();
			}
		} else if (R.id.btn_stop_record == v.getId()) {
			stopRecording();
		}
	}

	protected void stopRecording() {
		// Returns to the control row and shows the loading animation. The record button stays
		// disabled until resetRecordUi, reached through setData, enables it again.
		controlLayout.setVisibility(View.VISIBLE);
		recordingLayout.setVisibility(View.INVISIBLE);
		loadingAnim.setVisibility(View.VISIBLE);
		recordButton.setEnabled(false);

		if (4 == status) {
			stopPlayback();
		}

		resetPlayback();
	}

	/**
	 * 开始语音作答<br/>
	 * 注:语音作答前调用
	 */
	@Override
	public synchronized void startEvaluation() {
		// Listeners get 3 before the volume check, even when the evaluation is then skipped.
		notifyEvaluateStarted();
		AudioManager audioManager = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int volumeMax = audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		LogUtil.debug(logTag, "volume: " + volume + ",volumeMax: " + volumeMax);
		// A zero music volume only shows a warning; evaluation still continues.
		if (volume == 0) {
			ToastUtils.showToast(context, "手机音量过小，请增大音量");
		}

		// With empty englishRead no evaluation is prepared, and finished keeps its earlier value.
		if (TextUtils.isEmpty(currentItem.englishRead)) {
			ToastUtils.showToast(getContext(), "没有测评单词或句子");
		} else {
			finished = false;
			prepareEvaluation(data.sectionId, data.typeCode);
			evaluate(null, currentItem.englishRead);
		}

	}

	protected void evaluate(RefText refText, String content) {
		try {
			// refText is ignored here and only the plain content string is evaluated. Any
			// exception is printed and swallowed, so the caller gets no failure signal.
			voiceEngine.evaluate(context, evalType, content, evalCallback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected boolean matchesPlayEvent(Song song) {
		// playStatus 0 means nothing was started here, so every player event is dropped. For 1 the
		// URL must equal the original audio URL, and for 2 it must equal the recording URL. Only
		// matching events go on to the base check.
		if (song == null || playStatus == 0) {
			return false;
		}

		if (playStatus == 1
				&& !song.getUrl().equals(currentItem.audioUrl)) {
			return false;
		}

		if (playStatus == 2
				&& !song.getUrl().equals(data.statusText)) {
			return false;
		}

		return super.matchesPlayEvent(song);
	}

	@Override
	protected void onPlaybackStarted() {
		// Playback is shown only when it was not auto-played and no recording is running. The UI
		// change is posted to the UI thread because the player callback can arrive on another
		// thread.
		if (!autoPlayed && recordState != RecordState.RECORDING) {
			ThreadUtils.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					updatePlayState(true);
				}
			});
		} else {
			// Unwanted playback is stopped straight away. If the view kept its callback only
			// because of a detach, that callback is removed now.
			stopPlayback();

			if (resumeOnAttach && playerService != null) {
				resumeOnAttach = false;
				playerService.getCallbacks().removeCallback(playerCallback);
			}
		}
	}

	@Override
	protected void reportPlay(Song song) {
		// Logs event 8038 with the section id and the URL that was played. The "" prefix turns a
		// null URL into the text "null".
		HashMap<String, String> stat = new HashMap<String, String>();
		stat.put("questionId", "" + data.sectionId);
		stat.put("playUrl", "" + song.getUrl());
		StatLogger.logEvent("8038", stat, false);
	}

	@Override
	protected void onPlaybackFinished() {
		// Resets the buttons before notifying listeners with 2, so a listener that starts new
		// playback sees a clean state.
		updatePlayState(false);
		notifyPlayFinished();
	}

	protected void updatePlayState(boolean play) {
		LogUtil.info(logTag, "isPlaying:" + play + ",playStatus:" + playStatus);
		if (play) {
			// When starting, only the button for the current playStatus animates: 1 runs the frame
			// animation on the original button, and 2 swaps the replay button for the Lottie view.
			if (playStatus == 1 && playOriginAnim != null) {
				originPlayButton.setImageDrawable(playOriginAnim);
				if (!playOriginAnim.isRunning()) {
					playOriginAnim.start();
				}
			} else if (playStatus == 2) {
				playRecordButton.setVisibility(View.GONE);
				recordAnimView.setScale(0.5f);
				recordAnimView.setVisibility(View.VISIBLE);
			}

		} else {
			// Stopping resets both buttons whatever playStatus is, because it can already be 0
			// when stopPlayback calls this.
			if (playOriginAnim != null) {
				if (playOriginAnim.isRunning()) {
					playOriginAnim.stop();
				}
				originPlayButton
						.setImageResource(R.drawable.eng_match_voice_origin_normal);
			}
			playRecordButton.setVisibility(View.VISIBLE);
			recordAnimView.setVisibility(View.GONE);
		}
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void resetPlayback() {
		// Stops the voice engine, not the media player, and does nothing if no engine is set.
		if (voiceEngine != null) {
			voiceEngine.stop();
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == VISIBLE) {
			// A view that becomes visible again may auto-play its original audio once more.
			autoPlayed = false;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// While status is 1, 2 or 3 the callback is kept so later player events can still be
		// handled through onPlaybackStarted. Otherwise it is removed, and nothing shown here adds
		// it back.
		if (status == 1
				|| status == 2
				|| status == 3) {
			resumeOnAttach = true;
		}

		if (!resumeOnAttach && playerService != null) {
			playerService.getCallbacks().removeCallback(playerCallback);
		}
	}

	public void playAudio(int type, String url) {
		// Silent ringer mode or no network aborts before listeners are notified or playStatus
		// changes.
		if (TextStyleUtils.isRingerMuted(context)) {
			ToastUtils.showToast(getContext(), "当前为静音模式");
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(context)) {
			ToastUtils.showToast(getContext(), "网络不好，请检查网络");
			return;
		}
		// Listeners get 1 and playStatus is set before the URL check, so an empty URL still
		// reports a start and leaves playStatus at the requested type.
		notifyPlayStarted();
		playStatus = type;
		if (currentItem == null || TextUtils.isEmpty(url)) {
			return;
		}

		Song song;

		// A URL already downloaded plays from its cache file path. Otherwise the Song is flagged
		// with true and an empty local path.
		if (AudioDownloadHelper.getInstance().isDownloaded(url)) {
			song = new Song(false, url, FileUtils.getCacheFilePath(url));
		} else {
			song = new Song(true, url, "");
		}

		try {
			playerService.playSong(song);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void stopPlayback() {
		// playStatus is cleared first so that events arriving while the player stops are filtered
		// out by matchesPlayEvent.
		playStatus = 0;
		if (playerService != null) {
			try {
				playerService.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		status = 0;
		updatePlayState(false);
	}

	/** 重置语音作答界面 */
	private void resetRecordUi() {
		// Brings the view back to its idle recording state: control row shown, recording row and
		// loading hidden, record button enabled, and evaluating false.
		controlLayout.setVisibility(View.VISIBLE);
		recordingLayout.setVisibility(View.INVISIBLE);
		loadingAnim.setVisibility(View.GONE);
		recordButton.setEnabled(true);
		evaluating = false;
	}

	/**
	 * 设置语音作答状态监听 */
	public void setRecordStateListener(
			EnglishVoiceAdapter.RecordStateListener listener) {
		this.recordStateListener = listener;
	}

	/**
	 * 通知播放开始 */
	private void notifyPlayStarted() {
		// Codes sent to statusListener: 1 is playback requested, 2 is playback finished, 3 is
		// evaluation started.
		if (statusListener != null) {
			statusListener.onIndexChanged(1);
		}
	}

	/**
	 * 通知播放完成 */
	private void notifyPlayFinished() {
		if (statusListener != null) {
			statusListener.onIndexChanged(2);
		}
	}

	/**
	 *通知开始作答 */
	private void notifyEvaluateStarted() {
		if (statusListener != null) {
			statusListener.onIndexChanged(3);
		}
	}

	/**
	 * set play status listener */
	public void setStatusListener(IndexCallback listener) {
		this.statusListener = listener;
	}

	/**
	 * show star animation */
	private void showStarAnimation() {
		// After the guide is dismissed, no star animation is added.
		if (!guideDismissed) {
			LottieAnimationView starAnimView = new LottieAnimationView(
					context.getApplicationContext());
			starAnimView.setAnimation("lottie/xingxing/xingxing.json");
			starAnimView.setImageAssetsFolder("lottie/xingxing/images");
			starAnimView.b(false);
			starAnimView.setScale(0.5f);
			// 动画结束回调
			starAnimView.a(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// When the animation ends with the guide still shown, the layer is hidden and
					// the item is re-bound.
					if (!guideDismissed) {
						starLayer.setVisibility(View.GONE);
						reloadCurrentData();
					}
				}
			});
			// 添加动画
			starLayer.addView(starAnimView);
			// 设置位置
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					DensityUtils.dp(100), DensityUtils.dp(100));
			layoutParams.leftMargin = starX - DensityUtils.dp(25);
			layoutParams.topMargin = starY - DensityUtils.dp(25);
			starAnimView.setLayoutParams(layoutParams);

			starAnimView.b();
		}
	}

	/** 启动动画listener */
	private Animator.AnimatorListener starAnimListener = new
			AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Each child of the finished set is cast to ObjectAnimator. Children animating
					// "mPointF" have their target view removed from starLayer.
					for (Animator animator : ((AnimatorSet)animation)
							.getChildAnimations()) {
						if (TextUtils.equals("mPointF", ((ObjectAnimator)animator)
								.getPropertyName())) {
							View view = (View)((ObjectAnimator) animator).getTarget();
							starLayer.removeView(view);
						}
					}

					// The count is never reset, so only the fifth end triggers the star animation.
					animEndCount++;
					if (animEndCount == 5) {
						showStarAnimation();
					}
				}
			};

	/** 重新加载数据 */
	protected void reloadCurrentData() {
		// Re-binds the same task, which resets the record and score UI, then reports this view's
		// index to the record state listener.
		setData(data);
		if (recordStateListener != null) {
			recordStateListener.onRecordStateChanged(index);
		}
	}

	/** 规则引导view点击 */
	private View.OnTouchListener guideTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			guideDismissed = true;
			starLayer.setVisibility(View.GONE);
			reloadCurrentData();
			// Returning false leaves the touch unconsumed, so it still reaches the touched view's
			// other handling.
			return false;
		}
	};
}
