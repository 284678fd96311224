/*
 * Drives one play button for one audio URL on top of a shared remote player fetched as the
 * player_bus system service. Clicks toggle between startPlayback, which plays the cached file when
 * AudioDownloadHelper has it and streams otherwise, and pausePlayback. The player reports status
 * changes to the registered listener, which ignores songs with other URLs, stores the status and
 * then, through ThreadUtils.execute, updates the playing flag, the PlayStateListener and the
 * button image. bindImageView redraws a newly bound view from the stored status.
 */
package com.cyvorio.rc.commons.voice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.audio.AudioStatus;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.LogUtil;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.RemotePlayerListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.xutils.FileUtils;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.HashMap;

public class VoicePlayController {

    private String url, questionId;
    /**
     * Null until bindImageView; the show methods then still run the animations but draw nothing.
     */
    private ImageView imageView;
    protected AnimationDrawable playAnimation, prepareAnimation;
    protected Drawable idleDrawable;
    /**
     * Last status reported for this url; -2 until the first matching callback, and bindImageView
     * draws nothing for it.
     */
    protected int playStatus = -2;
    private RemotePlayer playerBus;
    private boolean playing;
    /**
     * When true, status 4 pauses playback instead of drawing it as playing.
     */
    private boolean pauseOnReady;
    private PlayStateListener playStateListener;

    /**
     * Registers before loading drawables, so callbacks may arrive once construction ends;
     * subclasses swap the drawables after super returns.
     */
    @SuppressLint("WrongConstant")
    public VoicePlayController(Context context) {
        playerBus = (RemotePlayer) BaseApp.getAppContext().getSystemService("player_bus");
        register();
        playAnimation = (AnimationDrawable) context.getResources().getDrawable(
                R.drawable.icon_voice_origin_play_anim);
        prepareAnimation = (AnimationDrawable) context.getResources().getDrawable(
                R.drawable.icon_en_voice_prepare_anim);
        idleDrawable = context.getResources().getDrawable(
                R.drawable.icon_voice_play_origin_useable);
    }

    /**
     * A null view is ignored and keeps any earlier binding. The view is drawn from playStatus: for
     * example after status 3 it shows the preparing animation, after 4 the playing one, after 5
     * the idle image.
     */
    public void bindImageView(ImageView imageView) {
        if (imageView != null) {
            this.imageView = imageView;
            this.imageView.setOnClickListener(new PlayClickListener());
            switch (playStatus) {
                case -1:
                case 5:
                case 6:
                case 7:
                case 8:
                    showIdle();
                    break;
                case 0:
                case 2:
                case 3:
                    showPreparing();
                    break;
                case 4:
                    showPlaying();
                    break;
            }
        }
    }


    /**
     * Takes status callbacks from the shared player again after unregister.
     */
    public void register() {
        playerBus.getCallbacks().register(playerListener);
    }

    /**
     * Stops status callbacks, so the shared player no longer holds this controller.
     */
    public void unregister() {
        playerBus.getCallbacks().remove(playerListener);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    /**
     * An empty url keeps the stored one, shows a toast and ends playback in the flag, listener and
     * image; otherwise the url is replaced first so later callbacks match the new song.
     */
    public void playUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showToast(BaseApp.getAppContext(), "音频地址为空");
            playing = false;
            notifyStopped();
            showIdle();
        } else {
            this.url = url;
            startPlayback();
        }
    }

    private class PlayClickListener implements View.OnClickListener {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            LogUtil.i("StatusCode", "onClick");
            togglePlay();
        }
    }

    /**
     * Decides by the playing flag, which changes only when a status callback is handled, not when
     * pause or play is requested.
     */
    public void togglePlay() {
        if (playing) {
            LogUtil.i("StatusCode", "pauseVoice");
            pausePlayback();
        } else {
            LogUtil.i("StatusCode", "playNetSong");
            startPlayback();
        }
    }

    /**
     * 播放状态变化
     */
    private RemotePlayerListener playerListener = new RemotePlayerListener() {

        @Override
        public void onStatusChanged(final Song song, int status) {
            // Callbacks for songs with other URLs are only logged.
            if (!TextUtils.isEmpty(url) && song != null && song.getUrl().equals(url)) {
                // Stored on the callback thread before the UI work is queued, so bindImageView
                // sees the new code before the image changes.
                playStatus = status;
                LogUtil.i("StatusCode", AudioStatus.describe(status) + " url: " + url);
                switch (status) {
                    // String concatenation turns an unset questionId into the text null, and
                    // neither the flag nor the image changes for this status.
                    case -1: {
                        HashMap<String, String> map = new HashMap<>();
                        map.put("questionId", "" + questionId);
                        map.put("playUrl", "" + song.getUrl());
                        StatLogger.logEvent("8038", map, false);
                        break;
                    }
                    case 0:
                    case 2:
                    case 3:
                        // Codes 0, 2 and 3 all mean preparing here: onStart is sent and the
                        // prepare animation shown.
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                playing = true;
                                notifyStarted();
                                showPreparing();
                            }
                        });
                        break;
                    // Code 4 draws the playing animation, unless pauseOnReady asks for a pause
                    // instead.
                    case 4:
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                if (pauseOnReady) {
                                    pausePlayback();
                                } else {
                                    playing = true;
                                    notifyPaused();
                                    showPlaying();
                                }
                            }
                        });
                        break;
                    // Codes 5, 6 and 8 clear the flag, send onEnd and return to idle.
                    case 5:
                    case 6:
                    case 8:
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                playing = false;
                                notifyStopped();
                                showIdle();
                            }
                        });
                        break;
                    case 7:
                        ThreadUtils.execute(new Runnable() {
                            @Override
                            public void run() {
                                playing = true;
                                notifyComplete();
                                showIdle();
                            }
                        });
                        break;
                }
            } else {
                LogUtil.i("StatusCode", AudioStatus.describe(status) + " PlayStatusChangeListener: return");
            }
        }
    };

    /**
     * Pauses whatever the shared player holds and swallows failures; the flag and image change
     * only when a matching callback arrives.
     */
    public void pausePlayback() {
        if (playerBus != null) {
            try {
                playerBus.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Does nothing without a url. Uses the cache path when AudioDownloadHelper reports the file
     * downloaded, otherwise an empty path with the flag true; player errors are printed and
     * dropped.
     */
    protected void startPlayback() {
        if (!TextUtils.isEmpty(url)) {
            Song song;
            if (AudioDownloadHelper.getInstance().isDownloaded(url)) {
                LogUtil.i("StatusCode", "AudioExist in local file");
                song = new Song(false, url, FileUtils.getCacheFilePath(url));
                //播放本地缓存
            } else {
                song = new Song(true, url, "");
                //在线音频
            }
            try {
                playerBus.playSong(song);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the prepare animation and stops the play one so only one runs; nothing happens when
     * prepareAnimation is null.
     */
    private void showPreparing() {
        if (prepareAnimation != null) {
            if (!prepareAnimation.isRunning()) {
                prepareAnimation.start();
            }
            if (playAnimation.isRunning()) {
                playAnimation.stop();
            }
            if (imageView != null) {
                imageView.setImageDrawable(null);
                imageView.setImageResource(0);
                imageView.setImageDrawable(prepareAnimation);
            }
        }
    }

    private void showPlaying() {
        LogUtil.i("StatusCode", "mAnimationDrawable setImageDrawable");
        if (playAnimation != null && !playAnimation.isRunning()) {
            playAnimation.start();
        }
        if (prepareAnimation != null && prepareAnimation.isRunning()) {
            prepareAnimation.stop();
        }
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setImageResource(0);
            imageView.setImageDrawable(playAnimation);
        }
    }

    /**
     * Public so owners can reset the button; it shows idleDrawable, which a subclass may have
     * replaced.
     */
    public void showIdle() {
        if (playAnimation != null && playAnimation.isRunning()) {
            LogUtil.i("StatusCode", "mAnimationDrawable stop");
            playAnimation.stop();
        }
        if (prepareAnimation != null && prepareAnimation.isRunning()) {
            LogUtil.i("StatusCode", "mAnimationPrepareDrawable stop");
            prepareAnimation.stop();
        }
        if (imageView != null) {
            imageView.setImageDrawable(null);
            imageView.setImageResource(0);
            imageView.setImageDrawable(idleDrawable);
        }
    }

    private void notifyComplete() {
        if (playStateListener != null) {
            playStateListener.onComplete();
        }
    }

    private void notifyStopped() {
        if (playStateListener != null) {
            playStateListener.onEnd();
        }
    }

    private void notifyPaused() {
        if (playStateListener != null) {
            playStateListener.onPause();
        }
    }

    private void notifyStarted() {
        if (playStateListener != null) {
            playStateListener.onStart();
        }
    }

    /**
     * One listener only; a new one replaces the last and null silences notifications.
     */
    public void setPlayStateListener(PlayStateListener listener) {
        this.playStateListener = listener;
    }

    /**
     * onStart comes for codes 0, 2 and 3, onPause for 4, onEnd for 5, 6 and 8 or an empty playUrl,
     * onComplete for 7; all go through ThreadUtils.execute except the empty-URL onEnd, which runs
     * on the caller's thread.
     */
    public interface PlayStateListener {
        void onStart();

        void onPause();

        void onEnd();

        void onComplete();
    }


}
