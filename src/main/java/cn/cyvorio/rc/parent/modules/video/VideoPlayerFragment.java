/*
 * Shows a full-screen video player for a file path passed in the fragment arguments, with top and
 * bottom control bars, a seek bar and play/pause buttons. On view creation it wires the controls
 * to a VideoViewPlayer and starts playback at once. The player reports integer status codes to
 * playStatusListener, which starts or stops a once-per-second progress refresh loop on uiHandler
 * and closes the fragment when playback completes. Touching the video shows the bars and re-arms a
 * three-second hide message. Pausing the fragment closes it, and finish stops the player before
 * the base class finishes.
 */
package cn.cyvorio.rc.parent.modules.video;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.VideoView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.video.callback.PlayerCallback;
import cn.cyvorio.rc.parent.modules.video.callback.ProgressCallback;
import cn.cyvorio.rc.parent.modules.video.callback.VideoCallback;
import cn.cyvorio.rc.parent.modules.video.player.BasePlayer;
import cn.cyvorio.rc.parent.modules.video.player.VideoViewPlayer;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.DensityUtils;

import java.lang.reflect.Field;
import java.text.DecimalFormat;

public class VideoPlayerFragment extends UIFragment {

    /**
     * Argument key for the video path; a missing or empty value makes onViewCreatedImpl close the
     * fragment instead of playing.
     */
    public static String DEFAULT_FILE_PATH = "pathUri";

    public static String DEFAULT_EXAM_NAME = "title";

    /**
     * Argument key compared against VALUE_LANDSCAPE in onCreateImpl and onDestroyImpl; only an
     * exact match forces landscape on create and portrait on destroy.
     */
    public static String ARG_SCREEN_ORIENTATION = "screen_orientation";

    public static String VALUE_LANDSCAPE = "landscape";

    /**
     * Message code for the progress refresh loop, which re-posts itself every second until removed
     * by cancelProgress or the pause button.
     */
    private static final int MSG_REFRESH_PROGRESS = 1;

    private BasePlayer player;

    private ViewGroup bottomBar;

    private ImageView pauseButton;

    private ImageView playButton;

    private SeekBar seekBar;

    private TextView remainTimeView;

    private TextView currentTimeView;

    private ImageView backButton;

    private TextView titleView;

    private ViewGroup topBar;

    private VideoView videoView;

    private ImageView playIcon;

    private View coverView;

    /**
     * Playback position in milliseconds, captured when the pause button is pressed and used by the
     * play button to resume; it stays 0 until the first pause, so play before any pause seeks to
     * the start.
     */
    private int seekPosition;

    private String videoPath;

    private static final int MSG_INIT_PLAY = 0;

    /**
     * Message code that hides both control bars; it is sent with a 3000 ms delay, and each touch
     * removes any pending one before sending again, so only the latest touch counts.
     */
    private static final int HIDE_CONTROL = 2;

    /**
     * Pads a number to two digits, e.g. 5 is formatted as "05".
     */
    private DecimalFormat timeFormat = new DecimalFormat("00");

    private ProgressBar progressBar;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setDisableTouch();
        setSlideable(true);
        // getArguments must be non-null here; landscape is forced only when the argument equals
        // VALUE_LANDSCAPE exactly, and onDestroyImpl reverses it under the same test.
        if (VALUE_LANDSCAPE.equals(getArguments().getString(ARG_SCREEN_ORIENTATION))) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        // The path is read here so it is already set when onViewCreatedImpl runs its empty check.
        videoPath = getArguments().getString(DEFAULT_FILE_PATH);
        return View.inflate(getActivity(), R.layout.layout_video_player, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // With no path the fragment shows a toast and closes without finding any views or creating
        // a player, so player stays null and finish skips stop.
        if (TextUtils.isEmpty(videoPath)) {
            ToastUtils.showToast(getActivity(), "");
            finish();
        } else {
            coverView = view.findViewById(R.id.v_bg);
            playIcon = (ImageView) view.findViewById(R.id.iv_video_play);

            videoView = (VideoView) view.findViewById(R.id.video);
            topBar = (ViewGroup) view.findViewById(R.id.top);
            backButton = (ImageView) view.findViewById(R.id.video_back);
            backButton.setOnClickListener(controlClickListener);
            titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText("");
            remainTimeView = (TextView) view.findViewById(R.id.time_remain);

            bottomBar = (ViewGroup) view.findViewById(R.id.bottom);
            bottomBar.setOnClickListener(controlClickListener);
            playButton = (ImageView) view.findViewById(R.id.play);
            playButton.setOnClickListener(controlClickListener);

            pauseButton = (ImageView) view.findViewById(R.id.pause);
            pauseButton.setOnClickListener(controlClickListener);

            currentTimeView = (TextView) view.findViewById(R.id.time_current);
            seekBar = (SeekBar) view.findViewById(R.id.seek_bar);
            seekBar.setOnSeekBarChangeListener(seekListener);

            progressBar = (ProgressBar) view.findViewById(R.id.video_progressBar);

            // Forces the seek bar track to 3 dp through reflection; if the fields cannot be set,
            // the bar keeps its default height.
            setSeekBarHeight(DensityUtils.dipToPx(3.0F));
            player = new VideoViewPlayer(videoView);
            player.setEventListener(eventListener);
            player.setVideoUri(videoPath);
            // The status listener is attached before startPlayback, so the codes raised by loading
            // and preparing reach playStatusListener.
            player.setStatusListener(playStatusListener);

            // Each touch shows the bars and restarts the 3 s hide timer; returning false leaves
            // the event to the VideoView's own handling.
            videoView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    showControls();
                    uiHandler.removeMessages(HIDE_CONTROL);
                    uiHandler.sendEmptyMessageDelayed(HIDE_CONTROL, 3 * 1000);
                    return false;
                }
            });

            // Swaps the cover and play icon for the video and a loading spinner; the spinner is
            // hidden when the player reports status 2 (prepared).
            coverView.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            playIcon.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            player.startPlayback();
            uiHandler.sendEmptyMessageDelayed(HIDE_CONTROL, 3 * 1000);
        }
    }

    /**
     * Handles back, play and pause; the bottom bar is also registered here but falls to the
     * default branch and does nothing.
     */
    private OnClickListener controlClickListener = new OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.video_back:
                    finish();
                    break;
                case R.id.play:
                    playIcon.setVisibility(View.GONE);
                    // Play acts only when not already playing: it swaps to the pause button and
                    // resumes from seekPosition, e.g. from 42000 ms if that was saved at the last
                    // pause.
                    if (!player.isPlaying()) {
                        playButton.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.VISIBLE);
                        player.seekAndPlay(seekPosition);
                    }
                    break;
                case R.id.pause:
                    playIcon.setVisibility(View.VISIBLE);
                    // Pause saves the current position before stopping the progress loop and
                    // pausing, so a later play resumes from there.
                    if (player.isPlaying()) {
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                        seekPosition = videoView.getCurrentPosition();
                        uiHandler.removeMessages(MSG_REFRESH_PROGRESS);
                        player.pause();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sets the button pair from the VideoView's own playing state, going through
     * ThreadUtils.runOnUiThread so the view changes happen on the UI thread.
     */
    private void updateButtons() {
        ThreadUtils.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                playButton.setVisibility(videoView.isPlaying() ? View.GONE : View.VISIBLE);
                pauseButton.setVisibility(videoView.isPlaying() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Starts the refresh loop with an immediate message; each handled message posts the next one a
     * second later.
     */
    private void scheduleProgress() {
        uiHandler.obtainMessage(MSG_REFRESH_PROGRESS).sendToTarget();
    }

    private void cancelProgress() {
        uiHandler.removeMessages(MSG_REFRESH_PROGRESS);
    }

    /**
     * The time view gets the total duration in whole seconds, e.g. 125400 ms shows "125", while
     * the seek bar max and progress use raw milliseconds so they match what seekTo expects.
     */
    private void refreshProgress() {
        if (videoView != null) {
            remainTimeView.setText(videoView.getDuration() / 1000 + "");
            seekBar.setMax(videoView.getDuration());
            seekBar.setProgress(videoView.getCurrentPosition());
            updateButtons();
        }
    }

    private OnSeekBarChangeListener seekListener = new OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        @Instrumented
        public void onStopTrackingTouch(SeekBar seekBar) {
            VdsAgent.onStopTrackingTouch(this, seekBar);
            if (videoView != null) {
                videoView.seekTo(seekBar.getProgress());
            }
        }
    };

    /**
     * Writes h pixels into the seek bar's max and min height fields, found anywhere up its class
     * chain. Any failure is swallowed, including the exception from a null field when the lookup
     * finds nothing. If the first write fails, the second is not attempted.
     */
    private void setSeekBarHeight(int h) {
        try {
            Field f = findFieldInHierarchy(seekBar, "mMaxHeight");
            f.setAccessible(true);
            f.setInt(seekBar, h);

            f = findFieldInHierarchy(seekBar, "mMinHeight");
            f.setAccessible(true);
            f.setInt(seekBar, h);
        } catch (Exception e) {
            // ignore this exception; the field may be absent or blocked
        }
    }

    /**
     * Walks from the instance's class up to, but not including, Object and returns the first
     * declared field with the given name, or null if none matches.
     */
    private static Field findFieldInHierarchy(Object instance, String
            fieldName) {
        Field field = null;
        Class<?> clazz = instance.getClass();

        while (clazz != Object.class) {
            try {
                field = clazz.getDeclaredField(fieldName);
            } catch (Exception e) {
                // ignore this exception
            }

            if (field != null) {
                break;
            }

            clazz = clazz.getSuperclass();
        }

        return field;
    }

    private PlayerCallback controlListener = new PlayerCallback() {

    };

    private ProgressCallback playStatusListener = new ProgressCallback() {
        // Buttons are refreshed for every code first. Then 2 hides the spinner and starts the
        // refresh loop, 3 starts it, 0, 1 and 4 stop it, and 5 stops it and closes the fragment on
        // the UI thread.
        @Override
        public void onProgress(int status) {
            Logger2.e("", "onPlayStatusChange : " + status);
            updateButtons();
            switch (status) {// 播放状态：0 停止，2 准备完成，3 播放中，4 暂停，5 播放完成
                case 4:
                    cancelProgress();
                    break;
                case 5:
                    cancelProgress();
                    ThreadUtils.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    });
                    break;
                case 2:
                    progressBar.setVisibility(View.GONE);
                    scheduleProgress();
                    break;
                case 3:
                    scheduleProgress();
                    break;
                case 1:
                    cancelProgress();
                    break;
                case 0:
                    cancelProgress();
                    break;
                default:
                    break;
            }
        }
    };

    private VideoCallback eventListener = new VideoCallback() {

    };



    /**
     * Runs on the looper of the thread that creates the fragment; it drives the delayed hiding of
     * the bars and the self-repeating progress refresh.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_PLAY:
                    player.startPlayback();
                    uiHandler.sendEmptyMessageDelayed(HIDE_CONTROL, 3 * 1000);
                    break;
                case HIDE_CONTROL:
                    topBar.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.INVISIBLE);
                    break;
                case MSG_REFRESH_PROGRESS:
                    refreshProgress();
                    // Re-posting after each refresh keeps the loop at one update per second until
                    // MSG_REFRESH_PROGRESS messages are removed.
                    sendEmptyMessageDelayed(MSG_REFRESH_PROGRESS, 1000);
                    break;

                default:
                    break;
            }
        }
    };

    private void showControls() {
        topBar.setVisibility(View.VISIBLE);
        bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        // Leaving the foreground closes the player instead of keeping it paused.
        finish();
    }

    @Override
    public void finish() {
        if (player != null) {
            player.stop();
        }
        super.finish();
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        // Restores portrait only under the same argument test that forced landscape.
        if (VALUE_LANDSCAPE.equals(getArguments().getString(ARG_SCREEN_ORIENTATION))) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

}
