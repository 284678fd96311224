/*
 * Hosts a hybrid web page in a fragment: it reads the URL, title and share settings from its
 * arguments, loads the page, and lets the page drive native actions. Page requests arrive two
 * ways: named calls routed through onCallMethod, and the JsBridge object that scripts see as
 * "app". The WebViewClient filters navigation, sending custom-scheme links to PageRouter or
 * another app instead of loading them. A payment started by the page opens PaymentConfirmFragment
 * tagged with a timestamp id, and payReceiver matches later broadcasts against that id to reload
 * the page or answer the page's callback. Title, title-bar visibility and share fields are shared
 * state written by arguments, page events and script calls.
 */
package cn.cyvorio.rc.parent.modules;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.cyvorio.rc.parent.PageRouter;
import cn.cyvorio.rc.parent.R;
import cn.cyvorio.rc.parent.modules.dialog.CommonDialog;
import cn.cyvorio.rc.parent.modules.payment.PaymentConfirmFragment;
import cn.cyvorio.rc.parent.modules.profile.FeedbackFragment;
import cn.cyvorio.rc.parent.modules.reward.RewardFragment;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.widgets.box.BoxTitleBar;
import cn.sharesdk.framework.Platform;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.app.widget.HybirdWebViewClient;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.NumberParser;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareResultListener;
import com.cyvorio.base.service.share.ShareService;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class WebFragment extends BaseWebViewFragment {

    protected HybirdWebView webView;
    protected View rootView;

    /**
     * Title for the bar, first taken from the arguments and then replaced by each page title the
     * WebChromeClient receives; also the share title when shareTitle is empty.
     */
    protected String title;
    /**
     * 分享时候的标题
     */
    protected String shareTitle;
    /**
     * 分享时候的连接
     */
    private String sharedUrl;
    /**
     * URL that is actually loaded; it falls back to getDefaultUrl and gets ParentApi's extra query
     * unless it already contains "&source".
     */
    private String webUrl;
    /**
     * 网页的标记，为 sureShare 时显示分享按钮
     */
    private String webFlag;

    /**
     * Set true only when webFlag is "sureShare", at the same point the share icon is added.
     */
    protected boolean isShareable = false;
    private String shareDescription;

   private BoxTitleBar titleBar;

    private View errorLayout;
    private TextView errorDetailText;

    /**
     * Analytics event logged each time the share dialog opens; params are optional and null means
     * the event is logged without them.
     */
    private String shareAnalyticsAction;
    private HashMap<String, String> shareAnalyticsParams;

    /**
     * 本次网页的唯一标识, 用时间戳生成
     */
    private String lastWebId;

    /**
     * Once set it is never reset, so later page titles still update title but no longer reach the
     * bar.
     */
    protected boolean titleBarHidden = false;

    private String skipContentUrl;

    @Override
    public void onCreateImpl(Bundle bundle) {
        super.onCreateImpl(bundle);
        // Pages can slide to close unless the caller passes slidable=false.
        setSlideable(getArguments().getBoolean("slidable", true));

        // Cancel broadcasts are listened for from creation; the receiver compares LAST_WEB_ID, so
        // only the fragment that started that payment reacts.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BroadcastActions.payCancelledAction);
        MsgCenter.registerLocalReceiver(payReceiver, filter);
    }

    @Override
    public View onCreateViewImpl(Bundle savedInstanceState) {
        title = getArguments().getString("title");
        webUrl = getArguments().getString("weburl");
        sharedUrl = getArguments().getString("sharedUrl");
        // The fallback copies the argument URL before getDefaultUrl or appendExtraQuery change
        // webUrl, so shares carry no extra query; if no URL was passed, sharedUrl stays empty.
        if (TextUtils.isEmpty(sharedUrl)) {
            sharedUrl = webUrl;
        }
        shareTitle = getArguments().getString("shareTitle");
        webFlag = getArguments().getString("webFlag");
        shareDescription = getArguments().getString("mDescription");

        shareAnalyticsAction = getArguments().getString("share_analytics_action", UmengEvents.buttonHtmlShare);
        // Null when the caller passed no params, which showShareDialog checks before logging.
        shareAnalyticsParams = (HashMap<String, String>) getArguments().getSerializable("share_analytics_params");

        // The share service is looked up by name from the activity and initialised here, before
        // the share listener can use it.
        shareService2 = (ShareService) getActivity().getSystemService(
                "service_share");
        shareService2.init(getActivity());
        titleBar = getUIFragmentHelper().getBoxTitleBar();
        if ("sureShare".equals(webFlag)) {
            isShareable = true;
            titleBar.setRightIcon(R.drawable.share_icon,
                    new View.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            showShareDialog();
                        }
                    });
        }

        refreshTitle();
        rootView = createContentView();
        webView = createWebView(rootView);
        errorLayout = rootView.findViewById(R.id.error_layout);
        errorDetailText = (TextView) rootView.findViewById(R.id.text_detail_info);

        // Subclasses supply a page through getDefaultUrl; the base version returns null, so a bare
        // WebFragment needs a weburl argument.
        if (TextUtils.isEmpty(webUrl)) {
            webUrl = getDefaultUrl();
        }

        if (TextUtils.isEmpty(webUrl)) {
            finish();
        } else if (!webUrl.contains("&source")) {
            webUrl = ParentApi.appendExtraQuery(webUrl);
        }

        if (!TextUtils.isEmpty(webUrl)
                && (webUrl.contains("hideTitleBar=true") || webUrl.contains("hideTitleBar=1"))) {
            titleBarHidden = true;
            getTitleBar().setTitleVisible(false);
        } else if (webUrl != null && webUrl.toLowerCase().startsWith("pfastcalculation://")){
            PageRouter.getInstance().navigate(webUrl, this);
        }

        initWebView(webView);
        webView.loadUrl(webUrl);
        webView.setBackgroundColor(Color.parseColor("#f6f6f6"));
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load and reload fetch from the network, so pages refreshed
        // after payment show the current state.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Scripts reach JsBridge's annotated methods through the global name "app".
        webView.addJavascriptInterface(new JsBridge(), "app");
        webView.setWebViewClient(new HybirdWebViewClient(webViewHost) {

            @Override
            public void onReceivedError(WebView webview, int errorCode, String description, String weburl) {
                super.onReceivedError(webview, errorCode, description, weburl);
                // On a load error the web view is swapped for the error layout; errorCode -2 with
                // description "timeout" would show "(-2)timeout".
                errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
                errorDetailText.setText("(" + errorCode + ")" + description);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String weburl) {
                boolean bOver = false;
                // A hideTitleBar URL hides the bar but falls through to the base client, so it
                // still loads; the two scheme cases return true so the WebView does not try to
                // load them.
                if (weburl.contains("hideTitleBar=true") || weburl.contains("hideTitleBar=1")) {
                    titleBarHidden = true;
                    getTitleBar().setTitleVisible(false);
                } else if (weburl.equals("sfastcalculation://")) {
                    AppUtils.launchApp(getContext(), "com.cyvorio.rc.student.pk");
                    return true;
                } else if (weburl.toLowerCase().startsWith("pfastcalculation://")){
                    PageRouter.getInstance().navigate(weburl, WebFragment.this);
                    return true;
                }
                bOver = super.shouldOverrideUrlLoading(view, weburl);
                return bOver;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String _title) {
                super.onReceivedTitle(view, _title);
                // The title is stored even while the bar is hidden, so the share fallback still
                // gets the latest page title.
                title = _title;
                if (!titleBarHidden) {
                    refreshTitle();
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // VdsAgent calls wrap the base call so analytics sees the start and end of each
                // progress update.
                VdsAgent.onProgressChangedStart(view, newProgress);
                super.onProgressChanged(view, newProgress);
                VdsAgent.onProgressChangedEnd(view, newProgress);
            }

        });


        // Payment result and confirmation broadcasts join the cancel action registered in
        // onCreateImpl.
        IntentFilter filter = new IntentFilter(BroadcastActions.payStatusAction);
        filter.addAction(BroadcastActions.payConfirmStatusAction);
        MsgCenter.registerLocalReceiver(payReceiver, filter);
        return rootView;
    }

    /**
     * An empty title hides the title text rather than showing a blank bar; nothing changes while
     * titleBarHidden is set.
     */
    protected void refreshTitle() {
        if (!titleBarHidden) {
            if (!TextUtils.isEmpty(title)) {
                getTitleBar().setTitleVisible(true);
                getTitleBar().setTitle(title);
            }else{
                getTitleBar().setTitleVisible(false);
            }
        }
    }

    /**
     * Subclasses can supply another layout; createWebView then has to find the web view in
     * whatever this returns.
     */
    protected View createContentView(){
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_layout_webview, null);
    }

    protected HybirdWebView createWebView(View rootView){
        return ((HybirdWebView) rootView.findViewById(R.id.mWebView));
    }

    public void reloadWeb() {
        if (webView != null) {
            webView.reload();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResumeImpl() {
        super.onResumeImpl();
        // WebView.onResume and onPause exist from API 11, so older devices skip them.
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onResume();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onPauseImpl() {
        super.onPauseImpl();
        if (Build.VERSION.SDK_INT >= 11) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroyViewImpl() {
        super.onDestroyViewImpl();
        // The web view is destroyed with the view, and the pay receiver is unregistered at the
        // same time so broadcasts stop reaching a torn-down page.
        if (webView != null) {
            webView.destroy();
        }

        MsgCenter.unregisterLocalReceiver(payReceiver);
    }

    /**
     * Returns true when a name is handled here; other names go to the base class.
     */
    @Override
    public boolean onCallMethod(String jsFunctionName, Hashtable<String, String> params) {
        boolean isHandle = false;
        if ("openBrowser".equals(jsFunctionName)) {
            isHandle = true;
            String url = params.get("url");
            if (!TextUtils.isEmpty(url)){
                // This scheme is not opened as a link; the app with the checked package is
                // launched if installed, and otherwise nothing happens.
                if (url.startsWith("weixin://")){
                    if (AppUtils.hasInstalledPackage(getContext(), "com.tencent.mm")) {
                        AppUtils.launchApp(getContext(), "com.tencent.mm");
                    }
                }else {
                    Uri uri = Uri.parse(url);
                    Intent it = new Intent(Intent.ACTION_VIEW, uri);
                    // The browsable category and the cleared component and selector make the
                    // intent resolve only by its URI among browsable activities.
                    it.addCategory(Intent.CATEGORY_BROWSABLE);
                    it.setComponent(null);
                    it.setSelector(null);
                    try {
                        startActivity(it);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if ("feedback".equals(jsFunctionName)) {
            isHandle = true;
            BaseUIFragment<?> feedback = BaseUIFragment.newFragment(getActivity(), FeedbackFragment.class);
            showFragment(feedback);
        } else if ("payLiveCourse".equalsIgnoreCase(jsFunctionName)) {
            // Payment work is delegated to PaymentLauncher, which reads the page's parameters.
            new PaymentLauncher().launch(params);
        } else if ("copy2Clipboard".equalsIgnoreCase(jsFunctionName)) {
            String content = params.get("content");
            // Empty content is ignored, so no toast appears and the clipboard keeps its old text.
            if (!TextUtils.isEmpty(content)) {
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(content);
                ToastUtils.showShortToast(getContext(), "复制成功");
            }
        }else if ("parentAward".equals(jsFunctionName)) {
            // The reward page opens after the event is logged, and true is returned directly.
            UmengEvents.logEvent("homework_report_click_give_out_reward");
            BaseUIFragment<?> feedback = BaseUIFragment.newFragment(getActivity(), RewardFragment.class);
            showFragment(feedback);
            return true;
        }
        return isHandle || super.onCallMethod(jsFunctionName, params);
    }

    public String getDefaultUrl() {
        return null;
    }

    /**
     * Starts a payment for the page: it logs a purchase event, stores the page's callback and
     * opens the confirm page with the order details.
     */
    public class PaymentLauncher {
        public void launch(Hashtable<String, String> params) {
            String successUrl = params.get("successUrl");
            String from = params.get("from");
            // A from value of 1 logs one purchase event, 2 logs another, and any other value logs
            // none.
            if (1 == NumberParser.parseInt(from)){
                UmengEvents.logEvent("study_aoshu_buy");
            }else if(2 == NumberParser.parseInt(from)){
                UmengEvents.logEvent("study_vip_buy");
            }
            String orderId = params.get("orderId");
            String userSource = params.get("userSource");
            if (userSource != null)
                userSource = URLDecoder.decode(userSource);
            // The stored callback is answered later by payReceiver with "success" or "fail".
            pendingCallback = params.get("jsCallback");
            isPaying = true;
            // The new bundle copies this fragment's arguments, so the confirm page inherits them
            // before the order keys are added.
            Bundle bundle = new Bundle(getArguments());
            if (!TextUtils.isEmpty(orderId)) {
                bundle.putString("bundle_params_order_id", orderId);
            }
            if (!TextUtils.isEmpty(userSource)){
                bundle.putString("bundle_params_user_source", userSource);
            }
            if (!TextUtils.isEmpty(successUrl)){
                bundle.putString("pay_success_url", successUrl);
            }
            // Each launch replaces lastWebId with the current millisecond time, so broadcasts only
            // match the most recent payment.
            lastWebId = String.valueOf(System.currentTimeMillis());
            bundle.putString("LAST_WEB_ID", lastWebId);

            PaymentConfirmFragment lWebFragment = (PaymentConfirmFragment) BaseUIFragment.newFragment(
                    getActivity(), PaymentConfirmFragment.class);
            lWebFragment.setArguments(bundle);
            showFragment(lWebFragment);
        }
    }


    private class JsBridge {
        @JavascriptInterface
        public void getPFShareData(String params) {
            try {
                JSONObject jsonObject = new JSONObject(params);
                if (TextUtils.isEmpty(shareTitle)) {
                    shareTitle = jsonObject.optString("PFShareTitle");
                }

                if (TextUtils.isEmpty(shareDescription)) {
                    shareDescription = jsonObject.optString("PFShareContent");
                }

            } catch (JSONException e) {

            }
        }

        @JavascriptInterface
        public void hideTitleBar(String params) {
            // The flag is set at once on the calling thread so a title received meanwhile does not
            // show the bar again.
            titleBarHidden = true;
            // Page scripts call in on a WebView thread; the title bar is changed on the UI thread.
            ThreadUtils.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(getTitleBar() != null) {
                        getTitleBar().setTitleVisible(false);
                    }
                }
            });
        }

    }

    @Override
    public void onFriendsDataChange(Intent intent) {
        super.onFriendsDataChange(intent);
        String action = intent.getStringExtra(BroadcastActions.friendAction);
        if ("com.cyvorio.rc.action_living_pay_success".equals(action)) {
            finish();
        } else {
            if (webView != null && !TextUtils.isEmpty(webUrl)) {
                webView.reload();
            }
        }
    }

    private ShareService shareService2;

    /**
     * Positions 1 to 4 each log an event and send the same content to one of the service's four
     * targets; any other position only dismisses the dialog.
     */
    private DialogHelper.ShareListener shareDialogListener = new DialogHelper.ShareListener() {

        @Override
        public void onShareTargetSelected(FrameDialog dlg, int position) {
            ShareContent param = new ShareContent();
            // Falls back to the page title when no share title was passed or supplied by the page.
            param.title = TextUtils.isEmpty(shareTitle) ? title : shareTitle;
            param.text = shareDescription;
            param.titleUrl = sharedUrl;
            param.url = sharedUrl;
            param.comment = shareDescription;
            param.imageUrl = "http://assets.example/icon_for_share.png";
            param.site = "学习伙伴";
            param.siteUrl = "http://app.example/ss/";
            if (position == 1) {
                UmengEvents.logEvent(UmengEvents.buttonShareWeixin);
                shareService2.shareToWechat(getActivity(), param, shareResultListener);
            } else if (position == 2) {
                UmengEvents.logEvent(UmengEvents.buttonSharePyq);
                shareService2.shareToWechatMoments(getActivity(), param, shareResultListener);
            } else if (position == 3) {
                UmengEvents.logEvent(UmengEvents.buttonShareQq);
                shareService2.shareToQQ(getActivity(), param, shareResultListener);
            } else if (position == 4) {
                UmengEvents.logEvent(UmengEvents.buttonShareQqzone);
                shareService2.shareToQZone(getActivity(), param, shareResultListener);
            }
            dlg.dismiss();
        }

    };

    private CommonDialog shareDialog;

    /**
     * Any open share dialog is closed first, so at most one is shown; the analytics event is
     * logged on every opening.
     */
    protected void showShareDialog() {
        if (shareDialog != null && !shareDialog.isFinishing()) {
            shareDialog.finish();
            shareDialog = null;
        }
        shareDialog = DialogHelper.showShareDialog(getActivity(),
                shareDialogListener);
        shareDialog.show(this);

        if (shareAnalyticsParams == null) {
            UmengEvents.logEvent(shareAnalyticsAction);
        } else {
            UmengEvents.logEventWithParams(shareAnalyticsAction, shareAnalyticsParams);
        }
    }

    /**
     * Each share outcome only shows a short toast; the page is not told.
     */
    private ShareResultListener shareResultListener = new ShareResultListener() {

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            ToastUtils.showShortToast(getActivity(), "分享失败");
        }

        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> data) {
            ToastUtils.showShortToast(getActivity(), "分享成功");
        }

        @Override
        public void onCancel(Platform platform, int action) {
            ToastUtils.showShortToast(getActivity(), "分享取消");
        }

    };

    /**
     * Matches payment broadcasts to this page and either answers the page's callback or reloads
     * it.
     */
    private BroadcastReceiver payReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }


            String action = intent.getAction();
            if (action.equals(BroadcastActions.payStatusAction)) {
                // A missing payStatus extra counts as "fail"; the callback is skipped once the
                // fragment is finishing.
                String status = intent.getBooleanExtra("payStatus", false) ? "success" : "fail";
                if (!isFinishing()) {
                    invokeJsCallback(pendingCallback, new String[]{status});
                }
            } else if (BroadcastActions.payCancelledAction.equals(action)) {
                // Reloads only when both ids exist and match ignoring case, so a cancel from
                // another page's payment is ignored.
                String lastWebId = intent.getStringExtra("LAST_WEB_ID");
                if (lastWebId != null && WebFragment.this.lastWebId != null
                        && WebFragment.this.lastWebId.equalsIgnoreCase(lastWebId)) {
                    if (webView != null) {
                        webView.reload();
                    }
                }
            } else if (BroadcastActions.payConfirmStatusAction.equals(action)) {
                boolean status = intent.getBooleanExtra("payStatus", false);
                // Only a successful confirmation reloads the page; a failed one changes nothing.
                if (status) {
                    String lastWebId = intent.getStringExtra("LAST_WEB_ID");
                    if (lastWebId != null && WebFragment.this.lastWebId != null
                            && WebFragment.this.lastWebId.equalsIgnoreCase(lastWebId)) {
                        if (webView != null) {
                            webView.reload();
                        }
                    }
                }
            }

        }
    };

    @Override
    public void showContent() {

        // The base showContent runs unless the loaded URL equals skipContentUrl; a null webUrl
        // always lets it run.
        if (webUrl == null || !webUrl.equals(skipContentUrl)){
            super.showContent();
        }
    }
}
