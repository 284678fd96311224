/*
 * Shows an image-picking screen: it hosts a grid fragment of images and keeps a done button in
 * step with the shared picker manager's selection. When the view is created, the manager's
 * selection is cleared, the buttons are wired, and the grid is placed into the container. A
 * selection listener is then registered and called once. In select mode 0, a tap on a grid cell
 * picks that image and closes the screen; in mode 1 the done button commits the selection instead.
 */
package cn.cyvorio.rc.parent.widgets.ImagePicker;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.widgets.ImagePicker.bean.ImageItem;

import com.solsabex.framework.annotation.AttachViewId;
import com.solsabex.framework.app.fragment.BaseUIFragment;

public class ImageGridFrameFragment extends BaseUIFragment {

    private ImagesGridFragment gridFragment;
    private String picPath;
    private ImagePickerManager imagePicker;
    @AttachViewId(R.id.btn_ok)
    private TextView btnOk;
    @AttachViewId(R.id.btn_backpress)
    private ImageView btnBack;
    private ImagePickerManager.ImageSelectListener selectListener = new ImagePickerManager.ImageSelectListener() {
        @Override
        @SuppressLint("StringFormatMatches")
        public void onImageSelectChange(int position, ImageItem item, int selectedItemsCount, int maxSelectLimit) {
            // Skips view updates once the host is already finishing.
            if (isFinishing()) return;
            if (selectedItemsCount > 0) {
                btnOk.setEnabled(true);
                btnOk.setText("完成" + "(" + selectedItemsCount + "/" + (maxSelectLimit) + ")");
            } else {
                btnOk.setText("完成");
                btnOk.setEnabled(false);
            }
            Log.i("devlog", "=====EVENT:onImageSelectChange");
        }
    };

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        // Reads the picture path from the arguments; getArguments() must not be null here.
        picPath = getArguments().getString("key_pic_path");
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.layout_images_grid_frame, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        imagePicker = ImagePickerManager.getInstance();
        // Starts each visit to this screen with an empty selection in the shared singleton.
        imagePicker.clear();
        btnOk.setOnClickListener(clickListener);
        btnBack.setOnClickListener(clickListener);
        // Mode 0 picks an image directly on tap, so the done button is hidden.
        if (imagePicker.getSelectMode() == 0) {
            btnOk.setVisibility(View.GONE);
        } else {
            btnOk.setVisibility(View.VISIBLE);
        }
        final boolean singleChoice = imagePicker.singleChoice;
        gridFragment = new ImagesGridFragment();
        gridFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the camera entry takes the first grid cell
                if (imagePicker.hasCameraItem()) {
                    // Grid positions are shifted by one to index the manager's image list, so cell
                    // 3 maps to image 2.
                    position = position - 1;
                }
                if (imagePicker.getSelectMode() == 1) {
                    onItemSelected(position);
                } else if (imagePicker.getSelectMode() == 0) {
                    // An image is picked straight from a tap only when single choice is set or the
                    // limit is at most one; otherwise a tap in mode 0 does nothing here.
                    if (singleChoice || imagePicker.getMaxCount() <= 1) {
                        imagePicker.clear();
                        ImageItem item = imagePicker.getImages().get(position);
                        imagePicker.selectItem(position, item);
                        finish();
                        imagePicker.commit();
                    }
                }
            }
        });
        // The grid fragment is placed through the activity's fragment manager, not a child
        // manager, into the container view.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container, gridFragment).commit();
        imagePicker.addSelectListener(selectListener);
        int maxCount = imagePicker.getMaxCount();
        // Brings the done button in line with the current selection count before any tap, using
        // position 0 and a null item.
        selectListener.onImageSelectChange(0, null, imagePicker.getSelectedCount(), maxCount);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Done commits the selection to the manager, while back closes without committing.
            switch (v.getId()) {
                case R.id.btn_ok:
                    finish();
                    imagePicker.commit();
                    break;
                case R.id.btn_backpress:
                    finish();
                    break;
            }
        }
    };

    private void onItemSelected(int postion) {
    }

}
