/*
 * Shows a reward-package popup built from a PopWindow that is passed in the arguments under
 * dataResult. After the view is created, baseAwards fill one horizontal list. extendAwards, when
 * present, fill a second list shown under extendAwardName. The submit button routes to the popup's
 * linkUrl through PageRouter, logs a statistics event and dismisses.
 */
package cn.cyvorio.rc.parent.modules.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.dialog.adapter.GiftPackageAdapter;
import cn.cyvorio.rc.parent.modules.dialog.adapter.GiftParkAdapter;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xcoms.model.PopWindowList;
import cn.cyvorio.rc.parent.widgets.dynamicview.DynamicHorizonView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvorio.rc.commons.xutils.StatLogger;

public class GiftPackageDialog extends FrameDialog {
    private DynamicHorizonView giftList;
    private DynamicHorizonView parkList;
    private GiftPackageAdapter giftAdapter;
    private GiftParkAdapter parkAdapter;
    private TextView parkText;
    private View submitButton;

    private PopWindowList.PopWindow info;
    private View parkLayout;

    @Override
    public View createDialogView(Bundle bundle) {
        // Without arguments, info stays null: no gift list is filled and the extra section is
        // hidden.
        if (bundle != null) {
            info = (PopWindowList.PopWindow) bundle.getSerializable("dataResult");
        }
        return View.inflate(getActivityIn(), R.layout.dialog_gift_package, null);
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        giftList = (DynamicHorizonView) view.findViewById(R.id.dynamicListViewGift);
        parkList = (DynamicHorizonView) view.findViewById(R.id.dynamicListViewPark);
        parkLayout = view.findViewById(R.id.layout_park);
        parkText = (TextView) view.findViewById(R.id.text_park);
        submitButton = view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(submitClickListener);
        // When info is present, both award lists must be non-null because their sizes are read
        // directly; an empty list is treated the same as having no awards.
        if (info != null && info.baseAwards.size() > 0) {
            giftAdapter = new GiftPackageAdapter(getContext(), info.baseAwards);
            giftList.attachAdapter(giftAdapter, info.baseAwards.size());
        }
        if (info != null && info.extendAwards.size() > 0) {
            parkText.setText(info.extendAwardName);
            parkAdapter = new GiftParkAdapter(getContext(), info.extendAwards);
            parkList.attachAdapter(parkAdapter, info.extendAwards.size());
        } else {
            parkLayout.setVisibility(View.GONE);
        }

    }

    private View.OnClickListener submitClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Navigation runs first, with the dialog itself passed to the router; the event is
            // logged and the dialog dismissed afterwards. info must be set by this point to supply
            // linkUrl.
            PageRouter.getInstance().navigate(info.linkUrl, GiftPackageDialog.this);
            StatLogger.logEvent("jz0067", null, false);
            dismiss();
        }
    };
}
