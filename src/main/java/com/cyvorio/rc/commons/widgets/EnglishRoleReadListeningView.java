/*
 * Plays a role-reading line's question audio and shows its text, speaker name and avatar. setData
 * fills the views and registers audioCallback on the shared player service. The origin button and
 * playQuestionAudio play question.titleText through playAudio. audioCallback follows the player's
 * state only while the view is shown, switching the button between prepare, playing and idle
 * icons. When a state goes to the ending path, it also calls the listener's onReadStart. Detaching
 * from the window stops playback and unregisters the callback through releasePlayer.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.imageloader.core.target.CircleImageViewTarget;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.PlayStateListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.EnglishRoleReadQuestionView;
import com.cyvorio.rc.commons.question.ReadingTask;
import com.cyvorio.rc.commons.voice.AudioDownloadHelper;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.HashMap;

/**
 * A page view for playing question audio
 */
public class EnglishRoleReadListeningView extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = EnglishRoleReadListeningView.class.getSimpleName();

    private Context context;
    private ImageView headImage;
    private TextView leftNickname;
    private TextView englishContent;
    private TextView chineseContent;

    /**
     * Last state reported by audioCallback while shown; 4 is the state it treats as playing, which
     * makes the origin button a stop toggle.
     */
    private int playState;
    private ImageView playOriginButton;
    private AnimationDrawable playOriginAnim;

    private ReadingTask question;
    private RemotePlayer playerBus;
    private AnimationDrawable prepareAnim;
    private EnglishRoleReadQuestionView.RoleReadIndexListener changeNextListener;

    public void setOnChangeNextListener(EnglishRoleReadQuestionView.RoleReadIndexListener changeNextListener) {
        this.changeNextListener = changeNextListener;
    }

    public EnglishRoleReadListeningView(Context context) {
        super(context);
        this.context = context;
    }

    public EnglishRoleReadListeningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The player service is looked up once here and shared by every playback call in this
        // view.
        playerBus = (RemotePlayer)BaseApp.getAppContext().getSystemService("player_bus");

        headImage = (ImageView) findViewById(R.id.iv_left_head);
        leftNickname = (TextView) findViewById(R.id.tv_left_nickname);
        englishContent = (TextView) findViewById(R.id.tv_question_english_content);
        chineseContent = (TextView) findViewById(R.id.tv_question_chinese_content);
        playOriginButton = (ImageView) findViewById(R.id.btn_play_origin);
        // Both animations are loaded once and swapped onto the same button by startPrepareAnim and
        // updatePlayIcons.
        playOriginAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_voice_origin_play_anim);
        prepareAnim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.icon_en_voice_prepare_anim);
        playOriginButton.setOnClickListener(this);
    }

    /**
     * A null task is ignored. Otherwise playState is reset to 0 so the next tap plays, and the
     * callback is added; releasePlayer removes it.
     */
    public void setData(ReadingTask question) {
        if (question != null) {
            playState = 0;
            playerBus.getCallbacks().add(audioCallback);
            this.question = question;

            ReadingTask.ReadingDetail detail = question.detail;

            chineseContent.setText(detail.chineseText);

            leftNickname.setText(question.bodyText);

            ImageHelper.getInstance().displayImage(question.profile.avatarUrl,
                    new CircleImageViewTarget(headImage),
                    R.drawable.icon_english_voice_default_head);

            englishContent.setText(detail.englishRead);
            updatePlayIcons(false);
        }
    }

    /**
     * Starts the question audio unless it is already playing; unlike onClick it never stops
     * playback.
     */
    public void playQuestionAudio() {
        if (4 != playState) {
            playAudio(question.titleText);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Taps before setData are ignored.
        if (question == null) {
            return;
        }
        if (R.id.btn_play_origin == v.getId()) {
            if (4 == playState) {
                stopAudio();
            } else {
                playAudio(question.titleText);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releasePlayer();
    }

    /**
     * Resets the icon first, then stops the player and removes the callback. The removal is
     * skipped only when playerBus is null.
     */
    public void releasePlayer() {
        updatePlayIcons(false);
        if (playerBus != null) {
            try {
                playerBus.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playerBus.getCallbacks().remove(audioCallback);
        }
    }

    /**
     * An empty URL does nothing. A cached file plays from its local path with false as the first
     * Song argument; otherwise the URL is passed with true and an empty path. Player exceptions
     * are printed and dropped.
     */
    public void playAudio(String audioUrl) {
        if (!TextUtils.isEmpty(audioUrl)) {
            Song song;
            if (AudioDownloadHelper.getInstance().isDownloaded(audioUrl)) {
                LogUtil.debug("StatusCode", "AudioExist in local file");
                song = new Song(false, audioUrl, FileUtils.getCacheFilePath(audioUrl));
            } else {
                song = new Song(true, audioUrl, "");
            }
            try {
                playerBus.play(song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops through the no-argument play() but leaves playState and the icon alone; they change
     * only when audioCallback reports the next state.
     */
    public void stopAudio() {
        if (playerBus != null) {
            try {
                playerBus.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private PlayStateListener audioCallback = new PlayStateListener() {
        @Override
        public void onPlayStateChanged(Song song, final int state) {
            if (isShown()) {
                playState = state;

                switch (state) {
                    // After logging the stat event, -1 breaks rather than returns, so it also
                    // restores the icon and notifies the listener.
                    case -1: {
                        HashMap<String, String> statItem = new HashMap<>();
                        statItem.put("questionId", "" + question.sectionId);
                        statItem.put("playUrl", "" + song.getUrl());
                        StatLogger.logEvent("8038", statItem, false);
                        break;
                    }

                    // States 0 to 3 show the prepare animation and return without notifying.
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                startPrepareAnim();
                            }
                        });
                        return;

                    // State 4 shows the playing animation.
                    case 4:
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                updatePlayIcons(true);
                            }
                        });
                        return;

                    // States 5 to 8 break into the ending path below; any other value is ignored.
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                        break;

                    default:
                        return;
                }

                // playback ended or failed: restore the icon and notify the listener
                ThreadUtils.execute(new Runnable() {
                    @Override
                    public void run() {
                        updatePlayIcons(false);
                    }
                });
                // The listener is called on this thread, while the icon reset goes through
                // ThreadUtils.execute.
                if (changeNextListener != null) {
                    changeNextListener.onReadStart(question);
                }
            }
        }
    };

    /**
     * Stops the playing animation before showing the prepare animation, so the two never run on
     * the button at the same time.
     */
    private void startPrepareAnim() {
        if (prepareAnim != null) {
            if (playOriginAnim.isRunning()) {
                playOriginAnim.stop();
            }
            if (playOriginButton != null) {
                playOriginButton.setImageDrawable(prepareAnim);
            }

            if (!prepareAnim.isRunning()) {
                prepareAnim.start();
            }
        }
    }

    /**
     * Always stops the prepare animation first, then either starts the playing animation on the
     * button or restores the idle selector.
     */
    private void updatePlayIcons(boolean playing) {
        if (prepareAnim != null && prepareAnim.isRunning()) {
            prepareAnim.stop();
        }

        if (playing) {
            if (playOriginAnim != null) {
                playOriginButton.setImageDrawable(playOriginAnim);
                if (!playOriginAnim.isRunning()) {
                    playOriginAnim.start();
                }
            }
        } else {
            if (playOriginAnim != null) {
                if (playOriginAnim.isRunning()) {
                    playOriginAnim.stop();
                }
                playOriginButton.setImageResource(R.drawable.selector_english_voice_play_origin);
            }
        }
    }
}
