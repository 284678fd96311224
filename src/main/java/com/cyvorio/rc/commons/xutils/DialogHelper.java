/*
 * Static helpers that build CommonDialog instances. showMessageDialog puts a text message into the
 * message layout and hands that view to showDialog. showDialog creates a centered CommonDialog and
 * fills it. None of these methods calls a show method; the caller gets the built dialog.
 */
package com.cyvorio.rc.commons.xutils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solsabex.framework.app.fragment.DialogFragment;
import com.cyvorio.rc.commons.R;

@SuppressLint("ClickableViewAccessibility")
public class DialogHelper {
    /**
     * whichButton is 0 for the confirm button and 1 for the cancel button, matching the values
     * CommonDialog sends.
     */
    public interface DialogCallback {
        public void onButtonClick(FrameDialog dialog, int whichButton);
    }

    public static String scanActivityKey = "isScanActivity";

    public static CommonDialog showMessageDialog(Context context, String title, String yes,
                                                 String no, String message, DialogCallback callback) {
        // drawableId 0 makes CommonDialog skip the icon.
        return showMessageDialog(context, title, 0, yes, no, message, callback);
    }

    public static CommonDialog showMessageDialog(Context context, String title, int drawableId, String yes,
                                                 String no, String message, DialogCallback callback) {
        View rootView = View.inflate(context, R.layout.dialog_message, null);
        TextView textView = (TextView) rootView.findViewById(R.id.dialog_message_txt);
        textView.setText(message);
        CommonDialog dialog = showDialog(context, rootView, title, yes, no, drawableId, callback);

        return dialog;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static CommonDialog showDialog(Context context, View customView, String title,
                                          String yes, String no, int drawableId, DialogCallback callback) {
        // context is cast to Activity, so it must be one, and the horizontal margin is 0. The
        // scale animation set next replaces the drop style that createCenterDialog applied.
        CommonDialog dialog = (CommonDialog)
                FrameDialog.createCenterDialog((Activity) context, CommonDialog.class,
                        0);
        dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_SCALE);
        dialog.fillDialog(customView, title, yes, no, drawableId, callback);
        return dialog;
    }
}
