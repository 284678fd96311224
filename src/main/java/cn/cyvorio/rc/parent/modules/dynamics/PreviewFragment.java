/*
 * Shows one remote picture full screen and lets the user save it. onCreateImpl reads the image
 * path and size from the arguments, and onViewCreatedImpl requests a copy scaled to the screen
 * width. The load listener puts the bitmap in the PhotoView and only then reveals the save button.
 * A click on that button writes the same bitmap as a JPEG into the book image directory. Tapping
 * the photo closes the fragment.
 */
package cn.cyvorio.rc.parent.modules.dynamics;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xutils.UIFragment;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.photoview.PhotoView;
import cn.cyvorio.rc.parent.widgets.photoview.PhotoViewCallbacks;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.imageloader.core.ImageLoadListener;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.rc.commons.xutils.BookFileUtils;

import java.io.File;
import java.io.FileOutputStream;

public class PreviewFragment extends UIFragment<WebFragmentHelper> {

    private String path;
    private PhotoView photoView;
    private int height;
    private int width;
    private TextView saveButton;

    @Override
    public void onCreateImpl(Bundle savedInstanceState) {
        super.onCreateImpl(savedInstanceState);
        setTitleStyle(1);
        Bundle bundle = getArguments();
        if (bundle != null) {
            path = bundle.getString("path");
            // Width and height default to 640 when their keys are absent. With no arguments at
            // all, path stays null and both sizes stay 0.
            width = bundle.getInt("width", 640);
            height = bundle.getInt("height", 640);
        }
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(),R.layout.preview_a_picture,null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        saveButton = (TextView)view. findViewById(R.id.tv_save_picture);
        // The save button stays hidden until a bitmap has loaded, so it cannot be pressed before
        // there is anything to save.
        saveButton.setVisibility(View.GONE);
        photoView = (PhotoView) view.findViewById(R.id.picture);
        photoView.setOnViewTapListener(new PhotoViewCallbacks.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                finish();
            }
        });
        // The screen width in pixels is added as a query suffix; for example, a 1080-pixel-wide
        // screen gives path?imageView2/2/w/1080.
        String url = path + "?imageView2/2/w/"
                + getResources().getDisplayMetrics().widthPixels;
        // No target view is passed here. The bitmap arrives only through the listener, which
        // places it in the PhotoView itself.
        ImageHelper.getInstance().displayImage(url, null,
                url, new ImageLoadListener() {

                    @Override
                    public void onProgress(String url, View view, int current, int total) {

                    }

                    @Override
                    public void onComplete(String url, final Bitmap bitmap, Object options) {
                        // A missing or recycled bitmap leaves the photo empty and the save button
                        // hidden.
                        if (bitmap == null || bitmap.isRecycled()) {

                            return;
                        }
                        photoView.setImageBitmap(bitmap);
                        saveButton.setVisibility(View.VISIBLE);
                        saveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                if (bitmap != null) {
                                    try {
                                        // Each save creates a new file named by the current
                                        // milliseconds, such as 123456789.jpg. The bitmap is
                                        // written as JPEG at quality 100.
                                        String strs = System.currentTimeMillis() + ".jpg";
                                        FileOutputStream fs = new FileOutputStream(new File(BookFileUtils.getImageDirectory(), strs));
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fs);
                                        fs.flush();
                                        fs.close();
                                        ToastUtils.showToast(getActivity(), "图片保存到了\"" + BookFileUtils.getImageDirectory() + "\"路径下");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    UmengEvents.logEvent(UmengEvents.storyFeedPicSave);
                                }
                            }
                        });
                    }

                });

    }

    @Override
    protected Animation getAnimationIn() {
        // Returns null in place of an entry animation.
        return null;
    }

}
