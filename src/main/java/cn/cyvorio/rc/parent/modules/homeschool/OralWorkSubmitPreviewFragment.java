/*
 * Shows the photos picked for an image-mode practice in a four-column grid, where the parent can
 * add more, remove some or open a preview, and then uploads them. The starting list comes from the
 * "imgList" argument. New photos from the camera or album flow through pickerCallback into
 * updateImages, and album picks are capped at the room left under maxSelectCount. Publishing hands
 * the adapter's images to a MultiIputView uploader. On success the images are broadcast to the
 * friend OralWorkDetailFragment, which then submits them, and this fragment closes.
 */
package cn.cyvorio.rc.parent.modules.homeschool;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.dialog.CommonDialog;
import cn.cyvorio.rc.parent.modules.homeschool.adapter.SelectImageAdapter;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.widgets.ImagePicker.ImagePickerManager;
import cn.cyvorio.rc.parent.widgets.ImagePicker.ImagePreviewFragment;
import cn.cyvorio.rc.parent.widgets.ImagePicker.bean.ImageItem;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OralWorkSubmitPreviewFragment extends BaseUIFragment<WebFragmentHelper> {

    @AttachViewId(R.id.rv_input_img_recycler)
    private RecyclerView imageRecycler;
    @AttachViewId(R.id.tv_publish)
    private TextView publishButton;
    @AttachViewId(R.id.iv_back)
    private ImageView backButton;

    /**
     * Starting images from the arguments; this stays null if no arguments were given. Delete
     * clicks remove items from this list.
     */
    private List<ImageItem> images;
    /**
     * Also limits album picks, which get maxSelectCount minus the images already shown.
     */
    private int maxSelectCount = 9;//最大选择图片数量
    private SelectImageAdapter adapter;
    private CommonDialog dialog;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        if (getArguments() != null) {
            // Unchecked cast of the serializable list that OralWorkDetailFragment puts in from its
            // pickerCallback.
            images = (List<ImageItem>) getArguments().getSerializable("imgList");
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View v = View.inflate(getContext(), R.layout.layout_oral_work_submit_preview, null);
        return v;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        publishButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        // Four images per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        imageRecycler.setLayoutManager(manager);
        // The adapter is created only once, so a recreated view reuses the existing adapter.
        if (adapter == null) {
            adapter = new SelectImageAdapter(getContext(), images);
            adapter.setMaxCount(maxSelectCount);
            adapter.setActionListener(actionListener);
        }
        imageRecycler.setAdapter(adapter);
    }

    /**
     * Adds newly picked images. With no adapter yet it builds one around the list, without setting
     * a max count; otherwise it appends through addImages. A null list is ignored.
     */
    public void updateImages(List<ImageItem> list) {
        if (list != null) {
            if (adapter == null) {
                adapter = new SelectImageAdapter(getContext(), list);
                adapter.setActionListener(actionListener);
                imageRecycler.setAdapter(adapter);
            } else {
                adapter.addImages(list);
            }
        }
    }

    private SelectImageAdapter.OnImageActionListener actionListener = new SelectImageAdapter.OnImageActionListener() {
        @Override
        public void onImageClick(int position) {
            ImagePreviewFragment fragment = (ImagePreviewFragment) newFragment(getContext(), ImagePreviewFragment.class);
            showFragment(fragment);
        }

        @Override
        public void onDeleteClick(int position) {
            // Removes the image from the fragment's list, then redraws the whole grid.
            images.remove(position);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onAddClick() {
            showImageSourceDialog();
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            switch (view.getId()) {
                case R.id.tv_publish:
                    //提交作品
                    MultiIputView inputView = new MultiIputView(getContext());
                    inputView.setMode(3);
                    inputView.setFragment(OralWorkSubmitPreviewFragment.this);
                    inputView.setSelectImageList(adapter.getImages());
                    inputView.setUploadCallback(submitCallback);
                    break;
                case R.id.iv_back:
                    finish();
                    break;
            }
        }
    };

    /**
     * 提交图片作品回调
     */
    private MultiIputView.UploadCallback submitCallback = new MultiIputView.UploadCallback() {
        @Override
        public void onStart() {
            // Only changes the loading text.
            getLoadingView().setMessage("提交中...");
        }

        @Override
        public void onSuccess() {
            getLoadingView().setVisibility(View.GONE);
            // Sends the final image list to friend fragments before closing;
            // OralWorkDetailFragment turns it into a submit request.
            BroadcastActions.notifyImageSelected(OralWorkSubmitPreviewFragment.this, (ArrayList<ImageItem>) adapter.getImages());
            finish();
        }

        @Override
        public void onFailure() {
            // On failure the fragment stays open, so publish can be tried again.
            getLoadingView().setVisibility(View.GONE);
        }
    };

    /**
     * 选择图片来源弹出框
     */
    private void showImageSourceDialog() {
        List<DialogHelper.DialogListItem> listItems = new ArrayList<>();
        listItems.add(new DialogHelper.DialogListItem("拍照", ""));
        listItems.add(new DialogHelper.DialogListItem("相册", ""));
        dialog = DialogHelper.showListDialog(getContext(), "添加图片", listItems, new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                dialog.dismiss();
                try {
                    // Room left in the grid: with 9 allowed and 3 shown, the album is capped at 6.
                    // The camera branch does not use this count.
                    int selectCount = maxSelectCount - adapter.getImageCount();
                    if (position == 0) {
                        // The callback is set before the camera opens; the photo reaches the
                        // manager through onActivityResult with request code 1431.
                        ImagePickerManager.getInstance().setCallback(pickerCallback);
                        ImagePickerManager.getInstance().openCamera(OralWorkSubmitPreviewFragment.this, 1431);
                    } else if (position == 1) {
                        ImagePickerManager.getInstance().setMaxCount(selectCount);
                        ImagePickerManager.getInstance().openAlbum(OralWorkSubmitPreviewFragment.this, false, pickerCallback);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
        if (null != dialog && !dialog.isShown()) {
            dialog.show(this);
        }
    }

    private ImagePickerManager.ImagePickerCallback pickerCallback = new ImagePickerManager.ImagePickerCallback() {
        @Override
        public void onImagesPicked(List<ImageItem> images) {
            if (images != null) {
                updateImages(images);
            }
        }
    };

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // Releases the shared ImagePickerManager singleton once this view is destroyed.
        ImagePickerManager.getInstance().release();
    }

    @Override
    public Class<? extends BaseUIFragment<?>>[] getFriendsTags(Bundle paramBundle) {
        // Declares OralWorkDetailFragment as the friend fragment; it handles the image-selected
        // broadcast in its onFriendsDataChange.
        return new Class[]{
                OralWorkDetailFragment.class
        };
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Same camera handling as OralWorkDetailFragment, except that the gallery save uses
        // getContext() and the photo is added at index 0.
        if (requestCode == 1431 && resultCode == -1) {
            if (!TextUtils.isEmpty(ImagePickerManager.getInstance().getCurrentPhotoPath())) {
                ImagePickerManager.saveToGallery(getContext(), ImagePickerManager.getInstance().getCurrentPhotoPath());

                ImageItem imageItem = new ImageItem(ImagePickerManager.getInstance().getCurrentPhotoPath(),"",-1L);
                ImagePickerManager.getInstance().clearSelected();
                ImagePickerManager.getInstance().addImage(0, imageItem);
                ImagePickerManager.getInstance().notifyChanged();

            } else {
                Log.i("haoran", "didn't save to your path");
            }
        }
    }

}
