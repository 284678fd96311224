/*
 * Shows a notice dialog built from a layout and hands its HomeworkGiftContentView out through a
 * public field so callers can fill it. The dialog closes when the confirm button is tapped.
 * createContentView must run before contentView is used, because that is where the field is set.
 */
package cn.cyvorio.rc.parent.modules.homework.dialog;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.homework.HomeworkGiftContentView;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class HomeworkNoticeDialog extends FrameDialog implements View.OnClickListener {
    public HomeworkGiftContentView contentView;

    @Override
    public View createContentView(Bundle bundle) {
        View rootView = View.inflate(getActivityIn(), R.layout.dialog_homework_notice, null);
        View confirmBtn = rootView.findViewById(R.id.gift_notice_confirm_btn);
        contentView = (HomeworkGiftContentView) rootView.findViewById(R.id.gift_notice_content_view);
        confirmBtn.setOnClickListener(this);
        return rootView;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // VdsAgent gets the click first. Only the confirm button is registered with this listener,
        // so any other id matches no case and nothing happens.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.gift_notice_confirm_btn:
                finish();
                break;
        }
    }
}
