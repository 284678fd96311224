/*
 * Plays a block's audio with MediaPlayer and animates its icon. Releasing a tap plays when idle
 * and stops when loading or playing. play creates a player, marks it loading and prepares it
 * asynchronously; onPrepared switches to playing, starts and notifies the PlayListener.
 * Completion, errors, failed setup, a second tap and onStop all go through stop, which clears both
 * flags and releases the player. draw picks an icon from the flags and keeps requesting renders
 * while audio is active, which drives the animation.
 */
package com.cyvorio.base.coretext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.MotionEvent;

import com.cyvorio.base.service.audio.PlayListener;
import com.solsabex.coretext.PageConfig;
import com.solsabex.coretext.block.FloatItem;
import com.solsabex.coretext.support.Dimens;

import org.json.JSONObject;

/**
 * Audio button in question text: a tap plays the "src" of its JSON, a second tap stops it. While
 * the audio loads it shows the loading frames (song style) and while it plays the playing frames.
 */
public abstract class BaseAudioBlock extends FloatItem {
    /**
     * Each frame lasts 300ms, so a set of four frames cycles every 1.2s.
     */
    private static final int FRAME_TIME = 300;
    private String audioUrl;
    /**
     * Defaults to true until initAudio overwrites it.
     */
    private boolean showLoading = true;
    private boolean loading = false;
    private boolean playing = false;
    private PlayListener playListener;
    private MediaPlayer player;
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect drawRect = new Rect();

    public BaseAudioBlock(PageConfig config, String content) {
        super(config, content);
        // The block is a fixed 40dp wide and at most 40dp tall.
        setWidth(Dimens.DP * 40);
        setMaxHeight(Dimens.DP * 40);
    }

    protected abstract Bitmap getPlayIcon();

    protected abstract Bitmap[] getPlayingIcons();

    /** Frames shown while the audio loads. */
    protected abstract Bitmap[] useSongIcons();

    /**
     * Reads the audio url; with showLoading the loading frames are shown while it loads.
     */
    public void initAudio(String json, boolean showLoading) {
        this.showLoading = showLoading;
        try {
            // A missing "src" gives an empty string, and invalid JSON falls to the catch. Either
            // way play later does nothing.
            audioUrl = new JSONObject(json).optString("src");
        } catch (Exception e) {
            audioUrl = "";
        }
    }

    public void initSong(String json) {
        initAudio(json, true);
    }

    public void setPlayListener(PlayListener listener) {
        this.playListener = listener;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public boolean onTouchEvent(int action, float x, float y) {
        if (action != MotionEvent.ACTION_UP) {
            // Besides ACTION_UP, only ACTION_DOWN returns true; moves and other actions return
            // false.
            return action == MotionEvent.ACTION_DOWN;
        }
        // A tap while loading cancels the pending preparation through stop.
        if (playing || loading) {
            stop();
        } else {
            play();
        }
        return true;
    }

    private void play() {
        // With no url a tap changes nothing, not even the icon.
        if (TextUtils.isEmpty(audioUrl)) {
            return;
        }
        try {
            // play runs only when both flags are false, and stop clears them together with
            // releasing and nulling the player.
            player = new MediaPlayer();
            player.setDataSource(audioUrl);
            player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loading = false;
                    playing = true;
                    mp.start();
                    if (playListener != null) {
                        playListener.onPlay();
                    }
                    requestRender();
                }
            });
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    stop();
                }
            });
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    stop();
                    return true;
                }
            });
            // Set just before prepareAsync so draw shows the loading frames until onPrepared
            // fires.
            loading = true;
            player.prepareAsync();
        } catch (Exception e) {
            // A setup failure, such as a rejected data source, resets the flags and frees the
            // player.
            stop();
        }
        // Renders straight away so the icon switches to its loading state without waiting.
        requestRender();
    }

    private void stop() {
        loading = false;
        playing = false;
        if (player != null) {
            try {
                // Release errors are ignored, and the field is still nulled so the next play
                // starts fresh.
                player.release();
            } catch (Exception e) {
            }
            player = null;
        }
        requestRender();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stopping the page also ends playback and frees the player.
        stop();
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = getPlayIcon();
        Bitmap[] frames = null;
        // While loading, showLoading picks the song frames. Without it, the playing frames show
        // even during loading.
        if (loading && showLoading) {
            frames = useSongIcons();
        } else if (loading || playing) {
            frames = getPlayingIcons();
        }
        if (frames != null && frames.length > 0) {
            // Picks the frame from uptime: at 1000ms with three frames, 1000/300 = 3 and 3 % 3 =
            // 0, so frame 0 shows. A null or empty set keeps the play icon.
            bitmap = frames[(int) (SystemClock.uptimeMillis() / FRAME_TIME % frames.length)];
        }
        if (bitmap != null) {
            Rect rect = getLabelRect();
            drawRect.set(rect);
            canvas.drawBitmap(bitmap, null, drawRect, bitmapPaint);
        }
        if (loading || playing) {
            // Each draw requests the next one while active so the frames keep advancing. Once
            // idle, the requests stop.
            requestRender();
        }
    }
}
