/*
 * Shows a web page under a title bar built into its own layout, with a title that fades in as the
 * page scrolls. onCreateViewImpl runs the base setup and then finds the back, share and title
 * views in rootView. createWebView attaches scrollListener to the MyScrollWebView. That listener
 * sets the title's alpha and swaps the back and share icons between their white and dark drawables
 * as scrollY passes titleShowOffset.
 */
package cn.cyvorio.rc.parent.modules;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ScrollListener;
import cn.cyvorio.rc.parent.widgets.MyScrollWebView;
import cn.cyvorio.rc.parent.widgets.ThrottledClickListener;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.utils.DensityUtils;

public class ScrollTitleWebFragment extends WebFragment {
    //标题栏动态出现时的滑动偏移
    private static final float titleShowOffset = DensityUtils.dip2px(45);

    private TextView titleText;
    private ImageView backButton;
    private ImageView shareButton;

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        super.onCreateViewImpl(savedInstanceState);
        backButton = (ImageView) rootView.findViewById(R.id.img_back);
        backButton.setOnClickListener(backClickListener);
        shareButton = (ImageView) rootView.findViewById(R.id.image_share);
        // The share button is made visible and given a click handler only when isShareable is
        // true; otherwise it keeps the layout's default state.
        if (isShareable) {
            shareButton.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    showShareDialog();
                }
            });
        }
        titleText = (TextView) rootView.findViewById(R.id.text_title);
        // The title starts fully transparent so that it can fade in as the page scrolls.
        titleText.setAlpha(0);
        titleText.setText(title);
        return rootView;
    }

    @Override
    protected void refreshTitle() {
        // The shared title bar's title is hidden because this layout shows its own titleText;
        // titleText is only set once onCreateViewImpl has run, so the null check skips calls made
        // before then.
        getTitleBar().setTitleVisible(false);
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_layout_webview_scroll, null);    }

    @Override
    protected HybirdWebView createWebView(View rootView) {
        // The cast requires the layout's mWebView to be a MyScrollWebView, since that type
        // supplies the scroll callback.
        MyScrollWebView webView = (MyScrollWebView) rootView.findViewById(R.id.mWebView);
        webView.setOnMyScrollChangeListener(scrollListener);

        return webView;
    }

    private ScrollListener scrollListener = new ScrollListener() {

        private float alpha = 0;
        private boolean scrolled = false;
        @Override
        public void onScroll(View v, float scrollY) {
            // Alpha keeps updating below the offset; the first event at or past it sets alpha to
            // at least 1, which stops further updates until the page scrolls back above the
            // offset.
            if (scrollY< titleShowOffset || alpha < 1.0f){
                // For example, if the offset works out to 90px, then a scrollY of 45 gives an
                // alpha of 0.5.
                alpha = scrollY * 1.0f / titleShowOffset;
                titleText.setAlpha(alpha);
            }

            // Below the offset the white icons are used, and at or past it the dark ones are used,
            // matching the title as it becomes visible.
            if (scrollY< titleShowOffset){
                backButton.setImageResource(R.drawable.icon_back_white);
                if (isShareable) {
                    shareButton.setImageResource(R.drawable.share_icon_white);
                }
            }else{
                backButton.setImageResource(R.drawable.icon_back);
                if (isShareable) {
                    shareButton.setImageResource(R.drawable.share_icon_gray);
                }
            }

        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            // The click is passed to VdsAgent before finish() closes the page.
            VdsAgent.onClick(this, view);
            finish();
        }
    };
}
