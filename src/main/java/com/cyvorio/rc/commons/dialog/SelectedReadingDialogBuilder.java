/*
 * Fluent builder that forwards each call to a SelectedReadingDialog created by attach and returns
 * its Dialog from create. attach must come first, because the other methods call through
 * dialogHolder. Calling attach again replaces the holder and discards earlier settings.
 */
package com.cyvorio.rc.commons.dialog;

import android.app.Dialog;
import android.content.Context;

public class SelectedReadingDialogBuilder{
    private SelectedReadingDialog dialogHolder;
    public SelectedReadingDialogBuilder(){}

    public SelectedReadingDialogBuilder attach(Context context){
        dialogHolder = new SelectedReadingDialog(context);
        return this;
    }

    public SelectedReadingDialogBuilder icon(int iconId){
        dialogHolder.setIcon(iconId);
        return this;
    }

    public SelectedReadingDialogBuilder title(String title){
        dialogHolder.setTitle(title);
        return this;
    }

    public SelectedReadingDialogBuilder content(String content){
        dialogHolder.setContent(content);
        return this;
    }


    public SelectedReadingDialogBuilder buttons(String ok, String cancel, SelectedReadingDialog.ButtonClickListener listener){
        dialogHolder.setButtons(ok, cancel, listener);
        return this;
    }



    public SelectedReadingDialogBuilder cancelOnTouchOutside(boolean cancel){
        dialogHolder.setCancelOnTouchOutside(cancel);
        return this;
    }

    /**
     * Returns the dialog without showing it, so the caller must call show().
     */
    public Dialog create(){
        return dialogHolder.getDialog();
    }
}
