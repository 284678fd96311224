/*
 * Shows a promotion popup whose icon and title come from a PopWindow passed in the arguments under
 * params. Tapping the content area dismisses the dialog and opens the popup's link in a
 * WebFragment, with extra query parameters appended. Tapping the close icon only dismisses.
 */
package cn.cyvorio.rc.parent.modules.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.WebFragment;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.model.PopWindowList;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.utils.ImageHelper;

public class IntroStreamDialog extends FrameDialog {
    private ImageView deskIcon;
    private ImageView closeIcon;
    private TextView titleText;
    private TextView subTitleText;
    private View contentLayout;

    private PopWindowList.PopWindow info;

    @Override
    public View createDialogView(Bundle bundle) {
        View view = View.inflate(getActivityIn(), R.layout.dialog_introstream, null);
        // info must be supplied here, because initViews, called next, reads its image URL and
        // title without a null check.
        if (bundle != null) {
            info = (PopWindowList.PopWindow) bundle.getSerializable("params");
        }
        initViews(view);
        return view;
    }

    private void initViews(View container) {
        closeIcon = (ImageView) container.findViewById(R.id.icon_close);
        deskIcon = (ImageView) container.findViewById(R.id.dialog_open_cyvorio_icon_desk);
        titleText = (TextView) container.findViewById(R.id.text_title);
        subTitleText = (TextView) container.findViewById(R.id.text_sub_title);
        // The gift-box drawable is the default shown while the image at imgUrl is loaded.
        ImageHelper.getInstance().displayImage(info.imgUrl, deskIcon, R.drawable.icon_gift_box);
        titleText.setText(info.title);
        contentLayout = container.findViewById(R.id.layout_one);
        closeIcon.setOnClickListener(clickListener);
        contentLayout.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Both views dismiss before any navigation. Only the content area goes on to open the
            // link, and only when info is set.
            dismiss();
            if (v == contentLayout) {
                if (info != null) {
                    WebFragment webFragment = (WebFragment) WebFragment.newFragment(getContext(), WebFragment.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("weburl", ParentApi.appendExtraQuery(info.linkUrl));
                    webFragment.setArguments(bundle);
                    showFragment(webFragment);
                }
            }
        }
    };
}
