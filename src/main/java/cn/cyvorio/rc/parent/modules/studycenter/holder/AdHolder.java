/*
 * Binds a promotion-card row with an optional date header, title, subtitle and a rounded picture,
 * and opens the card's target when the row is tapped. A tap logs the ad id, stores it under
 * payment_channel_log, then routes either to a native page named in the URL or to the in-app
 * browser.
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
import cn.cyvorio.rc.parent.modules.xutils.TimeFormatUtils;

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

public class AdHolder extends BaseViewHolder<StudyItem> {
    /**
     * Reads data at tap time rather than capturing an item, so one listener instance serves every
     * bind; it is protected so AdPrizeHolder can pass it on to the prize header.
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
            // The stored value is 2.5_ followed by the ad id, e.g. id 42 gives 2.5_42.
            AppPrefs.putString("payment_channel_log", "2.5_" + advertBean.popWindowId);
            String scheme = UrlUtils.getScheme(advertBean.url);
            // For the scheme hybird, the URL's method becomes a native route, e.g. method foo is
            // navigated as /foo; any other scheme, or none, sends the full URL to /openBrowser as
            // its url parameter.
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
    private TextView dateView;

    public AdHolder(ParamsProvider provider, View root) {
        super(provider, root);
    }

    @Override
    protected void onInit() {
        dateView = (TextView) findView(R.id.text_date);
        titleView = (TextView) findView(R.id.adver_title);
        subtitleView = (TextView) findView(R.id.adver_subtitle);
        imageView = (ImageView) findView(R.id.adver_img);
    }

    @Override
    protected void onBind(int p, StudyItem item) {
        PopWindowCard card = item.popWindow;
        // hasPending marks the first row of a day, so only that row shows the date label.
        if (item.hasPending) {
            dateView.setVisibility(View.VISIBLE);
            dateView.setText(TimeFormatUtils.formatDayLabel(card.putTimestamp));
        } else {
            dateView.setVisibility(View.GONE);
        }
        titleView.setText(card.shareTitle);
        subtitleView.setText(card.shareDesc);
        // Corner radius is 5 dp converted to pixels for the current screen density.
        RoundedImageDisplayer displayer = new RoundedImageDisplayer(imageView, DensityUtils.dpToPx(5.0f));
        ImageHelper.getInstance().displayImage(card.pic, displayer, 0);
        // The listener goes on the whole row; AdPrizeHolder's PrizeHolder clears it again and
        // moves it to the item root.
        itemView.setOnClickListener(clickListener);

    }
}
