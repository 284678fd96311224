/*
 * Shows the payment user agreement in a dialog whose confirm button just dismisses it.
 */
package cn.cyvorio.rc.parent.modules.payment.dialog;

import android.os.Bundle;
import android.view.View;

import cn.cyvorio.rc.parent.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 用户协议
 */
public class PaymentProtocolDialog extends FrameDialog {


    @Override
    public View onCreateDialogView(Bundle savedInstanceState) {
        View view = View.inflate(getActivityIn(), R.layout.dialog_payment_protocol, null);
        return view;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
        // The confirm view comes from the layout returned by onCreateDialogView; tapping it
        // reports the click to the analytics agent and closes the dialog without passing any
        // result back.
        View confirm = view.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
    }
}
