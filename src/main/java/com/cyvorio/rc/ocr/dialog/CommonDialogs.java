/*
 * Builds two styles of framework dialog and wires a caller's button callback into them.
 * showCommonDialog creates a NewCommonDialog with a title, plain text and buttons.
 * showMessageDialog inflates an HTML message view and hands it to showCustomDialog, which places
 * any view inside an OcrCommonDialog with no icon. Both paths use the scale animation and report
 * taps through ButtonClickListener.
 */
package com.cyvorio.rc.ocr.dialog;

import com.cyvorio.rc.commons.xutils.FrameDialog;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.text.HtmlUtils;
import com.cyvorio.rc.ocr.R;

@SuppressLint("ClickableViewAccessibility")
public class CommonDialogs {

    @SuppressLint("ClickableViewAccessibility")
    public static NewCommonDialog showCommonDialog(Context context, String title, String content,
                                                String okButton, String cancelButton,
                                                final ButtonClickListener buttonClick) {
        // The context is cast to Activity, so callers must pass an Activity; any other Context
        // throws ClassCastException here. Cancelable is set to true below, so the back key and
        // outside touches can close this dialog.
        NewCommonDialog dialog = FrameDialog.createDialog((Activity) context, NewCommonDialog.class,
                0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.setContentAndButtons(title,content, okButton, cancelButton,buttonClick);
        dialog.setCancelable(true);
        return dialog;
    }


    /**
     * 显示类似于默认的消息提示对话框
     */
    public static OcrCommonDialog showMessageDialog(Context activity, String title, String okText,
                                                    String cancelText, String message, ButtonClickListener buttonclick) {
        View contentView = View.inflate(activity, R.layout.dialog_message_m, null);
        TextView text=(TextView) contentView.findViewById(R.id.dialog_message_txt);
        // The message is parsed as HTML, so markup such as line breaks is rendered rather than
        // shown as raw tags.
        text.setText(HtmlUtils.fromHtml(message));
        text.setTextColor(activity.getResources().getColor(R.color.color_666666));
        return showCustomDialog(activity, contentView, title, okText, cancelText, buttonclick);
    }

    /**
     * 显示自定义内容的对话框
     */
    public static OcrCommonDialog showCustomDialog(Context activity, View contentView, String title,
                                           String okText, String cancelText, ButtonClickListener buttonClick) {
        OcrCommonDialog dialog = FrameDialog.createDialog((Activity) activity, OcrCommonDialog.class,
                0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        // Passing 0 as the icon resource keeps the icon hidden and leaves OcrCommonDialog's
        // default top margins unchanged.
        dialog.setCustomContent(contentView, title,okText,cancelText, 0, buttonClick);
        return dialog;
    }

    /**
     * 对话框按钮点击监听
     */
    public interface ButtonClickListener {
        /**
         * @param which 按钮类型：0 确定，1 取消
         */
        void onButtonClick(FrameDialog dialog, int which);
    }
}
