/*
 * Small play button for one recorded answer. It plays its URL through a RemotePlayer obtained as
 * the "player_bus" system service and mirrors the player's state with a frame animation. Callers
 * set the URL with setData or setAudio and pick the look with showAnswered or showNotAnswered; a
 * click then starts playback, or shows a toast when there is no URL. One listener gets state
 * changes for any song, and on the UI thread it starts the animation only when that song's URL
 * equals this view's audioUrl. The listener is added on creation, attach and each play, and
 * removed on detach or release.
 */
package cn.cyvorio.homeworkquestion.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.homeworkquestion.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.PlayerStateListener;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;

public class MiniAudioView extends FrameLayout implements View.OnClickListener {

    private ImageView icon;
    /**
     * Matched against song URLs in the listener. When it is null or empty, a click shows a toast
     * instead of playing.
     */
    private String audioUrl;
    private RemotePlayer playerBus;
    private TextView timeText;
    private LinearLayout headerPanel;
    private AnimationDrawable playingAnimation;

    //为0时表示录入失败，否则表示未作答
    private int answerState;

    /**
     * Every branch hands its view change to ThreadUtils.postToUiThread instead of touching views
     * directly from the callback.
     */
    private PlayerStateListener playerListener = new PlayerStateListener() {
        @Override
        public void onPlayerStateChanged(Song song, int stateCode) {
            // Events for other songs reset this view to idle, so only one view shows the playing
            // animation at a time. That branch also goes through postToUiThread.
            if (song.getUrl() != null && song.getUrl().equals(audioUrl)) {
                // Codes 0 to 3 show the playing animation, and codes -1 and 5 to 8 restore the
                // idle icon. Any other code, such as 4, changes nothing.
                switch (stateCode) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        ThreadUtils.postToUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updatePlayState(true);
                            }
                        });
                        break;
                    case -1:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        ThreadUtils.postToUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updatePlayState(false);
                            }
                        });
                        break;
                    default:
                        break;
                }
            } else {
                ThreadUtils.postToUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayState(false);
                    }
                });
            }
        }
    };


    public MiniAudioView(Context context) {
        super(context);
        initView();
    }

    public MiniAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The listener is added right away, so state changes reach the view even before it is
        // attached to a window.
        playerBus = (RemotePlayer) getContext().getSystemService("player_bus");
        playerBus.getStateObserver().addStateListener(playerListener);

        View rootView = inflate(getContext(), R.layout.layout_mini_audio, this);
        icon = (ImageView) rootView.findViewById(R.id.iv_audio);
        headerPanel = (LinearLayout) rootView.findViewById(R.id.ll_header_panel);
        timeText = (TextView) rootView.findViewById(R.id.comment_result_time);
        // Loaded once per view and reused for every playback.
        playingAnimation = (AnimationDrawable) ContextCompat.getDrawable(getContext(), R.drawable.anim_mic_miniaudioview);
        // The view handles its own clicks. showNotAnswered and the playing state turn clickability
        // off.
        setOnClickListener(this);
    }

    /**
     * Only the URL changes here. answerState keeps its earlier value, 0 by default, which picks
     * the entry-failed toast if the URL is empty.
     */
    public void setData(String path) {
        audioUrl = path;
    }

    //设置准备数据
    public void setAudio(String url, int status) {
        this.audioUrl = url;
        this.answerState = status;
    }

    //未作答背景处理
    public void showNotAnswered() {
        timeText.setText(getContext().getString(R.string.tv_student_not_answer));
        headerPanel.setBackgroundResource(R.drawable.recorder_play_layout_bg_question_audio_gray);
        // Disabling the view as well stops clicks from reaching onClick while it shows the
        // not-answered look.
        this.setClickable(false);
        this.setEnabled(false);
    }

    //已作答UI处理
    public void showAnswered() {
        timeText.setText(getContext().getString(R.string.tv_play_student_answer));
        headerPanel.setBackgroundResource(R.drawable.recorder_play_layout_bg_question_audio);
        this.setClickable(true);
        this.setEnabled(true);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // With an empty URL, answerState 0 gives the entry-failed toast, and any other value gives
        // the not-answered toast.
        if (!TextUtils.isEmpty(audioUrl)) {
            play(audioUrl);
        } else {
            if (answerState == 0) {
                ToastUtils.showToast(v.getContext(), "学生答题录入失败，音频为空");
            } else {
                ToastUtils.showToast(v.getContext(), "学生未作答该题，音频为空");
            }
        }
    }


    //播放
    public void play(String url) {
        if (!TextUtils.isEmpty(url)) {
            Song song = new Song(true, url, "");
            if (playerBus != null) {
                // Adding the listener again before each play makes this view hear state changes
                // for the song it starts, even after release removed it.
                playerBus.getStateObserver().removeStateListener(playerListener);
                playerBus.getStateObserver().addStateListener(playerListener);
            }
            // Errors starting playback are only printed, and the view shows no message for them.
            try {
                playerBus.play(song);
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else {
            Logger2.log("MiniAudioView", "url = " + url);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playerBus != null)
            playerBus.getStateObserver().addStateListener(playerListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    public void release() {
        // The icon and clickability are reset before unregistering, because once the listener is
        // removed no later state event will reset them.
        updatePlayState(false);
        if (playerBus != null)
            playerBus.getStateObserver().removeStateListener(playerListener);
    }

    //播放状态帧动画处理
    private void updatePlayState(boolean playerState) {
        // true swaps in the animation and blocks clicks while it plays. false stops it, makes the
        // view clickable and shows the static mic_miniaudioview_3 frame.
        if (playerState) {
            this.setClickable(false);
            if (playingAnimation != null) {
                icon.setImageDrawable(playingAnimation);
                // The isRunning checks keep repeated state events from restarting a running
                // animation or stopping a stopped one.
                if (!playingAnimation.isRunning()) {
                    playingAnimation.start();
                }
            }
        } else {
            this.setClickable(true);
            if (playingAnimation != null) {
                if (playingAnimation.isRunning()) {
                    playingAnimation.stop();
                }
                icon.setImageResource(R.drawable.mic_miniaudioview_3);
            }
        }
    }
}
