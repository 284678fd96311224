/*
 * Restyles the framework title bar for this app: the app's back icon, a black 18dip title on a
 * white background, a thin progress line along the bottom edge and, in debug builds, a small red
 * label naming the server environment. init builds the extra views right after the base setup, and
 * updateEnvLabel can be called again later to refresh the label's text. setBackButton swaps the
 * back icon and its handler on the UI thread and starts the icon if it is an animation.
 */
package cn.cyvorio.rc.parent.widgets.box;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;

import com.solsabex.framework.animation.util.SizeUtils;
import com.solsabex.framework.app.widget.CommonTitleBar;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.utils.DensityUtils;
import com.solsabex.framework.utils.ThreadUtils;

/**
 * 
 * 定制的标题栏
 * 
 */
public class BoxTitleBar extends CommonTitleBar {

    private ProgressBar progressBar;

    public BoxTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        super.init();
        // initEnvLabel must come before updateEnvLabel, which does nothing while envLabel is still
        // null.
        initEnvLabel();
        updateEnvLabel();
        // These run after super.init, so they take effect over whatever styling the base setup
        // applied to backView and titleView.
        backView.setImageResource(R.drawable.icon_back);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);

        setBackgroundColor(Color.WHITE);
        initProgressBar();
    }

    public void setProgress(int progress) {
        // The bar's max is 100, so progress is a percentage; ProgressBar clamps values outside 0
        // to 100.
        progressBar.setProgress(progress);
    }

    public void setProgressBarVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initProgressBar() {
        // One dip converted to pixels for the screen density, for example 3 px on a 3x screen;
        // used as both minimum height and layout height.
        int height = DensityUtils.dip2px(getContext(), 1.0F);
        progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setScrollBarStyle(android.R.attr.progressBarStyleHorizontal);
        progressBar.setMinimumHeight(height);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        // Full width and pinned to the bottom edge; it starts hidden until
        // setProgressBarVisible(true).
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        addView(progressBar, layoutParams);
        progressBar.setVisibility(GONE);
    }

    public TextView getMenuView() {
        return this.menuView;
    }

    private TextView envLabel;

    public void updateEnvLabel() {
        if (envLabel != null) {
            // The label is shown only in debug builds; otherwise it stays hidden whatever the
            // mode.
            if (Logger2.isDebug()) {
                envLabel.setVisibility(View.VISIBLE);
                // Modes 0 and 1 get the development and preview labels; 2 and any other value, for
                // example 5, fall to the online label.
                switch (ParentApi.getOnlineMode()) {
                    case 0:
                        envLabel.setText("开发环境");
                        break;
                    case 1:
                        envLabel.setText("预览环境");
                        break;
                    case 2:
                        envLabel.setText("线上环境");
                        break;
                    default:
                        envLabel.setText("线上环境");
                        break;
                }
            } else {
                envLabel.setVisibility(View.GONE);
            }
        }
    }

    private void initEnvLabel() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centered horizontally and hidden until updateEnvLabel decides to show it.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP);

        this.envLabel = createEnvLabel();
        addView(envLabel, layoutParams);
        envLabel.setVisibility(GONE);
    }

    private TextView createEnvLabel() {
        // Red 10dip single line, middle-ellipsized and capped at 200dp so a long label stays
        // narrow.
        TextView textView = new TextView(getContext());
        textView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        textView.setSingleLine(true);
        textView.setTextColor(Color.RED);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxWidth(DensityUtils.dip2px(getContext(), 200.0F));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        return textView;
    }

    /**
     * Builds the title view for the base class: one line, cut with an ellipsis at the end and at
     * most 200dp wide.
     */
    @Override
    protected TextView getTitleTextView() {
        TextView textView = new TextView(getContext());
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine(true);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setMaxWidth(SizeUtils.dip2px(getContext(), 200.0F));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        return textView;
    }

    public void setBackButton(final int resId, final int leftMarginRes, final OnClickListener l) {
        // Work is posted through ThreadUtils.runOnUiThread, since views must only be changed on
        // the UI thread.
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                backView.setImageResource(resId);
                // leftMarginRes is applied as a pixel value as is, and only when positive; 0 keeps
                // the current margin.
                if(leftMarginRes > 0) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) backView.getLayoutParams();
                    lp.leftMargin = leftMarginRes;
                }
                // A null l clears the back button's click handler.
                backView.setOnClickListener(l);
                Drawable drawable = backView.getDrawable();
                // Only AnimationDrawable icons are started, so an animated back icon begins
                // playing as soon as it is set.
                if (drawable instanceof AnimationDrawable) {
                    AnimationDrawable a = (AnimationDrawable) drawable;
                    a.start();
                }
            }
        });
    }

}
