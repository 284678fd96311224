/*
 * Shows a prompt dialog with an optional title, optional text and up to two buttons, built on
 * FrameDialog. createView inflates the layout and bindViews caches the views. setContentAndButtons
 * must then be called to fill them and to install one shared click listener that maps the tapped
 * view's id to the which code. The cancelable flag, set through setCancelable, controls both
 * closing on an outside touch and whether onKeyDown swallows the back key.
 */
package com.cyvorio.rc.ocr.dialog;

import com.cyvorio.rc.commons.xutils.FrameDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.cyvorio.rc.ocr.R;

/**
 * 通用的提示类dialog，支持标题和内容以及一个或两个按钮
 */
public class NewCommonDialog extends FrameDialog {

    private TextView titleView;
    private TextView contentView;
    private TextView confirmView;
    private TextView cancelView;

    private View.OnClickListener buttonListener;
    private boolean cancelable;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View createView() {
        View content = View.inflate(this.getActivityIn(), R.layout.dialog_math_exam_common, null);
        bindViews(content);
        return content;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    /**
     * Runs from createView, so the fields it fills stay null until the layout has been inflated;
     * setContentAndButtons and setTitle depend on this order.
     */
    private void bindViews(View container) {
        titleView = (TextView) container.findViewById(R.id.dialog_common_title);
        contentView = (TextView) container.findViewById(R.id.dialog_common_content);
        setCanceledOnTouchOutside(true);
        // The touch listener is attached only if the root view already exists at bind time. Any
        // touch on it dismisses the dialog, and returning false lets the event continue to other
        // handlers.
        if (getRootView() != null) {
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        dismiss();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                    return false;
                }
            });
        }

        confirmView = (TextView) container.findViewById(R.id.dialog_common_confirm);
        cancelView = (TextView) container.findViewById(R.id.dialog_common_cancel);
    }


    /**
     * 设置标题、内容以及按钮
     *
     * @param title        标题
     * @param content      内容
     * @param okButton     确定按钮
     * @param cancelButton 取消按钮
     * @param buttonClick  监听
     */
    public void setContentAndButtons(String title, String content, String okButton,
                                     String cancelButton, final CommonDialogs.ButtonClickListener buttonClick) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        if (TextUtils.isEmpty(content)) {
            contentView.setVisibility(View.GONE);
        } else {
            contentView.setVisibility(View.VISIBLE);
            contentView.setText(content);
        }
        // One listener serves both buttons. The callback is skipped when no ButtonClickListener
        // was given, and any exception it throws is caught and printed rather than propagating out
        // of the click.
        buttonListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (buttonClick != null && v != null) {
                    try {
                        int vi = v.getId();
                        if (vi == R.id.dialog_common_confirm)
                            buttonClick.onButtonClick(NewCommonDialog.this, 0);
                        else if (vi == R.id.dialog_common_cancel)
                            buttonClick.onButtonClick(NewCommonDialog.this, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // A button whose label is empty or null keeps its layout text and visibility and gets no
        // listener, so tapping it does nothing. For example, okButton "OK" with cancelButton null
        // wires only the confirm button.
        if (!TextUtils.isEmpty(okButton)) {
            confirmView.setText(okButton);
            confirmView.setOnClickListener(buttonListener);
        }
        if (!TextUtils.isEmpty(cancelButton)) {
            cancelView.setText(cancelButton);
            cancelView.setOnClickListener(buttonListener);
        }
    }

    /**
     * The value is also stored for onKeyDown. The field starts false, so back presses are
     * swallowed until this is called with true.
     */
    public void setCancelable(boolean cancelable) {
        setCanceledOnTouchOutside(cancelable);
        this.cancelable = cancelable;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key without calling the superclass handler, so the
            // dialog stays open.
            if (!cancelable) {
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public com.nineoldandroids.animation.Animator getOutAnimator() {
        return super.getOutAnimator();
    }

    @Override
    public void setTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }
}
