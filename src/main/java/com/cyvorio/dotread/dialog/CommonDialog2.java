/*
 * Wraps an Android Dialog around a shared layout that has an optional icon, content text and
 * button row. The constructor inflates and binds the layout and attaches it to the dialog.
 * setIcon, setContent and setButtons each reveal and fill only the part they touch. Touches on the
 * root view dismiss the dialog while cancelableOnTouch is true. Button clicks call the stored
 * listener and then dismiss, and dismissIfShowing notifies the dismiss listener after the dialog
 * closes.
 */
package com.cyvorio.dotread.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvorio.dotread.R;

public class CommonDialog2 {
    /**
     * The wrapped dialog; getDialog hands it to the caller to show.
     */
    private Dialog mDialog;

    private ImageView iconView;
    private TextView titleView;
    private TextView contentTextView;
    private Button cancelButton;
    private Button confirmButton;
    private Button onlyOneButton;

    private OnConfirmCancelListener confirmListener;
    private OnOnlyOneClickListener onlyOneListener;
    private OnDismissListener dismissListener;

    private View contentView;

    /**
     * Nothing in this class sets this to false, so touches that reach the root view always
     * dismiss.
     */
    private boolean cancelableOnTouch = true;

    public CommonDialog2(Context context) {
        contentView = View.inflate(context, R.layout.layout_common_dialog, null);
        mDialog = new Dialog(context, R.style.CommonDialogStyle);
        mDialog.getWindow().setWindowAnimations(R.style.DialogAnim);

        iconView = (ImageView) contentView.findViewById(R.id.ivIcon);
        titleView = (TextView) contentView.findViewById(R.id.tvTitle);
        contentTextView = (TextView) contentView.findViewById(R.id.tvContent);
        cancelButton = (Button) contentView.findViewById(R.id.btnCancel);
        confirmButton = (Button) contentView.findViewById(R.id.btnConfirm);
        onlyOneButton = (Button) contentView.findViewById(R.id.btnOnlyOne);
        // The empty listener makes the container clickable, so it consumes taps inside the card
        // and they do not reach the root touch listener that dismisses.
        contentView.findViewById(R.id.flContentContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the event unconsumed, so normal touch handling continues
                // after the dismiss.
                if (cancelableOnTouch) {
                    dismissIfShowing();
                }
                return false;
            }
        });

        mDialog.setContentView(contentView);
    }

    public void setIcon(int resId) {
        // The icon and the content text appear only once these setters are called; otherwise the
        // layout's own visibility applies.
        iconView.setVisibility(View.VISIBLE);
        iconView.setImageResource(resId);
    }

    public void setContent(String content) {
        contentTextView.setVisibility(View.VISIBLE);
        contentTextView.setText(content);
    }

    /**
     * 设置底部按钮回调
     * @param ok 确定的文字
     * @param cancel 取消的文字
     * @param listener 点击监听
     */
    public void setButtons(String ok, String cancel, OnConfirmCancelListener listener) {
        //显示确定取消两个按钮
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setText(ok);
        cancelButton.setText(cancel);
        // Both buttons get a listener of the same class, which tells them apart by view id.
        confirmButton.setOnClickListener(new ButtonClickListener());
        cancelButton.setOnClickListener(new ButtonClickListener());
        // This replaces any earlier listener. With a null listener, the buttons only dismiss.
        this.confirmListener = listener;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    //dismiss
    private void dismissIfShowing() {
        // The isShowing check makes the dismiss callback fire only when a visible dialog is
        // actually closed, not on repeated calls.
        if (mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
            // dismiss callback
            if (dismissListener != null)
                dismissListener.onDismiss();
        }
    }

    /**
     * Runs the callback that matches the clicked id and then dismisses in every branch, so each
     * callback runs while the dialog is still showing.
     */
    private class ButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == R.id.btnConfirm){ //确定
                if (confirmListener != null)
                    confirmListener.onConfirm();
            }
            else if (id == R.id.btnCancel) { // 取消
                if (confirmListener != null)
                    confirmListener.onCancel();
            }
            else if (id == R.id.btnOnlyOne) {
                if (onlyOneListener != null)
                    onlyOneListener.onClick2();
            }
            dismissIfShowing();
        }
    }

    /**
     * Called by dismissIfShowing after the dialog closes, whether from a touch or a button.
     */
    public interface OnDismissListener{
        public void onDismiss();
    }
    public interface OnConfirmCancelListener {
        public void onConfirm();
        public void onCancel();
    }

    public interface OnOnlyOneClickListener {
        public void onClick2();
    }
}
