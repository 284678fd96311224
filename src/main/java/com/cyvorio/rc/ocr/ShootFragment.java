/*
 * Camera screen that captures question photos in single or multi-shot mode, or takes them from the
 * album. A shutter tap calls capturePicture, and the JPEG comes back through the camera listener.
 * It is saved to a file on a background AsyncTask. In single mode the file opens
 * HomeworkSingleCheckResultFragment when comeFrom is not 1. In multi mode it is added to the
 * shared AlbumSelectionManager and shown as a thumbnail with a count. The mode picker switches
 * modes and sets the manager's selection mode. The camera follows visibility and the resume and
 * pause callbacks, and finish clears the image cache on the IO handler.
 */
package com.cyvorio.rc.ocr;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.SceneTransitionHelper;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.service.dispatch.IoHandlerService;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.question.HomeworkListResponse.HomeworkInfo;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.ocr.marqueen.SimpleMarqueeFactory;
import com.cyvorio.rc.ocr.marqueen.SimpleMarqueeView;
import com.cyvorio.rc.ocr.scanthing.camera.CameraListener;
import com.cyvorio.rc.ocr.scanthing.camera.CameraOptions;
import com.cyvorio.rc.ocr.scanthing.camera.CameraView;
import com.cyvorio.rc.ocr.scanthing.camera.Flash;
import com.cyvorio.rc.ocr.scanthing.camera.Gesture;
import com.cyvorio.rc.ocr.scanthing.camera.GestureAction;
import com.cyvorio.rc.ocr.scanthing.newalbum.AlbumConfig;
import com.cyvorio.rc.ocr.scanthing.newalbum.AlbumFragment;
import com.cyvorio.rc.ocr.scanthing.newalbum.AlbumSelectionManager;
import com.cyvorio.rc.ocr.scanthing.newalbum.model.MediaItem;
import com.cyvorio.rc.ocr.scanthing.utils.ImageLoader;
import com.cyvorio.rc.ocr.scrollpicker.ScrollPickerView;
import com.cyvorio.rc.ocr.scrollpicker.StringScrollPicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ShootFragment extends BaseUIFragment<SceneTransitionHelper> implements View.OnClickListener, ScrollPickerView.OnSelectedListener {

    private CameraView cameraView;
    private TextView albumView;
    private TextView confirmView;
    private ImageView previewView;
    private TextView selectedNumView;
    private ImageView lightView;
    private View takeButton;
    private StringScrollPicker modePicker;
    // 0-单张拍摄模式 1-多张拍摄模式
    private int mode;

    /**
     * Set from the result of capturePicture. It is cleared when decoding finishes, when decoding
     * is cancelled, or when the camera stops on hide. While it is set, further shutter taps are
     * ignored.
     */
    private boolean capturing;
    /**
     * Toggled by the light button; the camera gets TORCH when this is true and OFF when it is
     * false.
     */
    private boolean flashOn;
    /**
     * Only the most recent decode task is kept, and onDestroyViewImpl cancels it.
     */
    private AsyncTask<byte[], Void, File> mDecodeTask;
    /**
     * Read from preferences, defaulting to 10. It caps the shared selection count for the shutter
     * and the album's maximum in multi mode.
     */
    private int maxImageCount;
    private SimpleMarqueeView tipMarquee;

    // 轮播绘制信息
    final List<String> tips = Arrays.asList("请尽量将题目拍照在取景框内", "抚平书页，题目与参考线平行", "请保证取景框内光线明亮");

    /**
     * A shared singleton, also used by the album screen. It is cleared when the view is destroyed
     * and when switching from multi to single mode.
     */
    private AlbumSelectionManager selectionManager;

    /**
     * Comes from the arguments, 0 if absent. A value of 1 turns on the homework stat events and
     * stops single-mode results from opening HomeworkSingleCheckResultFragment.
     */
    private int comeFrom;

    private HomeworkInfo homeworkInfo;

    private String[] modeNames = {"检查单张", "检查多张"};

    private IoHandlerService ioHandler;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setSlideable(true);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_scanthing_shoot, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        // Arguments are optional; without them comeFrom stays 0 and homeworkInfo stays null.
        if (getArguments() != null) {
            comeFrom = getArguments().getInt("fragment_come_from", 0);
            homeworkInfo = (HomeworkInfo) getArguments().getSerializable("homeworkInfo");
        }

        if (isComeFromHomework()) {
            StatLogger.logEvent("600004", null, false);
            HashMap<String, String> map = new HashMap<>();
            map.put("source", "0");
            StatLogger.logEvent("600307", map, false);
        }

        selectionManager = AlbumSelectionManager.getInstance();

        cameraView = (CameraView) view.findViewById(R.id.camera_new);
        cameraView.mapGesture(Gesture.SCROLL_HORIZONTAL, GestureAction.NONE);
        cameraView.addCameraListener(new CameraListener() {

            @Override
            public void onPictureTaken(byte[] jpeg) {
                decodeImage(jpeg);
            }

            @Override
            public void onCameraOpened(CameraOptions cameraOptions) {
                super.onCameraOpened(cameraOptions);
                // The tips become visible only once the camera reports that it has opened.
                tipMarquee.setVisibility(View.VISIBLE);
            }
        });
        cameraView.setPlaySounds(false);
        cameraView.start();

        ioHandler = (IoHandlerService) getSystemService("srv_io_handler");

        takeButton = view.findViewById(R.id.iv_take);
        takeButton.setOnClickListener(this);
        selectedNumView = (TextView) view.findViewById(R.id.tv_selected_num);
        previewView = (ImageView) view.findViewById(R.id.iv_preview);
        previewView.setOnClickListener(this);
        modePicker = (StringScrollPicker) view.findViewById(R.id.model_picker);
        ArrayList<CharSequence> items = new ArrayList<>();
        for (String s : modeNames) {
            items.add(s);
        }
        // The picker indices match setMode: index 0 is single mode and index 1 is multi mode.
        modePicker.setData(items);
        modePicker.setOnSelectedListener(this);

        // this.mode is still 0 here, so the branch that resets views (albumView is not looked up
        // yet) is skipped. The call only sets the manager's selection mode to 1.
        setMode(0);

        albumView = (TextView) view.findViewById(R.id.tv_album);
        albumView.setOnClickListener(this);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        confirmView.setOnClickListener(this);

        lightView = (ImageView) view.findViewById(R.id.iv_light);
        lightView.setOnClickListener(this);
        view.findViewById(R.id.iv_back).setOnClickListener(this);

        // Read here, after the mode is set; the shutter and album handlers use it later.
        maxImageCount = AppPrefs.getIntOrDefault("orc_max_img", 10);

        tipMarquee = (SimpleMarqueeView) view.findViewById(R.id.mv_tip);
        SimpleMarqueeFactory<String> tipMarqueeFactory = new SimpleMarqueeFactory<>(getContext());
        tipMarqueeFactory.setData(tips);
        tipMarquee.setMarqueeFactory(tipMarqueeFactory);
        tipMarquee.startFlipping();

    }

    @Override
    public void setVisibleToUser(boolean isVisibleToUser) {
        super.setVisibleToUser(isVisibleToUser);
        Logger2.debug("vincent", "setVisibleToUser - visible -" + isVisibleToUser);
        // On becoming visible after init, the camera restarts. In multi mode the preview, count
        // and confirm views are rebuilt from the shared selection, so picks made on the album
        // screen show up.
        if (isInited() && isVisibleToUser) {
            if (cameraView != null) {
                cameraView.start();
            }
            if (mode == 1) {
                if (selectionManager.isEmpty()) {
                    previewView.setVisibility(View.INVISIBLE);
                    selectedNumView.setVisibility(View.INVISIBLE);
                    confirmView.setVisibility(View.INVISIBLE);
                    albumView.setVisibility(View.VISIBLE);
                } else {
                    // 展示上次的图片
                    ImageLoader.loadImage(selectionManager.getLastSelected().path,2,previewView);
                    previewView.setVisibility(View.VISIBLE);
                    albumView.setVisibility(View.GONE);
                    selectedNumView.setText("" + selectionManager.getCount());
                    selectedNumView.setVisibility(View.VISIBLE);
                    confirmView.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Any other case stops the camera and resets capturing, so a capture lost by stopping
            // cannot lock the shutter.
            if (cameraView != null) {
                cameraView.stop();
                capturing = false;
            }
        }
    }

    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        Logger2.debug("vincent", "onPauseImpl");
        if (cameraView != null) {
            // Paired with onResumeImpl so the camera is released while paused.
            cameraView.stop();
        }
    }

    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        Logger2.debug("vincent", "onResumeImpl");
        if (cameraView != null) {
            cameraView.start();
        }
    }

    @Override
    public void onDestroyImpl() {
        super.onDestroyImpl();
        if (cameraView != null) {
            // Releases the camera for good; it is not restarted after this.
            cameraView.destroy();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void decodeImage(byte[] bytes) {
        if (bytes != null) {
            // Saving runs in doInBackground off the main thread, and onPostExecute hands the file
            // to onDecoded on the main thread.
            mDecodeTask = new AsyncTask<byte[], Void, File>() {
                @Override
                protected File doInBackground(byte[]... byteses) {
                    return decode(byteses);
                }

                @Override
                protected void onPostExecute(File result) {
                    onDecoded(result);
                }

                protected File decode(byte[]... imageByteses) {
                    // Only the first byte array is saved; the file may be null if saving fails.
                    return ImageLoader.saveImage(imageByteses[0]);
                }

                protected void onDecoded(File outFile) {
                    super.onPostExecute(outFile);
                    // Reset before the null check, so the shutter works again even when saving
                    // failed.
                    capturing = false;
                    if (outFile != null) {
                        if (mode == 1) {
                            ImageLoader.loadImage(outFile.getPath(),2,previewView);
                            previewView.setVisibility(View.VISIBLE);
                            albumView.setVisibility(View.GONE);
                            // In multi mode the photo joins the shared selection, so the next
                            // shutter tap counts it against maxImageCount.
                            selectionManager.add(new MediaItem(outFile.getPath()));
                            selectedNumView.setText("" + selectionManager.getCount());
                            selectedNumView.setVisibility(View.VISIBLE);
                            confirmView.setVisibility(View.VISIBLE);
                        } else if (comeFrom != 1) {
                            Bundle args = new Bundle();
                            args.putString("image_path", outFile.getAbsolutePath());
                            args.putInt("fragment_come_from", comeFrom);
                            // The camera path passes 0 as source_come_from, while the album
                            // confirm path passes 1.
                            args.putInt("source_come_from", 0);
                            HomeworkSingleCheckResultFragment homeworkSingleCheckResultFragment = (HomeworkSingleCheckResultFragment) BaseUIFragment.newFragment(getActivity(), HomeworkSingleCheckResultFragment.class);
                            homeworkSingleCheckResultFragment.setArguments(args);
                            showFragment(homeworkSingleCheckResultFragment);
                        }
                    }
                }

                @Override
                protected void onCancelled() {
                    super.onCancelled();
                    // Cancelling the task also frees the shutter.
                    capturing = false;
                }
            };
            mDecodeTask.execute(bytes);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_take) {
            // Taps are ignored while a capture is pending.
            if (!capturing) {
                // The limit is checked against the shared selection. Single-mode captures are
                // never added to it, so in practice the limit only matters in multi mode.
                if (selectionManager.getCount() < maxImageCount) {
                    // Taking the return value means a refused capture does not block later taps.
                    capturing = cameraView.capturePicture();
                    StatLogger.logEvent("jz0076", null, false);
                    if (mode == 0) {

                    }
                } else {
                    ToastUtils.showShortToast(getContext(), "多张模式最多选择" + maxImageCount + "张");
                }
            }
        } else if (id == R.id.tv_album) {
            boolean selectable = this.mode == 1;
            AlbumConfig config = AlbumConfig.getInstance();

            // AlbumConfig is a shared instance, so these settings replace whatever the last opener
            // set. Example: with maxImageCount 10, multi mode allows 10 countable picks and single
            // mode allows 1.
            config.countable = selectable;
            config.maxCount = selectable ? maxImageCount : 1;
            config.defaultColumns = 4;
            config.comeFrom = comeFrom;
            AlbumFragment fragment = (AlbumFragment) BaseUIFragment.newFragment(getActivity(), AlbumFragment.class);
            fragment.setListener(new AlbumFragment.AlbumListener() {
                @Override
                public void onConfirm() {
                    final AlbumSelectionManager selectionManager = AlbumSelectionManager.getInstance();
                    // Only single mode with comeFrom not 1 acts on confirm. In multi mode the
                    // picks stay in the shared manager for setVisibleToUser to show.
                    if (mode == 0 && comeFrom != 1) {
                        Bundle args = new Bundle();
                        // With no selection, image_path is simply left out of the arguments.
                        if (selectionManager != null && selectionManager.getSelectedPaths().size() > 0) {
                            args.putString("image_path", selectionManager.getSelectedPaths().get(0));
                        }
                        args.putInt("fragment_come_from", comeFrom);
                        args.putInt("source_come_from", 1);
                        HomeworkSingleCheckResultFragment homeworkSingleCheckResultFragment = (HomeworkSingleCheckResultFragment) Fragment.instantiate(getActivity(), HomeworkSingleCheckResultFragment.class.getName(), args);
                        showFragment(homeworkSingleCheckResultFragment);
                    }
                }

                @Override
                public void onPreview() {
                    // Album stat events are logged only for homework entry.
                    if (isComeFromHomework()) {
                        StatLogger.logEvent("600015", null, false);
                    }
                }

                @Override
                public void onBack() {
                    if (isComeFromHomework()) {
                        StatLogger.logEvent("600016", null, false);
                    }
                }

                @Override
                public void onApply() {
                    if (isComeFromHomework()) {
                        StatLogger.logEvent("600012", null, false);
                    }
                }

                @Override
                public void onCancel() {
                    if (isComeFromHomework()) {
                        StatLogger.logEvent("600014", null, false);
                    }
                }

                @Override
                public void onOpenPreview() {
                    if (isComeFromHomework()) {
                        StatLogger.logEvent("600013", null, false);
                    }
                }
            });
            showFragment(fragment);

            StatLogger.logEvent("jz0090", null, false);
        } else if (id == R.id.iv_back) {
            finish();
            StatLogger.logEvent("jz0077", null, false);
        } else if (id == R.id.iv_light) {
            if (cameraView != null) {
                // The light uses TORCH mode, so it stays on continuously rather than flashing only
                // at capture.
                flashOn = !flashOn;
                cameraView.setFlash(flashOn ? Flash.TORCH : Flash.OFF);
                lightView.setSelected(flashOn);
            }
            lightView.setSelected(flashOn);
            if (flashOn) {
                StatLogger.logEvent("jz0095", null, false);
            } else {
                StatLogger.logEvent("jz0096", null, false);
            }
        } else if (id == R.id.tv_confirm) {
        } else if (id == R.id.iv_preview) {
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // A running decode is cancelled, so onPostExecute is not delivered to views that are gone.
        if (mDecodeTask != null && !mDecodeTask.isCancelled()) {
            mDecodeTask.cancel(true);
        }
        // The shared selection is emptied so the next camera session starts with nothing picked.
        selectionManager.clearSelection();
    }

    @Override
    public void onSelected(ScrollPickerView view, int position) {
        setMode(position);
    }

    /**
     * Positions other than 0 and 1 are ignored. Moving from 1 to 0 clears the selection and hides
     * the multi-mode preview, count and confirm views. Picking mode 1 again leaves the views as
     * they are until the next capture.
     */
    protected void setMode(int mode) {
        switch (mode) {
            case 0:
                if (this.mode == 1) {
                    selectionManager.clearSelection();
                    previewView.setVisibility(View.INVISIBLE);
                    selectedNumView.setVisibility(View.INVISIBLE);
                    confirmView.setVisibility(View.INVISIBLE);
                    albumView.setVisibility(View.VISIBLE);
                }
                this.mode = 0;
                selectionManager.setSelectionMode(1);
                break;
            case 1:
                this.mode = 1;
                selectionManager.setSelectionMode(2);
                break;
        }
    }

    @Override
    public void finish() {
        // The cache is cleared on the IO handler, off the main thread, and the fragment finishes
        // without waiting for it.
        ioHandler.post(new Runnable() {
            @Override
            public void run() {
                ImageLoader.clearCache();
            }
        });
        super.finish();
    }

    /**
     * Only a comeFrom of exactly 1 counts.
     */
    private boolean isComeFromHomework() {
        return comeFrom == 1;
    }
}
