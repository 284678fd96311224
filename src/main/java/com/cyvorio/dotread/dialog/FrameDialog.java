/*
 * Base for dialog fragments built by createDialog. createDialog instantiates a subclass by class,
 * applies fixed animation, title and cancel settings, stores the activity and the margin, and then
 * sets the subclass's content view. Subclasses supply createContentView and read the activity
 * through getActivityIn.
 */
package com.cyvorio.dotread.dialog;

import android.app.Activity;
import android.view.View;

import com.solsabex.framework.app.fragment.DialogFragment;

public abstract class FrameDialog extends DialogFragment {

    private Activity activity;
    private int horizontalMarginDp;


    public abstract View createContentView();


    public static FrameDialog createDialog(Activity activity, Class<?> cls , int horizontalMarginDp) {
        // cls must name a FrameDialog subclass, or the cast throws ClassCastException.
        FrameDialog dialog = (FrameDialog) newFragment(activity,cls);
        dialog.setAnimationType(com.solsabex.framework.app.fragment.AnimationType.ANIM_NONE);
        dialog.setSlideable(false);
        dialog.setAnimStyle(AnimStyle.STYLE_DROP);
        dialog.setTitleStyle(1);
        dialog.setHorizontalMarginDp(horizontalMarginDp);
        dialog.setCanceledOnTouchOutside(true);
        // The activity is stored before createContentView runs, because subclasses inflate their
        // layouts with getActivityIn.
        dialog.setActivity(activity);
        dialog.setContent(dialog.createContentView());
        return dialog;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Activity getActivityIn() {
        return activity;
    }

    public void setHorizontalMarginDp(int horizontalMarginDp) {
        this.horizontalMarginDp = horizontalMarginDp;
    }

    @Override
    protected int getWinsHorizontalMarginDp() {
        // Returns the margin passed to createDialog, which the framework base reads as the
        // window's horizontal margin in dp.
        return horizontalMarginDp;
    }

}
