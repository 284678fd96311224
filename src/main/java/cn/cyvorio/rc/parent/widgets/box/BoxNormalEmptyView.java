/*
 * Shows a single picture and message as a plain empty state, inflated from layout_empty_normal.
 * Both show methods go through setContent with the normal icon: showNoNetwork with a fixed
 * no-connection text, showEmpty with the caller's message while ignoring the error code.
 */
package cn.cyvorio.rc.parent.widgets.box;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;

import com.solsabex.framework.app.widget.EmptyView;

class BoxNormalEmptyView extends EmptyView {

    private ImageView imageView;
    private TextView textView;

    public BoxNormalEmptyView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_empty_normal, this);
        imageView = (ImageView) findViewById(R.id.iv_empty_normal_image);
        textView = (TextView) findViewById(R.id.iv_empty_normal_txt);
    }

    @Override
    public void showNoNetwork() {
        setContent(R.drawable.icon_empty_normal, "暂无网络连接");
    }

    @Override
    public void showEmpty(String errorCode, String msg) {
        setContent(R.drawable.icon_empty_normal, msg);
    }

    /**
     * Public so containers can set their own picture and text, as BoxCourseEmptyView does for its
     * no-course state.
     */
    public void setContent(int imageRes, String desc) {
        imageView.setImageResource(imageRes);
        textView.setText(desc);
    }
}
