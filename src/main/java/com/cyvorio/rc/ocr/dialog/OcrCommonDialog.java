/*
 * Hosts a caller-supplied content view in a framed dialog with an optional centered title, an
 * optional icon and a bar of up to two buttons. createView inflates the layout and bindViews
 * caches its parts. setCustomContent then inserts the content, adjusts the optional parts and
 * installs one shared click listener that maps the tapped button's id to the which code. onKeyDown
 * swallows the back key while the cancelable field is false.
 */
package com.cyvorio.rc.ocr.dialog;

import com.cyvorio.rc.commons.xutils.FrameDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.ocr.R;

import java.util.ArrayList;
import java.util.List;

public class OcrCommonDialog extends FrameDialog {

    private ViewGroup contentContainer; // 内容部分 Container
    private View titleContainer; // 标题部分 Container
    private TextView titleView; // 标题 TextView
    private View panelView;
    private ImageView iconView; // 图标
    private View buttonContainer; // 按钮部分 Container

    private TextView confirmButton; // 确认按钮
    private TextView cancelButton; // 取消按钮
    private View dividerView; // 按钮分割线

    private View.OnClickListener buttonClickListener;
    private List<View> buttonViews;

    private boolean cancelable;

    @Override
    public View onCreateView(Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View createView() {
        View content = View.inflate(this.getActivityIn(), R.layout.dialog_common_m, null);

        bindViews(content);
        return content;
    }

    @Override
    public void onViewCreatedImpl(View view, Bundle savedInstanceState) {
        super.onViewCreatedImpl(view, savedInstanceState);
    }

    /**
     * Runs from createView before setCustomContent, which relies on every field set here.
     * buttonViews starts empty and is filled only by setCustomContent.
     */
    private void bindViews(View container) {
        contentContainer = (ViewGroup) container.findViewById(R.id.dialog_common_container);
        contentContainer.setVisibility(View.VISIBLE);

        titleContainer = container.findViewById(R.id.dialog_common_title_container);
        titleView = (TextView) container.findViewById(R.id.dialog_common_title);

        panelView = container.findViewById(R.id.dialog_common_panel);
        iconView = (ImageView) container.findViewById(R.id.dialog_common_icon);
        setCanceledOnTouchOutside(true);
        dividerView = container.findViewById(R.id.dialog_common_devider);

        // The listener is attached only when the root view already exists at bind time. Any touch
        // on it dismisses the dialog, and returning false lets the event continue.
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

        buttonViews = new ArrayList<View>();
        confirmButton = (TextView) container.findViewById(R.id.dialog_common_confirm);
        cancelButton = (TextView) container.findViewById(R.id.dialog_common_cancel);
        buttonContainer = container.findViewById(R.id.dialog_common_opt_container);
    }


    public void setCustomContent(View customContentView, String title, String okButton,
                                 String cancelButton, int iconResId, final CommonDialogs.ButtonClickListener buttonClick) {
        // The view is appended on each call, so calling this method twice leaves both content
        // views in the container.
        this.contentContainer.addView(customContentView);
        // An empty title hides the whole title container rather than only the text, which removes
        // its space from the layout.
        if (TextUtils.isEmpty(title)) {
            titleContainer.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setGravity(Gravity.CENTER);
        }
        // The casts assume the panel sits in a RelativeLayout and the content container in a
        // LinearLayout; any other parent type makes the cast throw ClassCastException.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panelView.getLayoutParams();
        // With a nonzero icon, both the panel and the content container get a 28 dp top margin,
        // converted to pixels by DensityUtils, to make room for the shown icon. With 0, the
        // layout's margins stay as inflated.
        if (iconResId != 0) {
            params.topMargin = DensityUtils.dipToPx(28.0F);
            iconView.setImageResource(iconResId);
            iconView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams containerParams = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
            containerParams.topMargin = DensityUtils.dipToPx(28.0F);
        }

        buttonClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The callback is skipped when no listener was given, and any exception from it is
                // caught and printed instead of escaping the click.
                if (buttonClick != null && v != null) {
                    try {
                        int vi = v.getId();
                        if (vi == R.id.dialog_common_confirm)
                            buttonClick.onButtonClick(OcrCommonDialog.this, 0);
                        else if (vi == R.id.dialog_common_cancel)
                            buttonClick.onButtonClick(OcrCommonDialog.this, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        };

        // Each shown button is added to buttonViews in order, confirm first. A missing label hides
        // that button and also the divider, since a single button has nothing to separate.
        if (!TextUtils.isEmpty(okButton)) {
            this.confirmButton.setText(okButton);
            this.confirmButton.setVisibility(View.VISIBLE);
            this.confirmButton.setOnClickListener(buttonClickListener);
            this.buttonViews.add(this.confirmButton);
        } else {
            this.confirmButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(cancelButton)) {
            this.cancelButton.setText(cancelButton);
            this.cancelButton.setVisibility(View.VISIBLE);
            this.cancelButton.setOnClickListener(buttonClickListener);
            this.buttonViews.add(this.cancelButton);
        } else {
            this.cancelButton.setVisibility(View.GONE);
            dividerView.setVisibility(View.GONE);
        }

        // When both labels are empty, the whole button bar is hidden. For example, okButton "OK"
        // with cancelButton null leaves the bar visible with only the confirm button and no
        // divider.
        if (TextUtils.isEmpty(okButton) && TextUtils.isEmpty(cancelButton)) {
            this.buttonContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While cancelable is false, which is its default, returning true consumes the back
            // key without calling the superclass handler.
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
}
