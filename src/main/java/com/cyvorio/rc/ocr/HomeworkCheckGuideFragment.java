/*
 * Plays a guide video with a countdown, then offers a replay or a way on to the shooting screen.
 * The URLs and the length in seconds come from the arguments. The video comes from a cached file
 * if the download manager already holds a finished-looking task, and is otherwise downloaded to
 * the same path first. Player state callbacks drive showState, which switches among three
 * visibility layouts. They also drive timerHandler, which ticks the countdown once per second.
 * Views are bound by reflection, so injectViews must run before any listener or layout code
 * touches a view field.
 */
package com.cyvorio.rc.ocr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewStrId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.UIFragmentHelper;
import com.solsabex.framework.download.DownloadManager;
import com.solsabex.framework.download.DownloadTask;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.ResourceUtils;
import com.cyvorio.rc.ocr.scanthing.cache.CityCacheLocator;
import com.cyvorio.rc.ocr.video.listener.PlayStateListener;
import com.cyvorio.rc.ocr.video.VideoPlayer;
import com.cyvorio.rc.ocr.video.player.VideoViewPlayer;

import java.io.File;
import java.lang.reflect.Field;

public class HomeworkCheckGuideFragment extends BaseUIFragment<UIFragmentHelper> implements View.OnClickListener {
    @AttachViewStrId("id_guide_back")
    private View guideBack;
    @AttachViewStrId("id_video_view")
    private VideoView videoView;
    @AttachViewStrId("id_video_img")
    private ImageView coverImage;
    @AttachViewStrId("id_video_time")
    private TextView timeView;
    @AttachViewStrId("id_repeat")
    private View repeatView;

    @AttachViewStrId("id_loading")
    private View loadingView;

    private Animation loadAnimation;
    private LinearInterpolator interpolator;

    private GestureDetector gestureDetector;
    private VideoPlayer videoController;

    /**
     * The last layout passed to showState, or -1 before the first call; toggleBackVisibility only
     * acts while it is 0.
     */
    private int playState = -1;

    private String videoUrl = "";
    private String coverUrl;
    private DownloadTask downloadTask;
    private String taskId = "";
    private File videoFile;

    private String localVideoPath = "";

    /**
     * Countdown length in seconds, since timerHandler ticks every 1000 ms; it stays 0 when the
     * arguments are null.
     */
    private int videoLength = 0;
    private int elapsedSeconds = 0;

    /**
     * Player state 3 shows layout 0 and starts the one-second tick chain. Player state 5 shows
     * layout 1 and sends message 1, which stops the chain and restores the full countdown text.
     */
    private PlayStateListener videoListener = new PlayStateListener() {
        @Override
        public void onStateChanged(int playbackState) {
            switch (playbackState) {
                case 3:
                    showState(0);
                    timerHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 5:
                    showState(1);
                    timerHandler.sendEmptyMessage(1);
                    break;
            }
        }
    };

    @Override
    @Instrumented
    public void onClick(View v) {
        // GrowingIO click tracking hook; it runs before the click is dispatched by view id.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.id_guide_back) {
            videoView.stopPlayback();
            finish();
        } else if (id == R.id.id_video_time) {
            Bundle bundle = new Bundle();
            bundle.putInt("fragment_come_from", 0);
            showFragment(ShootFragment.class, bundle);
            finish();
        } else if (id == R.id.id_repeat) {
            videoController.play();
            timeView.setText(videoLength + "");
        }
    }

    private void toggleBackVisibility() {
        if (playState == 0) {
            guideBack.setVisibility(guideBack.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
        }
    }

    /**
     * Only the status callback is used: when the task whose id equals videoUrl reports status 0,
     * the downloaded file at localVideoPath is handed to the player.
     */
    private DownloadTask.DownloadListener downloadListener = new DownloadTask.DownloadListener() {
        @Override
        public void onStart(DownloadTask downloadTask) {

        }

        @Override
        public void onProgress(DownloadTask downloadTask, long l, long l1) {

        }

        @Override
        public void onSpeedChanged(DownloadTask downloadTask, long l, long l1) {

        }

        @Override
        public void onStatusChanged(DownloadTask downloadTask, int i) {
            if (videoUrl.equals(downloadTask.getId())) {
                if (i == 0) {
                    videoController.setVideoUrl(localVideoPath);
                    videoController.play();
                }
            }
        }
    };

    // 0: one second of the countdown has passed, 1: reset the countdown
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    elapsedSeconds++;
                    if (elapsedSeconds <= videoLength) {
                        timeView.setText((videoLength - elapsedSeconds) + "");
                    }
                    timerHandler.sendEmptyMessageDelayed(0, 1000);
                    break;
                case 1:
                    elapsedSeconds = 0;
                    timeView.setText(videoLength + "");
                    timerHandler.removeMessages(0);
                    break;
            }
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // With no arguments, videoUrl stays empty, coverUrl and the shown flag stay unset, and
        // videoLength stays 0.
        if (getArguments() != null) {
            AppPrefs.putBoolean("is_photo_guide_showed", true);
            coverUrl = getArguments().getString("guide_cover");
            videoUrl = getArguments().getString("guide_video");
            videoLength = getArguments().getInt("guide_video_length");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getContext(), R.layout.fragment_homework_photo_check_guide, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // Must come first: every view field below is null until reflection fills it from the
        // inflated layout.
        injectViews();
        guideBack.setOnClickListener(this);
        timeView.setOnClickListener(this);
        repeatView.setOnClickListener(this);

        // The cover image stays visible in layouts 1 and 2, so it covers the gap before playback
        // and after it ends.
        ImageHelper.getInstance().displayImage(coverUrl, coverImage, R.drawable.image_previewer_book);
        videoController = new VideoViewPlayer(videoView);
        videoController.setStateListener(videoListener);

        // Both the File and the string point at the same cache path, which is both the download
        // target and the player source.
        videoFile = new File(CityCacheLocator.getCacheDir() + "/guide_video.mp4");
        localVideoPath = CityCacheLocator.getCacheDir() + "/guide_video.mp4";

        // onDown returns true so the detector keeps receiving the rest of each gesture; without
        // it, a single tap would never be confirmed.
        gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

        });

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (gestureDetector != null) {
                    // The double-tap listener is reattached on every touch. Only a confirmed
                    // single tap matters: it toggles the back button, and only during layout 0.
                    gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                        @Override
                        public boolean onSingleTapConfirmed(MotionEvent event) {
                            toggleBackVisibility();
                            return true;
                        }

                        @Override
                        public boolean onDoubleTap(MotionEvent e) {
                            return false;
                        }

                        @Override
                        public boolean onDoubleTapEvent(MotionEvent e) {
                            return false;
                        }
                    });
                }

                return gestureDetector.onTouchEvent(event);
            }
        });

        loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_rotate);
        interpolator = new LinearInterpolator();
        loadAnimation.setInterpolator(interpolator);

        taskId = DownloadManager.getInstance().getTaskId(videoUrl);
        downloadTask = DownloadManager.getInstance().getTask(taskId);
        // The cached file is played only if the task reports state 6 and the file exists and is
        // non-empty. Otherwise the listener is registered and a download is started, and any throw
        // from it is swallowed, leaving the loading layout showing.
        if (downloadTask != null && downloadTask.getState() == 6 && videoFile.exists() && videoFile.length() > 0) {
            videoController.setVideoUrl(localVideoPath);
            videoController.play();
        } else {
            DownloadManager.getInstance().addListener(downloadListener);
            try {
                DownloadManager.getInstance().startDownload(taskId, "urltask", videoUrl, videoFile.getAbsolutePath());
            } catch (Throwable ignored) {
            }
        }
        // The loading layout is set after the play request, so the video stays hidden until the
        // player reports state 3.
        showState(2);
        timeView.setText(videoLength + "");
    }

    /**
     * Layout 0 shows only the video and countdown, with back invisible but still tappable via
     * toggleBackVisibility. Layout 1 brings back the cover, replay and back. Layout 2 shows the
     * cover, countdown and spinning loader, with back gone.
     */
    private void showState(int gravity) {
        playState = gravity;
        switch (gravity) {
            case 0:
                coverImage.setVisibility(View.GONE);
                videoView.setVisibility(View.VISIBLE);
                timeView.setVisibility(View.VISIBLE);
                repeatView.setVisibility(View.GONE);
                guideBack.setVisibility(View.INVISIBLE);
                setLoadingVisible(false);
                break;
            case 1:
                coverImage.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                timeView.setVisibility(View.VISIBLE);
                repeatView.setVisibility(View.VISIBLE);
                guideBack.setVisibility(View.VISIBLE);
                setLoadingVisible(false);
                break;
            case 2:
                coverImage.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                timeView.setVisibility(View.VISIBLE);
                repeatView.setVisibility(View.GONE);
                guideBack.setVisibility(View.GONE);
                setLoadingVisible(true);
                break;
        }
    }

    /**
     * The loader's rotation is started or cleared together with its visibility, so no animation
     * runs on a hidden view.
     */
    private void setLoadingVisible(boolean visible) {
        loadingView.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (visible) {
            loadingView.startAnimation(loadAnimation);
        } else {
            loadingView.clearAnimation();
        }
    }

    @Override
    public void onDestroyImpl() {
        // Stops the tick chain and unregisters the download listener so neither touches this
        // fragment's views after destruction.
        timerHandler.removeMessages(0);
        videoView.stopPlayback();
        DownloadManager.getInstance().removeListener(downloadListener);
        super.onDestroyImpl();
    }

    /**
     * Scans this class's declared fields for AttachViewStrId. It resolves each non-empty string id
     * to a view id through ResourceUtils and assigns the matching view from getView(). It needs
     * the view to exist, and any failure is only printed, leaving later fields null.
     */
    private void injectViews() {
        try {
            Field[] fields = getClass().getDeclaredFields();
            if (fields != null) {
                for (Field field : fields) {
                    if (field.isAnnotationPresent(AttachViewStrId.class)) {
                        String id = field.getAnnotation(AttachViewStrId.class).value();
                        if (!TextUtils.isEmpty(id)) {
                            field.setAccessible(true);
                            Object object = getView().findViewById(ResourceUtils.getViewId(getContext(), id));
                            field.set(this, object);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
