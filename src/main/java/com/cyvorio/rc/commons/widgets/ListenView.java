/*
 * Plays one dictation audio clip a set number of times while looping a Lottie animation. setData
 * must be called before the view is attached, because onAttachedToWindow reads listenData to
 * schedule the first play: after 3000 ms when totalCount is 0, otherwise at once. Each play goes
 * from the handler into playAudio. The player's state listener counts down remainingCount on state
 * 7 and then either reports completion or schedules the next play one second later. Detaching
 * cancels pending plays, calls play() on the player, unregisters the listener and releases the
 * animation view.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.solsabex.framework.audio.AudioCache;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.security.MD5Util;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.StateListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.player.question.ListenQuestionView;
import com.cyvorio.rc.commons.service.StatsReporter;

import java.io.File;
import java.util.HashMap;

/**
 * 听写动画
 * <p/>
 */

public class ListenView extends FrameLayout {
    /**
     * Player service looked up by name; attach and detach skip listener registration when it is
     * null.
     */
    RemotePlayer playerService;
    LottieAnimationView animationView;
    private StatusListener statusListener;
    private ListenQuestionView.ListenInfo listenData;
    /**
     * Plays left, seeded from playedCount in setData. Example: with playedCount 2, the first state
     * 7 leaves 1 and schedules a replay after 1000 ms, and the second leaves 0 and calls
     * onComplete.
     */
    private int remainingCount;
    private StatsReporter statsService;
    private StateListener audioListener = new StateListener() {
        @Override
        public void onStateChanged(Song song, int state) {
            switch (state) {
                default:
                    break;
                // State -1 only sends a stats event with result error; the countdown and replay
                // scheduling are left unchanged.
                case -1:
                    HashMap<String,String> map = new HashMap<>();
                    map.put("result","error");
                    statsService.reportEventWithParams("b_chinese_listen_play", map);

                    break;
                // Each state 7 uses up one play; statusListener is told only when the count
                // reaches exactly zero.
                case 7:
                    remainingCount--;

                    if (remainingCount == 0) {
                        statusListener.onComplete();
                    } else {
                        handler.sendEmptyMessageDelayed(0, 1000);
                    }
                    break;
            }
        }
    };
    /**
     * Main-looper handler: any message, whatever its what value, replays listenData.title, so each
     * queued message means one more play.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            playAudio(listenData.title);
        }
    };

    public ListenView(@NonNull Context context) {
        super(context);
        init();
    }

    public ListenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        playerService = (RemotePlayer) getContext().getSystemService("player_bus");
        View view = inflate(getContext(), R.layout.layout_listen_view, null);
        animationView = (LottieAnimationView) view.findViewById(R.id.lav_listen);
        // Scales the animation down to 60 percent on both axes.
        animationView.setScaleX(0.6f);
        animationView.setScaleY(0.6f);
        addView(view);


        statsService = (StatsReporter) BaseApp.getAppContext().getSystemService("service_umeng");

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (playerService != null) {
            playerService.getCallbacks().addStateListener(audioListener);
        }
        loadAnimation();
        handler.sendEmptyMessageDelayed(0, listenData.totalCount == 0 ? 3000 : 0);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (handler != null) {
            // Drops every queued replay so no play starts after the view has left the window.
            handler.removeCallbacksAndMessages(null);
        }
        if (playerService != null) {
            try {
                // Any exception from play() is printed and does not stop the listener removal
                // below.
                playerService.play();
            } catch (Exception e) {
                e.printStackTrace();
            }
            playerService.getCallbacks().removeStateListener(audioListener);
        }

        if (animationView != null) {
            animationView.cancelAnimation();
            // After the view is set to null, a composition that finishes loading after detach
            // skips setup, because the load callback checks for null.
            animationView = null;
        }
    }

    private void loadAnimation() {
        // Loads the composition asynchronously from assets; its images are resolved from the
        // listen/images asset folder.
        LottieComposition.Factory.fromAssetFileName(getContext(), "listen/tingxie.json", new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                if (animationView != null) {
                    animationView.setImageAssetsFolder("listen/images");
                    animationView.setComposition(composition);
                    animationView.loop(true);
                    animationView.playAnimation();
                }
            }
        });
    }

    public void setStatusListener(StatusListener listener) {
        statusListener = listener;
    }

    public void setData(ListenQuestionView.ListenInfo info) {
        listenData = info;
        remainingCount = info.playedCount;
    }

    /**
     * An empty URL only shows a toast, so nothing is played and no state callback schedules a
     * replay. Otherwise a cache file named by the URL's MD5 plus .mp3 is played directly when it
     * exists; when it does not, the URL is streamed with that same path passed along.
     */
    private void playAudio(String audioUrl) {
        if (TextUtils.isEmpty(audioUrl)) {
            ToastUtils.showToast(getContext(), "音频内容为空");
            return;
        }
        File file = new File(AudioCache.getDirectory(), MD5Util.md5(audioUrl) + ".mp3");
        Song songInfo;
        if (file.exists()) {
            songInfo = new Song(false, "", file.getAbsolutePath());
        } else {
            songInfo = new Song(true, audioUrl, file.getAbsolutePath());
        }
        try {
            playerService.playSong(songInfo);
            HashMap<String,String> map =new HashMap<>();
            map.put("result","play");
            statsService.reportEventWithParams("b_chinese_listen_play", map);

        } catch (Exception e) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            statusListener.onStatusChanged();
            e.printStackTrace();
        }

    }

    public interface StatusListener {
        void onComplete();
        void onStatusChanged();
    }
}
