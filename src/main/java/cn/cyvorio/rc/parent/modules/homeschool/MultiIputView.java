/*
 * Compound input view that gathers text, a horizontal strip of chosen images and one recorded
 * audio clip, then uploads the images and turns everything into JSON. Images reach the shared
 * inputData.images list from the picker callback or setData, and the adapter shows that list. The
 * record button opens a popup fragment whose callback stores the audio path, label and length.
 * setUploadCallback starts submission: in modes 1 and 3 the images are compressed on a background
 * task and then uploaded one after another, and each success replaces the image path with the
 * returned URL. The host must call setFragment before any picker, record or upload action, because
 * all of them use fragment.
 */
package cn.cyvorio.rc.parent.modules.homeschool;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.model.ImageUploadInfo;
import cn.cyvorio.rc.parent.util.PreferenceStore;
import cn.cyvorio.rc.parent.modules.dialog.CommonDialog;
import cn.cyvorio.rc.parent.modules.homeschool.adapter.SelectImageAdapter;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.widgets.ImagePicker.ImagePickerManager;
import cn.cyvorio.rc.parent.widgets.ImagePicker.ImagePreviewFragment;
import cn.cyvorio.rc.parent.widgets.ImagePicker.bean.ImageItem;

import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.service.upload.UploadListener;
import com.cyvorio.base.service.upload.UploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.ocr.scanthing.utils.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多媒体录入控件
 */
public class MultiIputView extends LinearLayout {

    /**
     * Its images list is handed to the adapter in initView, and the picker and delete callbacks
     * change that same list directly.
     */
    private ImageUploadInfo inputData = new ImageUploadInfo();
    private EditText inputText;
    private RecyclerView imageRecycler;
    private SelectImageAdapter imageAdapter;

    /**
     * Kept in a field so the item-click handler created inside showImagePicker can dismiss it.
     */
    private CommonDialog dialog;
    private LinearLayout recordLayout;
    private ImageView recordImage;
    private TextView recordTime;
    private List<UploadTask> uploadTasks;

    /**
     * Stays 0 until setMaxSelectCount is called; showImagePicker subtracts the current image count
     * from it to get the album limit.
     */
    private int maxSelectCount;
    /**
     * Mode 2 hides the image strip, modes 1 and 3 upload images on submit, and any other value
     * skips the upload.
     */
    private int mode;

    private Context context;
    public BaseUIFragment fragment;
    private ImageCompressTask imageCompressTask;
    private UploadCallback uploadCallback;

    /**
     * Starts empty, so getResultJsonObj writes an empty url when nothing was recorded; the record
     * callback sets it to a local file path, and setData sets it to the owner's audioUrl.
     */
    public String audioUrl = "";
    public String audioTime;
    public long audioLength;
    private int maxEditLength = 300;

    /**
     * When the text overflows the box, the parent is asked not to intercept, so a drag scrolls the
     * text instead of the container. Returning false still lets the EditText handle the event
     * itself for cursor and focus.
     */
    private View.OnTouchListener touchListener= new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (v.getId() == R.id.et_input_text) {
                if (isInputScrollable(inputText)) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    // 禁止父容器拦截触摸事件，由输入框自己滚动
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        // 手指抬起后恢复父容器的拦截
                    }
                }
            }
            return false;
        }
    };

    /**
     * Constructor chains: the one-arg constructor reaches here through the two-arg one, so every
     * path inflates the layout once here, and the adapter is only built once.
     */
    public MultiIputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Assigned before initView because initView builds the adapter with this context.
        this.context = context;

        initView();
    }

    public MultiIputView(Context context) {
        this(context, null);
        this.context = context;
    }

    public MultiIputView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Passing this as root attaches the inflated children to this LinearLayout, so rootView is
        // this view.
        View rootView = inflate(getContext(), R.layout.layout_multi_input, this);
        inputText = (EditText) rootView.findViewById(R.id.et_input_text);
        inputText.setOnTouchListener(touchListener);

        imageRecycler = (RecyclerView) rootView.findViewById(R.id.rv_input_img_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageRecycler.setLayoutManager(layoutManager);

        if (imageAdapter == null) {
            // The adapter is given the inputData.images list itself, so later additions and
            // removals on that list go through the same object the adapter shows.
            imageAdapter = new SelectImageAdapter(context, inputData.images);
            imageAdapter.setActionListener(adapterListener);
            imageRecycler.setAdapter(imageAdapter);
        }

        recordLayout = (LinearLayout) rootView.findViewById(R.id.rl_record);
        recordImage = (ImageView) rootView.findViewById(R.id.iv_record_img);
        recordTime = (TextView) rootView.findViewById(R.id.tv_record_time);
        recordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRecord();
            }
        });
    }

    /**
     * 设置选择图片的列表
     */
    public void setSelectImageList(List<ImageItem> list) {
        if (imageAdapter != null) {
            imageAdapter.addImages(list);
        }
    }

    /**
     * canScrollVertically(-1) checks upward and (1) checks downward, so this is true whenever any
     * text lies outside the visible area in either direction.
     */
    private boolean isInputScrollable(EditText editText) {
        return editText.canScrollVertically(-1) || editText.canScrollVertically(1);
    }

    /**
     * 设置模式，不同的限制
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Only mode 2 changes the layout; the other values are just stored and read later by
        // setUploadCallback.
        switch (mode) {
            case 2:
                imageRecycler.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置最多的选择图片个数
     */
    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    /**
     * Replaces every existing filter on the input with a single LengthFilter, so size 100 caps the
     * text at 100 characters. The field's starting value of 300 reaches the EditText only through
     * this method.
     */
    public void setMaxEditeSize(int size) {
        maxEditLength = size;
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxEditLength);
        inputText.setFilters(filters);
    }

    public void setHint(String hint) {
        inputText.setHint(hint);
    }

    /**
     * An empty name leaves the current text unchanged. The saved audio is restored only in the
     * branch where the adapter already exists, which initView guarantees. In that branch the
     * images go through addImages.
     */
    public void setData(ImageUploadInfo info) {
        if (info != null) {
            if (!TextUtils.isEmpty(info.name)) {
                inputText.setText(info.name);
            }
            if (imageAdapter == null) {
                imageAdapter = new SelectImageAdapter(context, info.images);
                imageAdapter.setActionListener(adapterListener);
                imageRecycler.setAdapter(imageAdapter);
            } else {
                imageAdapter.addImages(info.images);
                if (info.owner != null) {
                    audioUrl = info.owner.audioUrl;
                    audioTime = info.owner.audioTime;
                    audioLength = info.owner.audioLength;
                    showRecordState(info.owner.audioTime);
                }
            }
        }
    }

    /**
     * Switches the record button to its recorded look and shows the duration label in white.
     */
    private void showRecordState(String recordTimeStr) {
        recordLayout.setBackgroundResource(R.drawable.bg_ocr_check_retry);
        recordImage.setImageResource(R.drawable.icon_home_school_multi_input_record);
        recordTime.setText(recordTimeStr);
        recordTime.setTextColor(Color.WHITE);
    }

    /**
     * Setting the callback starts submission at once. onStart fires first. In mode 1 or 3 with
     * images, compression and upload run asynchronously and report later through uploadListener.
     * Otherwise onSuccess fires synchronously. Any exception thrown on this synchronous path is
     * reported as onFailure.
     */
    public void setUploadCallback(UploadCallback callback) {
        try {
            uploadCallback = callback;
            if (uploadCallback != null) {
                uploadCallback.onStart();
            }
            if (mode == 3 || mode == 1) {
                if (imageAdapter.getImageCount() == 0) {
                    if (uploadCallback != null) {
                        uploadCallback.onSuccess();
                    }
                } else {
                    startImageProcessing();
                }
            } else {
                if (uploadCallback != null) {
                    uploadCallback.onSuccess();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (uploadCallback != null) {
                uploadCallback.onFailure();
            }
        }
    }

    /**
     * 开始上传当前图片
     */
    private void uploadCurrentImage() {
        // The upload service is looked up by name through the host fragment, so setFragment must
        // have been called.
        UploadService service = (UploadService) fragment.getSystemService("com.cyvorio.service.upload_qiniu");
        // The bound check ends the chain once uploadIndex reaches the task count; onUploadSuccess
        // advances the index.
        if (uploadIndex < uploadTasks.size()) {
            service.upload(uploadTasks.get(uploadIndex), uploadListener);
        }
    }

    /**
     * 开始压缩图片和上传图片
     */
    private void startImageProcessing() {
        // A new task is created for each run because an AsyncTask instance can be executed only
        // once.
        imageCompressTask = new ImageCompressTask();
        imageCompressTask.execute();
    }

    /**
     * 显示选择图片的dialog
     */
    private void showImagePicker() {
        List<DialogHelper.DialogListItem> listItems = new ArrayList<>();
        listItems.add(new DialogHelper.DialogListItem("拍照", ""));
        listItems.add(new DialogHelper.DialogListItem("相册", ""));
        dialog = DialogHelper.showListDialog(context, "添加图片", listItems,
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        dialog.dismiss();
                        // Remaining slots, for example a maximum of 9 with 3 images gives 6; only
                        // the album branch passes this limit on.
                        int count = maxSelectCount - imageAdapter.getImageCount();
                        if (position == 0) {
                            try {
                                // The callback is registered before the camera opens, so the
                                // captured photo comes back through pickerCallback like album
                                // picks.
                                ImagePickerManager.getInstance().setCallback(pickerCallback);
                                ImagePickerManager.getInstance().openCamera(fragment, 1431);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else if (position == 1) {
                            ImagePickerManager.getInstance().setMaxCount(count);
                            ImagePickerManager.getInstance().openAlbum(fragment, false, pickerCallback);
                        }
                    }
                });
        // The dialog is shown with the fragment as host, and only when it is not already showing.
        if (dialog != null && !dialog.isShown()) {
            dialog.show(fragment);
        }
    }

    /**
     * Returns this so the call can be chained after construction.
     */
    public MultiIputView setFragment(BaseUIFragment fragment) {
        this.fragment = fragment;
        return this;
    }

    private void startRecord() {
        Bundle args = new Bundle();
        // The current audio is passed in so the recorder popup can work with an existing clip; its
        // result returns through recordCallback.
        args.putString("audioUrl", audioUrl);
        args.putLong("audioLength", audioLength);
        HomeSchoolRecordFrgament frgament = (HomeSchoolRecordFrgament) BaseUIFragment.newFragment(fragment.getActivity(),
                HomeSchoolRecordFrgament.class);
        frgament.setArguments(args);
        frgament.setCallback(recordCallback);
        fragment.showPopFragment(frgament);
    }

    /**
     * 获取加工后的数据
     */
    public JSONObject getResultJsonObj() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", inputText.getText().toString());
            JSONObject audio = new JSONObject();
            audio.put("url", audioUrl);
            // Divides by 1000 and rounds to two decimals, for example 12345 gives 1234.5, which
            // rounds to 1235 and becomes 12.35.
            audio.put("length", Math.round(audioLength / 1000F * 100) / 100F);
            jsonObject.put("audio", audio);
            JSONArray pic = new JSONArray();
            // After a full upload these paths hold the returned URLs; before that they hold local
            // or compressed file paths.
            for (int i = 0; i < imageAdapter.getImageCount(); i++) {
                pic.put(imageAdapter.getImages().get(i).path);
            }
            jsonObject.put("pic", pic);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public interface UploadCallback {
        void onStart();

        void onSuccess();

        void onFailure();
    }

    /**
     * 图片压缩和上传的异步任务
     */
    private class ImageCompressTask extends AsyncTask<String, Double, Void> {

        @Override
        protected Void doInBackground(String... paths) {
            // Each non-empty image path is replaced in place by the compressed file path. An
            // exception leaves that image's original path and moves on to the next image.
            if (null != ImagePickerManager.getInstance()) {
                for (ImageItem imageItem : imageAdapter.getImages()) {
                    // The target size is read from preferences for each image and defaults to 1000
                    // by 1000.
                    int pic_width = PreferenceStore.getIntWithDefault("pic_dst_width", 1000);
                    int pic_height = PreferenceStore.getIntWithDefault("pic_dst_height", 1000);
                    try {
                        if (!TextUtils.isEmpty(imageItem.path)) {
                            imageItem.path = ImageLoader.compressImage(
                                    imageItem.path, pic_width, pic_height);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void s) {
            // Runs on the main thread after every image is compressed, so the upload tasks are
            // built from the compressed paths.
            buildUploadTasks(s);
        }

        /**
         * 压缩后开始创建上传任务
         */
        protected void buildUploadTasks(Void s) {
            // One task is built per image, in adapter order, so task index and image index match
            // the shared uploadIndex.
            uploadTasks = new ArrayList<UploadTask>();
            for (int i = 0; i < imageAdapter.getImageCount(); i++) {
                UploadTask task = new UploadTask(1, imageAdapter.getImages().get(i).path);
                uploadTasks.add(task);
            }
            uploadCurrentImage();
        }
    }

    // 当前正在上传的图片下标
    int uploadIndex = 0;
    private UploadListener uploadListener = new UploadListener() {

        @Override
        public void onUploadStarted(UploadTask uploadTask) {
            Logger2.debug("linfeng", "开始上传给七牛图片");
        }

        @Override
        public void onUploadFailed(UploadTask uploadTask, int i, String s, String s1) {
            // A failure reports onFailure and ends the sequence, because the next upload is
            // started only from onUploadSuccess.
            Logger2.debug("linfeng", "上传图片失败..");
            if (uploadCallback != null) {
                uploadCallback.onFailure();
            }
        }

        @Override
        public void onUploadProgress(UploadTask uploadTask, double v) {

        }

        @Override
        public void onUploadSuccess(UploadTask uploadTask, String url) {
            Logger2.debug("linfeng", "上传图片成功...url = " + url);
            // Writing the URL back into the image at the current index is what makes
            // getResultJsonObj output remote URLs.
            imageAdapter.getImages().get(uploadIndex).path = url;
            // onSuccess fires when the last task succeeds, for example at index 2 when there are 3
            // images.
            if (uploadIndex == uploadTasks.size() - 1) {
                ToastUtils.showToast(context, "上传完毕");
                if (uploadCallback != null) {
                    uploadCallback.onSuccess();
                }
            }
            // Advances and requests the next upload; at the end uploadCurrentImage's bound check
            // stops the chain.
            if (uploadIndex < imageAdapter.getImageCount()) {
                uploadIndex++;
                uploadCurrentImage();
            }
        }

        @Override
        public void onUploadAborted(UploadTask task, int retCode, String retMsg, String topic) {

        }

    };

    SelectImageAdapter.OnImageActionListener adapterListener = new SelectImageAdapter.OnImageActionListener() {

        @Override
        public void onImageClick(int position) {
            ImagePreviewFragment fragment = (ImagePreviewFragment) BaseUIFragment.newFragment(
                    getContext(), ImagePreviewFragment.class);
            MultiIputView.this.fragment.showFragment(fragment);
        }

        @Override
        public void onDeleteClick(int position) {
            // The picker manager is told about the removal first, because the item is read from
            // the list before it is removed. setData then passes the changed list to the adapter.
            ImagePickerManager.getInstance().removeItem(position, inputData.images.get(position));
            inputData.images.remove(position);
            setData(inputData);
        }

        @Override
        public void onAddClick() {
            showImagePicker();
        }
    };

    private ImagePickerManager.ImagePickerCallback pickerCallback = new ImagePickerManager.ImagePickerCallback() {
        @Override
        public void onImagesPicked(List<ImageItem> list) {
            if (list != null) {
                // Picked items are appended to the shared list, which is then passed through
                // setData.
                inputData.images.addAll(list);
                setData(inputData);
            }
        }
    };
    private HomeSchoolRecordFrgament.RecordCallback recordCallback
            = new HomeSchoolRecordFrgament.RecordCallback() {
        @Override
        public void onRecordFinished(String filePath, String audioTime, long audioLength) {
            // Holds the recorder's local file path, which getResultJsonObj writes as the audio
            // url.
            audioUrl = filePath;
            MultiIputView.this.audioTime = audioTime;
            MultiIputView.this.audioLength = audioLength;
            showRecordState(audioTime);
        }
    };
}
