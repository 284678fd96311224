/*
 * Base page for hosting a web view. initWebView stores the view, turns on JavaScript and installs
 * a HybirdWebViewClient built around webViewHost. callJsMethod runs a JavaScript function in that
 * stored view, so initWebView must run first. interceptUrl hands a URL to the web event service
 * when one is registered. onCallMethod and the view factory methods do nothing by default, and
 * subclasses supply that behaviour.
 */
package com.solsabex.framework.app.fragment;

import android.view.View;

import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.app.widget.HybirdWebViewClient;
import com.solsabex.framework.service.web.WebUrlInterceptor;

import org.json.JSONObject;

import java.util.Hashtable;

/**
 * 网页页面: 网页经 hybird: 地址调用 onCallMethod, 页面经 callJsMethod 调用网页的函数
 */
public class BaseWebFragment<T extends SceneTransitionHelper> extends BaseUIFragment<T> {

    /** 交给 HybirdWebViewClient 的宿主 */
    protected BaseWebFragment<?> webViewHost = this;

    /**
     * Set only by initWebView; callJsMethod returns silently while it is null.
     */
    private HybirdWebView hybirdWebView;

    /**
     * 打开 JavaScript 并装上 HybirdWebViewClient; 子类可再换上自己的 client
     */
    public void initWebView(HybirdWebView webView) {
        this.hybirdWebView = webView;
        if (webView != null) {
            webView.getSettings().setJavaScriptEnabled(true);
            // The client gets webViewHost as it is at this moment, so a subclass that points the
            // host elsewhere must reassign it before calling initWebView.
            webView.setWebViewClient(new HybirdWebViewClient(webViewHost));
        }
    }

    protected View createContentView() {
        return null;
    }

    protected HybirdWebView createWebView(View rootView) {
        return null;
    }

    protected void refreshTitle() {
    }

    /**
     * 网页调用的本地方法; 返回 true 表示已处理
     */
    public boolean onCallMethod(String method, Hashtable<String, String> params) {
        return false;
    }

    /**
     * 先交给 "web_event_srv" 的处理器; 返回 true 表示地址已被处理
     */
    public boolean interceptUrl(String url) {
        // The service is looked up under the name web_event_srv. If it is missing or of another
        // type, the URL counts as not handled. The interceptor always receives a fresh, empty
        // parameter table.
        Object service = getSystemService("web_event_srv");
        if (service instanceof WebUrlInterceptor) {
            return ((WebUrlInterceptor) service).intercept(this, url, new Hashtable<String, String>());
        }
        return false;
    }

    /**
     * 调用网页中的函数 func(args...), 参数按字符串传入
     */
    public void callJsMethod(String func, String[] args) {
        if (hybirdWebView == null || func == null) {
            return;
        }
        // func is inserted as is, but each arg is JSON-quoted so quotes and backslashes are
        // escaped, and a null arg becomes an empty string. For example, func onResult with args
        // {"ok", null} gives javascript:onResult("ok","").
        StringBuilder js = new StringBuilder("javascript:").append(func).append("(");
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    js.append(",");
                }
                js.append(JSONObject.quote(args[i] == null ? "" : args[i]));
            }
        }
        js.append(")");
        final String script = js.toString();
        // loadUrl is posted to the view's queue, so it runs on the UI thread whichever thread
        // calls this method.
        hybirdWebView.post(new Runnable() {
            @Override
            public void run() {
                hybirdWebView.loadUrl(script);
            }
        });
    }

    public void invokeJsCallback(String callback, String[] args) {
        callJsMethod(callback, args);
    }
}
