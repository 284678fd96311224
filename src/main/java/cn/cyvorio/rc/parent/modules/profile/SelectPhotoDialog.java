/*
 * Dialog that offers two choices, taking a photo with the camera or picking an existing picture.
 */
package cn.cyvorio.rc.parent.modules.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

public class SelectPhotoDialog extends FrameDialog {

    private TextView cameraView;
    private TextView pictureView;

    @Override
    public View createView(Bundle bundle) {
        View view = View.inflate(getActivityIn(), R.layout.dialog_select_photo, null);
        cameraView = (TextView) view.findViewById(R.id.tv_take_camera);
        pictureView = (TextView) view.findViewById(R.id.tv_take_picture);
        return view;
    }

    /**
     * Call this only after createView has assigned both views. The same listener goes to both, so
     * it must tell them apart by the clicked view; a null listener is ignored.
     */
    public void setPhotoClickListener(View.OnClickListener photoClickListener) {
        if(photoClickListener != null) {
            pictureView.setOnClickListener(photoClickListener);
            cameraView.setOnClickListener(photoClickListener);
        }
    }
}
