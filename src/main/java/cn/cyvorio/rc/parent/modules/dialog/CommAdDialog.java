/*
 * Shows a full-image advertising popup with a close icon. The caller passes the ad to setAdInfo,
 * which loads its image into the background view. Tapping the image logs a statistics event with
 * the ad's id and opens its link in a WebFragment. Tapping the close icon only dismisses.
 */
package cn.cyvorio.rc.parent.modules.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.WebFragment;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.model.PopWindowList;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.utils.ImageHelper;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.util.HashMap;

public class CommAdDialog extends FrameDialog {

    private ImageView closeButton;
    private ImageView adBackground;

    /**
     * Set by setAdInfo and read on a background click for the id and link, so it must be set
     * before the image can be tapped.
     */
    private PopWindowList.PopWindow adInfo;

    @Override
    public View createDialogView(Bundle bundle) {
        View view = View.inflate(getActivityIn(), R.layout.dialog_common_ad, null);
        initViews(view);
        return view;
    }

    private void initViews(View container) {
        adBackground = container.findViewById(R.id.image_ad_bg);
        closeButton = container.findViewById(R.id.image_close);
        closeButton.setOnClickListener(clickListener);
        adBackground.setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            dismiss();
            // The first test adds nothing beyond the second, since only the background image leads
            // on; the dialog has already been dismissed whichever view was tapped.
            if (v != closeButton && v == adBackground) {
                HashMap<String, String> maps = new HashMap<String, String>(3);
                maps.put("event", "1");
                maps.put("adId", adInfo.popWindowId);
                StatLogger.logEvent("ggtc_dj_bg", maps, false);
                WebFragment webFragment = (WebFragment) WebFragment.newFragment(getContext(), WebFragment.class);
                Bundle bundle = new Bundle();
                // Extra query parameters are appended to the ad link before it is handed to the
                // web page under the weburl key.
                bundle.putString("weburl", ParentApi.appendExtraQuery(adInfo.linkUrl));
                webFragment.setArguments(bundle);
                showFragment(webFragment);
            }
        }
    };

    /**
     * Must be called after createDialogView, because it writes into adBackground; the default
     * avatar drawable is shown while the image at imgUrl is being loaded.
     */
    public void setAdInfo(PopWindowList.PopWindow popWindow) {
        this.adInfo = popWindow;
        ImageHelper.getInstance().displayImage(popWindow.imgUrl, adBackground, R.drawable.icon_default_avatar);
    }
}
