/*
 * Lets the user pick one of four share platforms or cancel. Each row click sets an index from 0 to
 * 3 in the order that PrizeShareFragment's SHARE_PLATFORMS expects. It then logs a share-click
 * event with a status code and passes the index to the callback. Every click closes the dialog.
 */
package cn.cyvorio.rc.parent.modules.reward;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.IntCallback;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.util.UmengEvents;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:选择奖励分享平台
 */

public class SelectSharePlatformDialog extends FrameDialog {
    /**
     * Optional; when null, a platform choice is logged but goes nowhere.
     */
    private IntCallback callback;

    public void setCallback(IntCallback callback) {
        this.callback = callback;
    }

    private View.OnClickListener platformClickListener = new View.OnClickListener() {
        // Kept on the listener between clicks. An unknown id leaves the previous index, which
        // starts at 0.
        private int selectedPlatform = 0;
        Map<String, String> statusParams = new HashMap<>();

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            switch (v.getId()) {
                case R.id.layout_wechat:
                    selectedPlatform = 0;
                    statusParams.put("status", "0"); // 微信好友
                    break;
                case R.id.layout_friend:
                    selectedPlatform = 1;
                    statusParams.put("status", "1"); // 微信朋友圈
                    break;
                // The logged status codes for QZone and QQ are swapped against the index: QZone
                // sends index 2 with status 3, and QQ sends index 3 with status 2.
                case R.id.layout_qzone:
                    selectedPlatform = 2;
                    statusParams.put("status", "3"); // QQ空间
                    break;
                case R.id.layout_qq:
                    selectedPlatform = 3;
                    statusParams.put("status", "2"); // QQ好友
                    break;
                case R.id.text_cancel:
                    // Cancel sets -1, so neither the event nor the callback runs.
                    selectedPlatform = -1;
                    break;
                default:
                    break;
            }

            if (selectedPlatform != -1) {
                UmengEvents.logEventWithParams("b_homework_report_page_share_click", statusParams);

                if (callback != null) {
                    callback.onPageChanged(selectedPlatform);
                }
            }
            // Runs for every click, cancel included.
            finish();
        }
    };

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);

        View wechatLayout = view.findViewById(R.id.layout_wechat);
        View wechatFriendLayout = view.findViewById(R.id.layout_friend);
        View qzoneLayout = view.findViewById(R.id.layout_qzone);
        View qqLayout = view.findViewById(R.id.layout_qq);
        View cancelView = view.findViewById(R.id.text_cancel);

        wechatLayout.setOnClickListener(platformClickListener);
        wechatFriendLayout.setOnClickListener(platformClickListener);
        qzoneLayout.setOnClickListener(platformClickListener);
        qqLayout.setOnClickListener(platformClickListener);
        cancelView.setOnClickListener(platformClickListener);

    }

    @Override
    public View buildContentView(Bundle savedInstanceState) {
        // onViewCreatedImpl finds the five clickable ids in this layout.
        return View.inflate(getActivityIn(), R.layout.dialog_select_share_platform, null);
    }
}
