/*
 * Wraps an Android Dialog around an inflated layout, so an icon, title, content and a
 * confirm/cancel pair appear once their setters are called. The constructor inflates and wires the
 * views before creating the Dialog, because setContentView needs rootView to exist. Confirm and
 * cancel clicks go through one handler that picks the callback by view id and then dismisses. A
 * touch on the root view dismisses while cancelOnTouchOutside is true, and clicks on the content
 * container are consumed so they do not dismiss. dismissDialog is the common exit path, and it
 * notifies dismissListener if one is set.
 */
package com.cyvorio.rc.commons.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvorio.rc.commons.R;

public class SelectedReadingDialog {

    /**
     * Defaults to true, so a touch on the root view closes the dialog unless
     * setCancelOnTouchOutside(false) is called.
     */
    private boolean cancelOnTouchOutside = true;
    private Dialog dialog;
    private View rootView;
    private ImageView icon;
    private TextView title;
    private TextView content;
    private Button confirmButton;
    private Button cancelButton;
    private Button onlyOneButton;
    private ButtonClickListener buttonListener;
    private OnDismissListener dismissListener;
    private OnOnlyOneClickListener onlyOneListener;

    /**
     * Package-private, so callers go through SelectedReadingDialogBuilder.attach. initView must
     * run first because it assigns rootView, which setContentView uses below.
     */
    SelectedReadingDialog(Context context){
        initView(context);
        dialog = new Dialog(context, R.style.CommonDialogStyle);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnim);
        dialog.setContentView(rootView);
    }

    private void initView(Context context) {
        rootView = View.inflate(context, R.layout.dialog_selected_reading_common, null);
        icon = (ImageView)rootView.findViewById(R.id.ivIcon);
        title = (TextView)rootView.findViewById(R.id.tvTitle);
        content = (TextView)rootView.findViewById(R.id.tvContent);
        cancelButton = (Button)rootView.findViewById(R.id.btnCancel);
        confirmButton = (Button)rootView.findViewById(R.id.btnConfirm);
        onlyOneButton = (Button)rootView.findViewById(R.id.btnOnlyOne);
        // Any touch that reaches the root view runs this check. Returning false leaves the event
        // unconsumed.
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(cancelOnTouchOutside) {
                    dismissDialog();
                }
                return false;
            }
        });
        // 拦截内容区域的点击, 避免触发外部关闭
        rootView.findViewById(R.id.flContentContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The only action here is the instrumentation hook. Registering the listener is
                // what keeps container clicks from reaching the root view.
                VdsAgent.onClick(this, v);
            }
        });
    }

    /**
     * Each setter also sets the view to VISIBLE, so an element shows whatever its visibility in
     * the layout.
     */
    void setIcon(int resId) {
        icon.setVisibility(View.VISIBLE);
        icon.setImageResource(resId);
    }

    void setTitle(String str) {
        title.setVisibility(View.VISIBLE);
        title.setText(str);
    }

    void setContent(String str) {
        content.setVisibility(View.VISIBLE);
        content.setText(str);
    }

    /**
     * Both buttons get their own ButtonClickHandler. The listener is read only when a click
     * happens, so storing it last is harmless. A null listener still lets a click close the
     * dialog.
     */
    void setButtons(String ok, String cancel, ButtonClickListener listener) {
        confirmButton.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setText(ok);
        cancelButton.setText(cancel);
        confirmButton.setOnClickListener(new ButtonClickHandler());
        cancelButton.setOnClickListener(new ButtonClickHandler());
        buttonListener = listener;
    }

    public interface OnOnlyOneClickListener{
        void onOnlyOneClick();
    }

    public interface ButtonClickListener{
        void onConfirm();
        void onCancel();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /**
     * The callback runs before dismissDialog, so the dialog is still showing inside onConfirm or
     * onCancel. A click with any other id, or with no listener set, still dismisses.
     */
    private class ButtonClickHandler implements View.OnClickListener{
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if(v.getId() == R.id.btnConfirm) {
                if(buttonListener != null) {
                    buttonListener.onConfirm();
                }
            }else if(v.getId() == R.id.btnCancel) {
                if(buttonListener != null) {
                    buttonListener.onCancel();
                }
            }else if(v.getId() == R.id.btnOnlyOne){
                if(onlyOneListener != null) {
                    onlyOneListener.onOnlyOneClick();
                }
            }
            dismissDialog();
        }
    }

    /**
     * The isShowing guard means a second call, for example a button click after a touch dismissal,
     * neither dismisses again nor fires dismissListener twice. A dismissal the Dialog makes on its
     * own, such as a back press, does not pass through here.
     */
    private void dismissDialog(){
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            if(dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    public interface OnDismissListener {
        void onDismiss();
    }

    /**
     * The touch listener reads this value on every touch, so it can change after the dialog is
     * built.
     */
    void setCancelOnTouchOutside(boolean cancelOnTouchOutside){
        this.cancelOnTouchOutside = cancelOnTouchOutside;
    }

}
