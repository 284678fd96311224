/*
 * Shows the prompt for a parent who has not yet linked a student account, inflated from
 * layout_empty_no_related. Any showEmpty call, whatever its arguments, fills the picture, title,
 * description and button through showNotRelated and setupContent. The button logs analytics events
 * and opens the account-linking fragment through the host fragment, so setBaseUIFragment must have
 * been called before it is tapped.
 */
package cn.cyvorio.rc.parent.widgets.box;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.login.CorrelateAccountFragment;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.EmptyView;
import com.cyvorio.rc.commons.xutils.StatLogger;

/**
 * No Related View
 */
class BoxNoRelatedEmptyView extends EmptyView {

    private ImageView imageView;
    private TextView hintView;
    private TextView descView;
    private TextView buttonView;

    public BoxNoRelatedEmptyView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_empty_no_related, this);

        imageView = (ImageView) findViewById(R.id.iv_empty_no_related_image);// 图片
        hintView = (TextView) findViewById(R.id.tv_empty_no_related_hint);// 标题
        descView = (TextView) findViewById(R.id.tv_empty_no_related_desc);// 描述
        buttonView = (TextView) findViewById(R.id.tv_empty_no_related_btn);// 按钮
    }

    @Override
    public void showNoNetwork() {

    }

    @Override
    public void showEmpty(String errorCode, String msg) {
        // errorCode and msg are ignored; the prompt text is fixed.
        showNotRelated();
    }

    public void showNotRelated() {
        setupContent(R.drawable.icon_empty_not_relate,
                "暂未关联学生账号",
                "关联学生账号随时了解孩子动态",
                "关联学生账号",
                new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The tap is logged to UmengEvents and StatLogger around opening the
                        // linking page, which is created with the host's activity and shown by the
                        // host fragment.
                        UmengEvents.logEvent("me_connect");
                        CorrelateAccountFragment fragment = (CorrelateAccountFragment) BaseUIFragment.newFragment(
                                getBaseUIFragment().getActivity(), CorrelateAccountFragment.class);
                        getBaseUIFragment().showFragment(fragment);

                        StatLogger.logEvent("jz0004", null, false);
                    }
                });
    }

    private void setupContent(int imageRes, String hint, String desc, String btnText, OnClickListener listener) {
        // The cast needs RelativeLayout params, which holds once BoxEmptyView has added this view,
        // so setupContent must run after the view is in its parent; the top margin is then
        // cleared.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
        lp.topMargin = 0;

        if (imageView != null)
            imageView.setImageResource(imageRes);

        // Each text view is shown only when its text is non-empty; for example btnText "" hides
        // the button entirely.
        if (hintView != null && !TextUtils.isEmpty(hint)) {
            hintView.setVisibility(View.VISIBLE);
            hintView.setText(hint);
        } else {
            hintView.setVisibility(View.GONE);
        }

        if (descView != null && !TextUtils.isEmpty(desc)) {
            descView.setVisibility(View.VISIBLE);
            descView.setText(desc);
        } else {
            descView.setVisibility(View.GONE);
        }

        if (buttonView != null && !TextUtils.isEmpty(btnText)) {
            buttonView.setVisibility(View.VISIBLE);
            buttonView.setText(btnText);
            // A null listener keeps whatever click listener the button already had.
            if (listener != null)
                buttonView.setOnClickListener(listener);
        } else {
            buttonView.setVisibility(View.GONE);
        }
    }

}
