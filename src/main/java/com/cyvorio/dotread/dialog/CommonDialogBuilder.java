/*
 * Fluent wrapper over CommonDialog2. create must be called first, because every setter forwards to
 * the dialog it makes. build returns the underlying Dialog without showing it.
 */
package com.cyvorio.dotread.dialog;

import android.app.Dialog;
import android.content.Context;

public class CommonDialogBuilder {
    /**
     * Stays null until create runs, so any setter called before create throws
     * NullPointerException.
     */
    private CommonDialog2 dialog;

    public CommonDialogBuilder() {
    }

    public CommonDialogBuilder create(Context context) {
        // Calling create again discards the previous dialog and starts a fresh one.
        dialog = new CommonDialog2(context);
        return this;
    }

    public CommonDialogBuilder setIcon(int resId) {
        dialog.setIcon(resId);
        return this;
    }

    public CommonDialogBuilder setContent(String content) {
        dialog.setContent(content);
        return this;
    }

    public CommonDialogBuilder setButtons(String ok, String cancel, CommonDialog2.OnConfirmCancelListener listener) {
        dialog.setButtons(ok, cancel, listener);
        return this;
    }


    public Dialog build() {
        return dialog.getDialog();
    }
}
