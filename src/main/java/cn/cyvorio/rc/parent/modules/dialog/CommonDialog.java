/*
 * Builds a general dialog that holds a content view supplied by the caller, under an optional
 * title, with up to two text buttons. createDialogView inflates the layout and looks up its parts.
 * setContent must follow, since it fills those parts, adds the content and wires both buttons to
 * one listener. That listener reports confirm as 0 and cancel as 1 to the caller's
 * DialogResultListener. The dialog closes on an outside touch, on a cancel or on any touch on its
 * root view, while the back key is held back unless enableCancelOnBack is true.
 */
package cn.cyvorio.rc.parent.modules.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.DialogFragment;

import java.util.ArrayList;
import java.util.List;

public class CommonDialog extends FrameDialog {

    private ViewGroup container;
    private TextView titleText;
    private TextView confirmButton;
    private TextView cancelButton;

    private View titleContainer;
    private View optContainer;
    private View divider;
    private View.OnClickListener buttonListener;
    /**
     * Stays false unless set, and while it is false onKeyDown swallows the back key so the dialog
     * stays open.
     */
    private boolean enableCancelOnBack;
    private List<View> buttons;

    @Override
    public View createDialogView(Bundle bundle) {
        View view = View.inflate(getActivityIn(), R.layout.dialog_common, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        container = (ViewGroup) view.findViewById(R.id.dialog_common_container);
        container.setVisibility(View.VISIBLE);
        titleContainer = view.findViewById(R.id.dialog_common_title_container);
        titleText = (TextView) view.findViewById(R.id.dialog_common_title);
        setCanceledOnTouchOutside(true);
        divider = view.findViewById(R.id.dialog_common_devider);
        // A cancel, such as one from the outside touch enabled above, just dismisses the fragment
        // the callback is given.
        setOnCancelListener(new DialogFragment.OnCancelListener() {
            @Override
            public void onCancel(DialogFragment<?> fragment) {
                fragment.dismiss();
            }
        });
        // When a root view exists, any touch on it dismisses the dialog. Errors from dismiss are
        // printed, not thrown, and returning false means this listener does not consume the touch.
        if (getRootView() != null) {
            getRootView().setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    try {
                        dismiss();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    return false;
                }
            });
        }
        buttons = new ArrayList<View>();
        confirmButton = (TextView) view.findViewById(R.id.dialog_common_confirm);
        cancelButton = (TextView) view.findViewById(R.id.dialog_common_cancel);
        optContainer = view.findViewById(R.id.dialog_common_opt_container);
    }

    public void setContent(View content, String title, String confirm, String cancel, final DialogHelper.DialogResultListener listener) {
        // Each call adds the given view to the container, so the content must not already have a
        // parent.
        container.addView(content);

        // A null or empty title hides the whole title row; otherwise the title is centred.
        if (TextUtils.isEmpty(title)) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
            titleText.setGravity(Gravity.CENTER);
        }

        buttonListener = new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clicks are reported only when a listener was given. The dialog does not dismiss
                // itself here, so the listener decides whether to close it, and any exception it
                // throws is printed and swallowed.
                if (listener != null && v != null) {
                    try {
                        switch (v.getId()) {
                            case R.id.dialog_common_confirm:
                                listener.onDialogResult(CommonDialog.this, 0);
                                break;
                            case R.id.dialog_common_cancel:
                                listener.onDialogResult(CommonDialog.this, 1);
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // A missing label hides that button and the divider between the two, so the divider shows
        // only when both labels are non-empty; for example, confirm "OK" with an empty cancel
        // shows only the confirm button and no divider.
        if (!TextUtils.isEmpty(confirm)) {
            confirmButton.setText(confirm);
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(buttonListener);
            buttons.add(confirmButton);
        } else {
            confirmButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancel)) {
            cancelButton.setText(cancel);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(buttonListener);
            buttons.add(cancelButton);
        } else {
            cancelButton.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }

        // With neither label, the whole button row is hidden, leaving touch or cancel as the only
        // ways to close.
        if (TextUtils.isEmpty(confirm) && TextUtils.isEmpty(cancel)) {
            optContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && !enableCancelOnBack) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * res is a colour resource id, resolved through the given context's resources; this must run
     * after the view is created.
     */
    public void setConfirmTextColor(Context context, int res) {
        confirmButton.setTextColor(context.getResources().getColor(res));
    }

    public void setCancelTextColor(Context context, int res) {
        cancelButton.setTextColor(context.getResources().getColor(res));
    }
}
