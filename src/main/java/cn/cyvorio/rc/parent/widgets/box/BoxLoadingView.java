/*
 * Shows a looping frame animation, inflated from layout_loading, while content loads. Both
 * showLoading variants end in the one-argument form, which hides the hint text and acts only when
 * the view is not already shown, so repeated calls neither restart nor stack the animation.
 */
package cn.cyvorio.rc.parent.widgets.box;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;

import com.solsabex.framework.app.widget.LoadingView;

public class BoxLoadingView extends LoadingView {

    private TextView hintView;
    private ImageView loadingImage;

    public BoxLoadingView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_loading, this);
        hintView = (TextView) findViewById(R.id.loading_hint);
        loadingImage = (ImageView) findViewById(R.id.loading_anim);
    }

    @Override
    public void setTopMargin(int topMargin) {
        super.setTopMargin(topMargin);
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
    }

    @Override
    public void showLoading(String string) {
        // isShown is false if this view or any ancestor is hidden or detached, so the animation is
        // reset only when loading is not already on screen.
        if (!isShown()) {
            hintView.setVisibility(View.GONE);
            setVisibility(View.VISIBLE);

            // Setting the resource each time gives a fresh drawable, and start is called only if
            // it is not already running.
            loadingImage.setImageResource(R.drawable.anim_loading_reading);
            AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getDrawable();
            if (animationDrawable != null && !animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
    }

    @Override
    public void showLoading() {
        showLoading("正在加载...");
    }
}
