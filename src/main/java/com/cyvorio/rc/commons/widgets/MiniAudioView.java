/*
 * Small tappable audio icon that plays one URL through the shared player and animates its icon
 * frames while that URL plays. setData stores the URL and resets the animation, and a click plays
 * it. The player state listener is registered only while the view is attached. It compares each
 * song's URL with audioUrl: for this URL, state 4 starts the animation and blocks clicks, and
 * states -1 and 5 to 8 reset it; a song with any other URL resets it whatever its state. For this
 * URL, a background audio service is also stopped on state 4 and started again on the resetting
 * states. All UI changes are posted to the main thread.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.StateListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.rc.commons.R;
import com.cyvorio.rc.commons.service.ServiceLifecycle;

public class MiniAudioView extends FrameLayout implements View.OnClickListener {
    private String audioUrl;
    /**
     * Background audio service looked up by name; may be null, in which case the start and stop
     * calls are skipped.
     */
    private ServiceLifecycle bgAudioService;
    private RemotePlayer playerService;
    private AnimationDrawable animation;
    private ImageView icon;

    private StateListener playerListener = new StateListener() {
        @Override
        public void onStateChanged(final Song songInfo, int playOrder) {

            // Callbacks without a song or URL are ignored entirely.
            if (null == songInfo || null == songInfo.getUrl()) {
                return;
            }
            // Any other URL returns this view to idle and skips the background service calls and
            // the state switch below.
            if (!songInfo.getUrl().equals(audioUrl)) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        updateState(false, songInfo.getUrl());
                    }
                });
                return;
            }
            switch (playOrder) {
                // For this URL, states -1 and 5 to 8 restart the background service and put the
                // icon back on its first, stopped frame.
                case -1:
                case 5:
                case 6:
                case 7:
                case 8:
                    if (bgAudioService != null) {
                        bgAudioService.onStart();
                    }
                    if (null != songInfo) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                updateState(false, songInfo.getUrl());
                            }
                        });
                    }
                    break;
                // State 4 stops the background service and starts the animation. Other URLs have
                // already returned above, so the matching branch is the one that runs here.
                case 4:
                    if (bgAudioService != null) {
                        bgAudioService.onStop();
                    }
                    if (null != songInfo && null != songInfo.getUrl() && songInfo.getUrl().equals(audioUrl)) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                updateState(true, songInfo.getUrl());
                            }
                        });

                    } else if (null != songInfo && null != songInfo.getUrl() && !songInfo.getUrl().equals(audioUrl)) {
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                updateState(false, songInfo.getUrl());
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public MiniAudioView(Context context) {
        super(context);
        init();
    }

    public MiniAudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playerService != null) {
            // The listener is added on attach and removed on detach, so a detached view receives
            // no player callbacks.
            playerService.getCallbacks().addStateListener(playerListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playerService != null) {
            playerService.getCallbacks().removeStateListener(playerListener);
        }
        if (animation != null) {
            animation.stop();
        }
    }

    private void init() {
        bgAudioService = (ServiceLifecycle) BaseApp.getAppContext().getSystemService("srv_bg_audio_graded");
        playerService = (RemotePlayer) BaseApp.getAppContext().getSystemService("player_bus");
        View view = inflate(getContext(), R.layout.layout_mini_audio, null);

        icon = (ImageView) view.findViewById(R.id.iv_audio);
        // The icon's drawable from the layout must be an AnimationDrawable, or this cast throws.
        animation = (AnimationDrawable) icon.getDrawable();
        addView(view);

        this.setOnClickListener(this);

    }

    /**
     * Stores the URL and shows the first frame, stopped. The background is not updated here;
     * refreshBackground reads the stored URL and must be called afterwards to match it.
     */
    public void setData(String audioUrl) {
        this.audioUrl = audioUrl;
        if (animation != null) {
            this.setClickable(true);
            animation.selectDrawable(0);
            animation.stop();
        }
    }

    /**
     * An empty URL gives the grey background and disables the icon; otherwise the coloured
     * background is used and the icon is enabled. Only the icon's enabled state changes, not the
     * click handling on this view.
     */
    public void refreshBackground() {
        if (TextUtils.isEmpty(this.audioUrl)) {
            icon.setBackgroundResource(R.drawable.bg_corner_12_d9e2ea);
            icon.setEnabled(false);
        } else {
            icon.setBackgroundResource(R.drawable.bg_corner_12_44cdfc);
            icon.setEnabled(true);
        }


    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        playAudio(audioUrl);
    }

    /**
     * Always passes the URL with an empty cache path; any exception from the player is printed and
     * swallowed.
     */
    public void playAudio(String audioUrl) {
        Song songInfo = new Song(true, audioUrl, "");
        try {
            playerService.playSong(songInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns at once when either this view's URL or the reported URL is empty. While the clip
     * plays, clicks on this view are ignored and the frames cycle. Otherwise clicks work again and
     * the animation rests on frame 0.
     */
    private void updateState(boolean isPlaying, String audioUrl) {
        //audioUrl empty 说明处于空闲状态，没有音频，所以正在播放的一定不是
        if (TextUtils.isEmpty(this.audioUrl) || TextUtils.isEmpty(audioUrl)) {
            return;
        }
        if (isPlaying) {
            this.setClickable(false);
            if (animation != null) {
                animation.start();
            }
        } else {
            this.setClickable(true);
            if (animation != null) {
                animation.selectDrawable(0);
                animation.stop();
            }
        }
    }

}
