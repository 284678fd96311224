/*
 * A loading indicator: it inflates a layout with a hint text and a frame animation. showLoading
 * switches to it on the UI thread and hides the host fragment's empty view. The top-margin and
 * background overrides only pass through to the base class.
 */
package com.cyvorio.rc.commons.widgets;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsabex.framework.app.widget.LoadingView;
import com.solsabex.framework.utils.ThreadUtils;
import com.cyvorio.rc.commons.R;

public class BoxLoadingView extends LoadingView {
    private ImageView animView;
    private TextView hintView;

    public BoxLoadingView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View.inflate(getContext(), R.layout.layout_loading, this);
        hintView = (TextView) findViewById(R.id.loading_hint);
        animView = (ImageView) findViewById(R.id.loading_anim);
    }

    @Override
    public void setTopMargin(int margin) {
        super.setTopMargin(margin);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void showLoading(final String hint) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Does nothing while the view is already shown. A repeat call neither changes the
                // hint nor restarts the animation.
                if (!isShown()) {
                    // A null or empty hint keeps whatever text was there before.
                    if (hintView != null && !TextUtils.isEmpty(hint)) {
                        hintView.setText(hint);
                    }
                    setVisibility(View.VISIBLE);
                    // Setting the resource again gives a fresh AnimationDrawable. It is started
                    // only if it is not already running.
                    animView.setImageResource(R.drawable.anim_loading);
                    AnimationDrawable anim = ((AnimationDrawable) animView.getDrawable());
                    if (anim != null && !anim.isRunning())
                        anim.start();
                    // Hides the host fragment's empty view so the loading and empty states never
                    // show together.
                    getBaseUIFragment().getEmptyView().setVisibility(View.GONE);

                }
            }
        });

    }
}
