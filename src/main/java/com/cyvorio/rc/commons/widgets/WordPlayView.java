/*
 * Keeps a play button's selected state in step with the shared player for one audio URL. While
 * attached to a window it listens to the player's state changes, ignores songs with another URL,
 * and maps them to playing on or off through updateState, which also sets the view selected. The
 * paused flag is set only by the caller and by reset, and canResume reads it.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.StateListener;
import com.solsabex.framework.utils.ThreadUtils;

/**
 * Play button of a word's audio. It follows the shared player ("player_bus") for its own URL:
 * playing is true while that song plays (state 4) and false once it stops (-1, 5 to 8). A paused
 * song can be resumed instead of restarted.
 */
public class WordPlayView extends ImageView {

    /**
     * Written only through updateState, on the UI thread.
     */
    public boolean playing;
    private boolean paused;
    private String audioUrl;
    private RemotePlayer playerService;

    private final StateListener stateListener = new StateListener() {
        @Override
        public void onStateChanged(Song song, int state) {
            // Songs with no URL or another URL belong to other views sharing the player, so they
            // are ignored.
            if (song == null || song.getUrl() == null || !song.getUrl().equals(audioUrl)) {
                return;
            }
            // Any other state leaves playing as it is.
            switch (state) {
                case 4:
                    updateState(true);
                    break;
                case -1:
                case 5:
                case 6:
                case 7:
                case 8:
                    updateState(false);
                    break;
            }
        }
    };

    public WordPlayView(Context context) {
        this(context, null);
    }

    public WordPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without a RemotePlayer under this name playerService stays null and the view never
        // follows the player.
        Object service = context.getSystemService("player_bus");
        if (service instanceof RemotePlayer) {
            playerService = (RemotePlayer) service;
        }
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * A paused song of this view can be resumed.
     */
    public boolean canResume() {
        return paused && audioUrl != null;
    }

    public void reset() {
        paused = false;
        // reset clears paused at once; playing and the selected state change later, on the UI
        // thread.
        updateState(false);
    }

    private void updateState(final boolean isPlaying) {
        // Posted to the UI thread since setSelected touches the view, so updateState may be called
        // from any thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                playing = isPlaying;
                setSelected(isPlaying);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playerService != null) {
            // Registered on each attach and removed on detach, so the player holds no listener for
            // a view off screen; changes while detached are missed.
            playerService.getCallbacks().addStateListener(stateListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playerService != null) {
            playerService.getCallbacks().removeStateListener(stateListener);
        }
    }
}
