/*
 * Presents a fixed no-network page inflated from layout_empty_no_network, whose button asks the
 * host fragment to reload. Its content comes wholly from the layout, so both show methods leave it
 * unchanged; the parent container decides when it is visible.
 */
package cn.cyvorio.rc.parent.widgets.box;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.widget.EmptyView;

public class BoxNoNetworkEmptyView extends EmptyView {

    private ImageView imageView;
    private TextView hintView;
    private TextView descView;
    private TextView buttonView;

    public BoxNoNetworkEmptyView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_empty_no_network, this);

        imageView = (ImageView) findViewById(R.id.iv_empty_no_network_image);// 图片
        hintView = (TextView) findViewById(R.id.tv_empty_no_network_hint);// 标题
        descView = (TextView) findViewById(R.id.tv_empty_no_network_desc);// 描述
        buttonView = (TextView) findViewById(R.id.tv_empty_no_network_btn);// 按钮
        buttonView.setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // getBaseUIFragment must return the host fragment by the time the button is
                // tapped; the parent container passes it down in setBaseUIFragment.
                getBaseUIFragment().loadDefaultData(1);
            }
        });
    }

    @Override
    public void showNoNetwork() {

    }

    @Override
    public void showEmpty(String errorCode, String msg) {

    }
}
