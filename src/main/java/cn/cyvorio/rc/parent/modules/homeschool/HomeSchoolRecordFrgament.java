/*
 * Fragment that records a voice clip, plays it back and uploads it, or reuses an already uploaded
 * clip whose URL and length arrive in the arguments. One RecordState field drives the single
 * control button: taps move IDLE to RECORDING to RECORDED, and RECORDED then toggles with PLAYING.
 * Recorder callbacks drive the elapsed-time label, and player status codes and the progress
 * refresh loop pass through a main-looper Handler. The final URL is stored by upload() or the
 * upload listener and handed to RecordCallback only in onDestroyImpl, so the callback must be set
 * before the fragment is destroyed.
 */
package cn.cyvorio.rc.parent.modules.homeschool;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.dialog.CommonDialog;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;

import com.nineoldandroids.animation.ObjectAnimator;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.audio.bean.Song;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.service.remote.RemotePlayer;
import com.solsabex.framework.service.remote.listener.AudioListener;
import com.solsabex.framework.service.remote.listener.ProgressListener;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;

import java.text.DecimalFormat;

public class HomeSchoolRecordFrgament extends BaseUIFragment implements View.OnClickListener {
    /**
     * Holds either the URL passed in through the arguments or the path the recorder reports in
     * onRecordFinished; both playback and upload read it.
     */
    private String audioUrl;
    /**
     * Length in milliseconds of the passed-in clip; getLong yields 0 when the argument is absent.
     */
    private long audioLength;
    /**
     * 是否为传入的已有录音
     */
    private boolean hasExistingAudio;
    /**
     * 是否已经开始播放
     */
    private boolean playbackStarted = false;

    @AttachViewId(R.id.rl_content)
    private View contentLayout;
    @AttachViewId(R.id.ll_record_complete)
    private View recordCompleteLayout;
    @AttachViewId(R.id.iv_cancel)
    private View cancelView;
    @AttachViewId(R.id.recorder_progress_time)
    private TextView progressTimeView;
    @AttachViewId(R.id.iv_record_control)
    private ImageView controlIcon;
    @AttachViewId(R.id.tv_record_control_tips)
    private TextView tipsText;
    @AttachViewId(R.id.ll_record_again)
    private View againLayout;

    private boolean animationStarted;
    private ObjectAnimator animator;

    private DecimalFormat timeFormat;
    /**
     * Stays -1 until a recording is stopped; afterwards it is the recorded length in milliseconds,
     * capped at 300000.
     */
    private long recordLength = -1;
    private AmrRecorder recorder;
    private UploadService uploader;

    private CommonDialog confirmDialog;
    /**
     * Starts as RECORDED instead when the arguments carry a non-empty audio URL.
     */
    private RecordState state = RecordState.IDLE;
    private RecordCallback callback;
    private RemotePlayer audioPlayer;


    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            audioUrl = arguments.getString("audioUrl");
            audioLength = arguments.getLong("audioLength");
            if (!TextUtils.isEmpty(audioUrl)) {
                state = RecordState.RECORDED;
                hasExistingAudio = true;
            }
        }
        // Listeners registered here are removed again in onDestroyImpl, so the player stops
        // calling into this fragment after it is gone.
        audioPlayer = (RemotePlayer) getActivity().getSystemService("player_bus");
        audioPlayer.getObserver().addProgressListener(playerListener);
        audioPlayer.getObserver().addAudioListener(audioListener);
        uploader = (UploadService) getActivity().getSystemService("com.cyvorio.service.upload_qiniu");
        // Pattern "00" pads every time field to two digits, e.g. 5 becomes "05".
        timeFormat = new DecimalFormat("00");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_home_school_record, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        cancelView.setOnClickListener(this);
        controlIcon.setOnClickListener(this);
        if (hasExistingAudio) {
            // A passed-in clip shows zero elapsed against its full length, e.g. a 12000 ms clip
            // reads 00"00 / 12"00.
            progressTimeView.setText(formatTime(0) + " / " + formatTime(audioLength));
            tipsText.setText("开始播放");
        }
        againLayout.setOnClickListener(this);
        recordCompleteLayout.setOnClickListener(this);
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // The flag keeps the slide-in from replaying on every resume; it runs only the first time.
        if (!animationStarted) {
            // Slides the content up from one layout height below its resting position to 0 over
            // 300 ms.
            animator = ObjectAnimator.ofFloat(contentLayout, "translationY", contentLayout.getHeight(), 0);
            animator.setDuration(300);
            animator.start();
            animationStarted = true;
        }
    }

    @Override
    protected Animation getAnimationIn() {
        return null;
    }

    @Override
    protected Animation getAnimationOut() {
        return null;
    }

    @Override
    public void onStopImpl() {
        super.onStopImpl();
        // Pausing on stop also resets the button to the play icon and the state to RECORDED
        // through stopPlayback.
        if (playbackStarted) {
            stopPlayback();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        finish();
        // Stops an active recorder so it no longer reports after the views are gone.
        if (recorder != null) {
            recorder.stop();
        }
        if (playbackStarted) {
            try {
                audioPlayer.pause();
                playbackStarted = false;
            } catch (Exception e) {
            }
        }
        audioPlayer.getObserver().removeAudioListener(audioListener);
        audioPlayer.getObserver().removeProgressListener(playerListener);

        // The result reaches the caller only here, and only after upload() or onUploadSuccess has
        // stored a URL; recordLength is then either the recorded length or the copied audioLength.
        if (!TextUtils.isEmpty(uploadedUrl) && callback != null) {
            callback.onRecordFinished(uploadedUrl, formatTime(recordLength), recordLength);
        }

        // Clears the refresh loop and any queued status codes so the handler stops touching views
        // after destroy.
        handler.removeCallbacksAndMessages(null);
    }

    private void startPlayback() {
        if (!TextUtils.isEmpty(audioUrl)) {
            state = RecordState.PLAYING;
            controlIcon.setImageResource(R.drawable.comment_icon_pause);
            try {
                // A passed-in clip and a fresh local recording are given to Song in different
                // argument slots, with the flag distinguishing them.
                if (hasExistingAudio) {
                    audioPlayer.play(new Song(true, audioUrl, ""));
                } else {
                    audioPlayer.play(new Song(false, "", audioUrl));
                }
                // Set only when play returns without throwing, so later pause calls happen only
                // for playback that actually started.
                playbackStarted = true;
            } catch (Exception e) {
            }
            // Starts the refresh chain immediately; it keeps reposting itself every 100 ms from
            // the handler.
            scheduleRefresh(false);
            tipsText.setText("点击停止播放");
        }
    }

    private void stopPlayback() {
        state = RecordState.RECORDED;
        controlIcon.setImageResource(R.drawable.comment_icon_play);
        try {
            if (playbackStarted) {
                audioPlayer.pause();
                playbackStarted = false;
            }
        } catch (Exception e) {
        }
        tipsText.setText("点击播放录音");
    }

    private void startRecording() {
        // Without audio permission the state stays IDLE and only a toast appears.
        if (!AppUtils.canRecordAudio(BaseApp.getAppContext())) {
            ToastUtils.showShortToast(BaseApp.getAppContext(), "请开启录音权限");
        } else {
            // A fresh recorder is created for every take, so an earlier recorder is not reused.
            recorder = new AmrRecorder();
            recorder.setListener(recorderListener);
            state = RecordState.RECORDING;
            controlIcon.setImageResource(R.drawable.comment_icon_pause);
            progressTimeView.setVisibility(View.VISIBLE);
            recorder.start();
            tipsText.setText("点击结束录音");
        }
    }

    private void stopRecording() {
        state = RecordState.RECORDED;
        controlIcon.setImageResource(R.drawable.comment_icon_play);
        if (recorder != null) {
            // stop() returns the recorded length in milliseconds, which decides below whether the
            // take is kept.
            recordLength = recorder.stop();
        }
        // Takes of 1500 ms or less are discarded: for example 1200 ms resets to IDLE and shows the
        // too-short toast, while 1600 ms keeps the take and shows 01"60.
        if (recordLength > 1500) {
            againLayout.setVisibility(View.VISIBLE);
            tipsText.setText("点击播放录音");
            showRecordTime((int)recordLength);
        } else {
            reset();
            ToastUtils.showToast(getActivity(), "录音时间太短，请重新录制");
        }
        recorder.setListener(null);
    }

    private void upload() {
        // A passed-in clip needs no upload: its URL and length are copied to the result fields
        // read by onDestroyImpl.
        if (hasExistingAudio) {
            uploadedUrl = audioUrl;
            recordLength = audioLength;
            finish();
            return;
        }
        getLoadingView().showLoading();
        // After a successful upload the file is not sent again; loadData is called instead.
        if (uploadStatus == UploadStatus.QINIUED && !TextUtils.isEmpty(uploadedUrl)) {
            loadData(1,1);
        } else {
            // The upload result arrives asynchronously through uploadListener, which hides the
            // loading view or restores the content.
            uploader.upload(new UploadTask(2, audioUrl), uploadListener);
        }
    }

    private void reset() {
        // Active recording or playback is stopped first so the recorder and player are released
        // before the state is forced to IDLE.
        if (state == RecordState.RECORDING) {
            stopRecording();
        }
        if (state == RecordState.PLAYING) {
            stopPlayback();
        }
        state = RecordState.IDLE;
        // Clearing these means a later complete tap uploads the new recording instead of reusing
        // the passed-in clip.
        hasExistingAudio = false;
        audioUrl = null;
        audioLength = 0;
        controlIcon.setImageResource(R.drawable.comment_icon_play);
        tipsText.setText("点击开始录音");
        progressTimeView.setText("00\"00");
    }


    private void scheduleRefresh(boolean delayed) {
        if (handler != null) {
            // Removing pending refresh messages first keeps at most one refresh chain queued from
            // here.
            handler.removeMessages(MSG_REFRESH);
            if (delayed) {
                handler.sendEmptyMessageDelayed(MSG_REFRESH, 1000);
            } else {
                handler.sendEmptyMessage(MSG_REFRESH);
            }
        }
    }

    private void showRecordTime(long time) {
        String timeText;
        // 300 * 1000 ms is the five-minute limit: reaching it stops the recorder and moves to
        // RECORDED just as a manual stop would.
        if (time >= 300 * 1000) {
            // 录音时间长度限制
            state = RecordState.RECORDED;
            controlIcon.setImageResource(R.drawable.comment_icon_play);
            if (recorder != null) {
                recordLength = recorder.stop();
            }
            againLayout.setVisibility(View.VISIBLE);
            tipsText.setText("点击播放录音");
            // The stored length is forced to exactly the limit, so the label reads 05'00"00
            // whatever the recorder returned.
            recordLength = 300 * 1000;
            timeText = formatTime(recordLength);
            progressTimeView.setText(timeText);
        } else {
            timeText = formatTime(time);
            progressTimeView.setText(timeText);
        }
    }

    private void showPlaybackProgress(long current, long duration) {
        // Positions outside 0..duration are dropped, e.g. position 3200 against a 2000 ms length
        // leaves the label unchanged.
        if (current >= 0 && current <= duration) {
            String timeText = formatTime(current) + "/" + formatTime(duration);
            progressTimeView.setText(timeText);
        }
    }

    /**
     * Converts milliseconds to an optional minutes part, seconds and hundredths: 75430 gives
     * 01'15"43, while 9050 gives 09"05 with no minutes part.
     */
    private String formatTime(long time) {
        String formated = "";
        int min = (int) (time / 1000 / 60);
        if (min > 0) {
            formated += timeFormat.format(min) + "'";
        }
        int sec = (int) ((time / 1000) % 60);
        // Despite the name this field holds hundredths of a second, time / 10 taken modulo 100.
        int millis = (int) ((time / 10) % 100);
        formated += timeFormat.format(sec) + "\"" + timeFormat.format(millis);
        return formated;
    }

    private void refreshPlayback() {
        try {
            // Failures from the player are only logged, so one bad tick does not stop the refresh
            // chain.
            audioPlayer.refreshProgress(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void showRerecordDialog() {
        DialogHelper.showConfirmDialog(getActivity(), "确认重录", "已录制的录音将不被保存，确认重录？", "确认", "取消", new DialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClick(DialogFragment<?> fragment, int which) {
                // Only button index 0 resets; every button dismisses the dialog.
                if (which == 0) {
                    reset();
                }
                fragment.dismiss();
            }
        }).show(this);
        if (confirmDialog != null && !confirmDialog.isShown()) {
            confirmDialog.show(this);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                finish();
                break;
            case R.id.ll_record_again:
                showRerecordDialog();
                break;
            case R.id.iv_record_control:
                // Each tap advances one step of the state cycle; a state without a case here makes
                // the tap do nothing.
                switch (state) {
                    case IDLE:
                        startRecording();
                        break;
                    case RECORDING:
                        stopRecording();
                        break;
                    case RECORDED:
                        startPlayback();
                        break;
                    case PLAYING:
                        stopPlayback();
                        break;
                }
                break;
            case R.id.ll_record_complete:
                // Completing is allowed in any state other than IDLE and RECORDING, so an
                // unfinished take cannot be uploaded.
                if (state != RecordState.IDLE && state != RecordState.RECORDING) {
                    upload();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Must be set before the fragment is destroyed, since onDestroyImpl is the only place it is
     * called.
     */
    public void setCallback(RecordCallback callback) {
        this.callback = callback;
    }

    private static final int MSG_REFRESH = 10;
    private String uploadedUrl;

    /**
     * Becomes QINIUED after a successful upload, which makes upload() skip sending the file again.
     */
    private UploadStatus uploadStatus = UploadStatus.ORIGIN;

    private enum UploadStatus {
        ORIGIN,
        QINIUED,
    }


    private ProgressListener playerListener = new ProgressListener() {
        @Override
        public void onProgress(final long position, long duration) {
            // The state is checked when the progress arrives, and the view update is posted to the
            // UI thread.
            if (HomeSchoolRecordFrgament.this.state == RecordState.PLAYING) {
                ThreadUtils.postOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        if (hasExistingAudio) {
                            // A passed-in clip is measured against its argument length, a fresh
                            // take against recordLength.
                            showPlaybackProgress(position, audioLength);

                        } else {
                            showPlaybackProgress(position, recordLength);
                        }
                    }
                });
            }

        }
    };


    private AudioListener audioListener = new AudioListener() {
        @Override
        public void onPlayStatusChange(Song song, int message) {

            // Play status codes are forwarded as message codes so their handling runs on the main
            // looper.
            Message msg = new Message();
            msg.what = message;
            handler.sendMessage(msg);
        }
    };

    private UploadListener uploadListener = new UploadListener() {
        @Override
        public void onUploadStart(UploadTask task) {

        }

        @Override
        public void onUploadProgress(UploadTask task, double progress) {

        }

        @Override
        public void onUploadSuccess(UploadTask task, String url) {

            Logger2.log("zhangsan","url = " + url);
            getLoadingView().setVisibility(View.GONE);

            uploadedUrl = url;
            uploadStatus = UploadStatus.QINIUED;
            finish();
        }

        @Override
        public void onUploadFailure(UploadTask task, final int code, final String msg, String response) {
            // The failure path only restores the content view and toasts; the stored URL and
            // upload status stay as they were.
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showContent();
                    ToastUtils.showToast(BaseApp.getAppContext(), "上传失败，请稍候重试");
                }
            });
        }

        @Override
        public void onUploadError(UploadTask task, final int code, final String msg, String response) {

        }

    };

    /**
     * Bound to the main looper, so every branch here may change views whatever thread sent the
     * message.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // Codes -1 and 6 only return the button to RECORDED and leave the refresh chain
                // running.
                case -1:
                case 6:
                    state = RecordState.RECORDED;
                    controlIcon.setImageResource(R.drawable.comment_icon_play);
                    tipsText.setText("点击播放录音");

                    break;
                // Code 7 also shows the full length against itself, stops the player and clears
                // every pending message.
                case 7:
                    state = RecordState.RECORDED;
                    controlIcon.setImageResource(R.drawable.comment_icon_play);
                    tipsText.setText("点击播放录音");
                    if (hasExistingAudio) {
                        progressTimeView.setText(formatTime(audioLength ) + "/" + formatTime(audioLength ));
                    } else {
                        progressTimeView.setText(formatTime(recordLength) + "/" + formatTime(recordLength));
                    }

                    try {
                        audioPlayer.stop();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Removing all messages here is what ends the 100 ms refresh chain started by
                    // startPlayback.
                    handler.removeCallbacksAndMessages(null);
                    break;
                // Each tick refreshes the player's progress and reposts itself 100 ms later until
                // the messages are cleared.
                case MSG_REFRESH:
                    refreshPlayback();
                    Message message = handler.obtainMessage(MSG_REFRESH);
                    handler.sendMessageDelayed(message, 100);

                    Logger2.d("zhangsan", "MSG_REFRESH...");
                    break;
            }

        }
    };


    private AmrRecorder.OnRecordListener recorderListener = new AmrRecorder.OnRecordListener() {

        @Override
        public void onAmplitude(double amplitude, long recordTime) {
            // A non-positive time is treated as a failed recording; positive times also pass
            // through the five-minute cap in showRecordTime.
            if (recordTime > 0) {
                showRecordTime((int) recordTime);
            } else {
                ToastUtils.showToast(getActivity(), "录音失败");
            }
        }

        @Override
        public void onRecordFinished(String file) {
            // This path becomes audioUrl, which playback and upload read afterwards.
            audioUrl = file;
        }
    };


    private enum RecordState {
        IDLE,
        RECORDING,
        RECORDED,
        PLAYING,
        PAUSE,
    }

    /**
     * Receives the uploaded URL, its length formatted by formatTime, and the raw length in
     * milliseconds.
     */
    public interface RecordCallback {
        void onRecordFinished(String audioUrl, String audioLengthText, long audioLength);
    }

}
