/*
 * Shows a dialog after payment with a finish button and a problem button, both handled by one
 * listener supplied from outside. The listener may be set before or after the view is built:
 * setClickListener attaches it when the buttons already exist, and onCreateDialogView attaches one
 * that was set earlier. The back key is consumed, so it never closes the dialog.
 */
package cn.cyvorio.rc.parent.modules.payment.dialog;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.cyvorio.rc.parent.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;

/**
 * 支付完成后的询问对话框
 */
public class PaymentAfterPayQuestionDailog extends FrameDialog {

    private Button finishButton, problemButton;
    private View.OnClickListener clickListener;

    /**
     * If this is called before onCreateDialogView, the listener is attached once the buttons exist; both
     * buttons share one listener, which tells them apart by view id.
     */
    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
        if (clickListener != null && finishButton != null) {
            finishButton.setOnClickListener(clickListener);
            problemButton.setOnClickListener(clickListener);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the back press as handled so the base dialog never acts on it;
        // every other key still goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public View onCreateDialogView(Bundle savedInstanceState) {
        View rootView = View.inflate(getActivityIn(), R.layout.dialog_payment_after, null);
        finishButton = (Button) rootView.findViewById(R.id.btn_payment_finish);
        problemButton = (Button) rootView.findViewById(R.id.btn_payment_problem);
        if (clickListener != null) {
            finishButton.setOnClickListener(clickListener);
            problemButton.setOnClickListener(clickListener);
        }
        return rootView;
    }
}
