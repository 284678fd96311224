/*
 * Binds a promotion-card row without a date header: title, subtitle and a rounded picture, with a
 * tap that logs the ad and opens its target. The tap handling matches AdHolder: it records the ad
 * id, then routes hybird URLs to a native page and all others to the in-app browser.
 */
package cn.cyvorio.rc.parent.modules.studycenter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.adapter.ParamsProvider;
import cn.cyvorio.rc.parent.modules.children.base.BaseViewHolder;
import cn.cyvorio.rc.parent.modules.studycenter.model.PopWindowCard;
import cn.cyvorio.rc.parent.modules.studycenter.model.StudyItem;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.DensityUtils;
import com.cyvorio.rc.commons.widgets.RoundedImageDisplayer;
import com.cyvorio.rc.commons.xutils.StatLogger;
import com.cyvorio.rc.commons.xutils.UrlUtils;

import java.util.HashMap;
import java.util.Map;

public class SimpleAdHolder extends BaseViewHolder<StudyItem> {
    /**
     * Reads data at tap time, so the single listener set on each bind acts on whatever row is
     * bound when the tap happens.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            PopWindowCard advertBean = data.popWindow;
            Map<String, String> statParams = new HashMap<>();
            statParams.put("adId", advertBean.popWindowId + "");
            statParams.put("event", "1");//点击
            StatLogger.logEvent("jz0201", statParams, false);
            // Stores 2.5_ plus the ad id under payment_channel_log, e.g. 2.5_42 for id 42.
            AppPrefs.putString("payment_channel_log", "2.5_" + advertBean.popWindowId);
            String scheme = UrlUtils.getScheme(advertBean.url);
            // For a hybird scheme the URL's method becomes the route path, so method foo becomes
            // /foo; otherwise the full URL goes to /openBrowser as its url parameter.
            if ("hybird".equals(scheme)) {
                String method = UrlUtils.getHybridMethod(advertBean.url);
                String nativeUrl = "/" + method;
                nativeUrl = PageRouter.buildUrl(nativeUrl, null);
                PageRouter.getInstance().navigate(nativeUrl, getCurrentFragment());
            } else {
                Map<String, String> param = new HashMap<>();
                param.put("url", advertBean.url);
                String nativeUrl = PageRouter.buildUrl("/openBrowser", param);
                PageRouter.getInstance().navigate(nativeUrl, getCurrentFragment());
            }
        }
    };
    private ImageView imageView;
    private TextView titleView;
    private TextView subtitleView;

    public SimpleAdHolder(ParamsProvider provider, View root) {
        super(provider, root);
    }

    @Override
    protected void onInit() {
        titleView = (TextView) findView(R.id.adver_title);
        subtitleView = (TextView) findView(R.id.adver_subtitle);
        imageView = (ImageView) findView(R.id.adver_img);
    }

    @Override
    protected void onBind(int p, StudyItem item) {
        // Expects a promotion card: popWindow is read without a null check.
        PopWindowCard card = item.popWindow;
        titleView.setText(card.shareTitle);
        subtitleView.setText(card.shareDesc);
        // Corner radius of 5 dp, converted to pixels for the screen's density.
        RoundedImageDisplayer displayer = new RoundedImageDisplayer(imageView, DensityUtils.dpToPx(5.0f));
        ImageHelper.getInstance().displayImage(card.pic, displayer, 0);
        itemView.setOnClickListener(clickListener);

    }
}
