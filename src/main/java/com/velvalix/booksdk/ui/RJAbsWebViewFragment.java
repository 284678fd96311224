/*
 * Hosts a JavaScript-enabled WebView that loads its page lazily, preferring HTML stored on disk
 * over the network, and bridges that page to native features such as menus, speech synthesis,
 * recording and full-screen video. The page loads once, either when the view exists and the
 * fragment is visible (loadIfVisible) or after an optional delay (reloadRunnable). loadUrl looks
 * for a local page in two directories before it falls back to the network or the error layout. The
 * page sends commands to native code as Cmd JSON through prompt(), which onJsPrompt parses. Native
 * code answers through callJs, which calls the page's app_js_hanler function. Menus, titles and
 * full-screen changes go to the hosting RJAbsWebViewActivity, which must be the fragment's
 * activity.
 */
package com.velvalix.booksdk.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import http.ParsedUrl;

import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.velvalix.booksdk.PreferenceUtil;
import com.velvalix.booksdk.R;
import com.velvalix.booksdk.RJBookManager;
import com.velvalix.booksdk.XunFei.XFSynthesize;
import com.velvalix.booksdk.XunFei.callback.SynthesizeProgressListener;
import com.velvalix.booksdk.XunFei.view.RecordPopWindow;
import com.velvalix.booksdk.io.StreamHandle;
import com.velvalix.booksdk.bean.ListenWorldResult;
import com.velvalix.booksdk.event.Cmd;
import com.velvalix.booksdk.event.UnitOfWords;
import com.velvalix.booksdk.event.WordsGather;
import com.velvalix.booksdk.net.NetUtils;
import com.velvalix.booksdk.tool.FileUtil;
import com.solsabex.framework.log.Logger;
import com.velvalix.booksdk.tool.RJUtils;
import com.velvalix.booksdk.view.CustomWebView;
import com.velvalix.booksdk.view.RoundProgressView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that hosts a CustomWebView.
 */
@Instrumented
public class RJAbsWebViewFragment extends Fragment  {
    private static final String TAG = "RJAbsWebViewFragment";

    protected CustomWebView webView;
    protected RJAbsWebViewActivity activity;
    protected String viewName;
    /**
     * True between onResume and onPause; besides tracking the state, it gates most debug logging
     * so that only a resumed fragment writes log lines.
     */
    private boolean resumed = true;
    protected String url;

    /**
     * Keyed by menu id, so putting a second menu with the same id replaces the first.
     * LinkedHashMap keeps insertion order, so the activity receives the menus in the order they
     * were added.
     */
    private HashMap<String, Cmd.Menu> menuItems = new LinkedHashMap<>();
    /**
     * Extra values for this view. openViewWithDelay fills in the parent view name here.
     */
    private Map<String, String> extras = new HashMap<>();
    /**
     * Message names that removeMessages prunes, either all at once or per Cmd.
     */
    private List<String> messageNames = new ArrayList<>();
    private CustomWebView.OnScrollChangedCallback scrollCallback;
    /**
     * The last command parsed in onJsPrompt. handleListenWords reads its port and wordList,
     * including when it runs later from onRequestPermissionsResult.
     */
    private Cmd currentCmd;
    private RecordPopWindow recordPopWindow;
    private XFSynthesize synthesizer;
    /**
     * The Chinese numerals one to ten, each with tone-numbered pinyin. speakWords uses them to
     * speak each word's position before the word; row index 0 is the numeral for the first word.
     */
    private final String[][] pinyinTable = new String[][]{
            {"一","yi1"},
            {"二","er4"},
            {"三","san1"},
            {"四","si4"},
            {"五","wu3"},
            {"六","liu4"},
            {"七","qi1"},
            {"八","ba1"},
            {"九","jiu3"},
            {"十","shi2"},
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast fails at attach time if the host activity is not an RJAbsWebViewActivity, and
        // the rest of the class depends on that type.
        activity = (RJAbsWebViewActivity) getActivity();
    }

    @Override
    public void onDetach() {
        // Callbacks check activity for null after detach. The popup and the synthesizer are
        // created on demand, so either one may be absent here.
        activity = null;
        if (recordPopWindow!=null){
            recordPopWindow.onDestroy();
        }
        if (synthesizer!=null){
            synthesizer.destroyTts();
        }
        super.onDetach();
    }

    @Override
    public void onPause(){
        VdsAgent.onFragmentPause(this);
        super.onPause();
        resumed = false;
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses layout, parsing and JavaScript timers for every WebView in the
            // process, not only this one. onResume resumes them.
            webView.pauseTimers();
            // Tells the page it is hidden, as {"command":"viewstate","state":"pause"} through
            // callJs.
            sendViewState("pause");
        }
        try {
            if(closeableHandle != null){
                closeableHandle.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        VdsAgent.onFragmentResume(this);
        super.onResume();
        // Resuming a WebView follows the reverse order of pausing it: timers first, then the view.
        // The page then receives a "resume" viewstate.
        resumed = true;
        if (webView != null) {
            webView.resumeTimers();
            webView.onResume();
            sendViewState("resume");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restores the URL and view name that onSaveInstanceState stored. openView is not
            // called again, so the menus are not rebuilt here.
            url = savedInstanceState.getString("url");
            viewName = savedInstanceState.getString("viewName");
        }
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the URL the WebView is actually showing, so the page is restored rather than the
        // URL first opened. getCurrentUrl dereferences webView, so this assumes the view has been
        // created.
        outState.putString("url", getCurrentUrl());
        outState.putString("viewName", viewName);
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_web_view_rj, container,
				false);
	}

    /**
     * A value of 0 or below means no delayed load; openView passes -1. When it is positive,
     * onViewCreated posts reloadRunnable after that many milliseconds.
     */
    private long delayInitMillis = -1;
    /**
     * Set only while the fragment's view exists. loadIfVisible needs it because webView and the
     * layouts are found in onViewCreated.
     */
    private boolean pageReady;

    /**
     * 页面对用户不可见时不加载url，见loadIfVisible。
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        pageReady = true;
        String colorStr = PreferenceUtil.getSharePref(getActivity(), "web_bg_color", null);
        // A background colour stored in preferences overrides the theme colour. Color.parseColor
        // throws if the stored string is not a valid colour.
        view.setBackgroundColor(TextUtils.isEmpty(colorStr) ? ContextCompat.getColor(getActivity(), R.color.web_background) : Color.parseColor(colorStr));

        videoLayout = (FrameLayout) view.findViewById(R.id.video_layout);
        webView = ((CustomWebView) view.findViewById(R.id.custom_webview));
        // The clients must be attached before the first loadUrl, which loadIfVisible may trigger
        // further down.
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(pageClient);
        webView.setVerticalScrollBarEnabled(false);
        // The callback has to be set through setScrollChangedCallback before the view is created;
        // a later call does not reach the WebView.
        webView.setOnScrollChangedCallback(scrollCallback);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is switched on only in builds flagged as
            // debuggable.
            WebView.setWebContentsDebuggingEnabled((view.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true);
        // Reads the user agent from the host activity, which onAttach set, so this needs the
        // fragment to be attached.
        webSettings.setUserAgentString(activity.getUserAgent());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 the WebView blocks mixed content by default; this setting lets HTTPS
            // pages load HTTP resources.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }

        progressLayout = view.findViewById(R.id.progress_layout);
        progressView = (RoundProgressView) view.findViewById(R.id.progressbar);
        ImageView progress_anim = (ImageView) view.findViewById(R.id.progress_anim);
        progressView.setStroke(true);
        int c = ContextCompat.getColor(activity, R.color.renjiao_theme);
        progressView.setProgressColor(c);
        progressView.setCallback(new RoundProgressView.Callback() {
            @Override
            public void visibilityChange(boolean visible) {
                // The progress view reports its own visibility changes, and the whole progress
                // layout follows them.
                progressLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        });
        errorLayout = view.findViewById(R.id.error_layout);
        view.findViewById(R.id.error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A forced refresh reloads the fragment's own url rather than whatever page
                // failed. It is still subject to the 1.5 s debounce in refresh.
                refresh(true);
            }
        });

        // If the view is visible, it loads now. If a delay is also set, the delayed runnable is
        // posted afterwards and will load the url a second time.
        loadIfVisible();
        if (delayInitMillis > 0) {
            webView.postDelayed(reloadRunnable, delayInitMillis);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing null clears every stored message name.
        removeMessages(null);
        pageReady = false;
        try {
            if (webView != null) {
                webView.stopLoading();
                // Drops a pending delayed load so it cannot run against a destroyed WebView.
                webView.removeCallbacks(reloadRunnable);
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (webView != null) {
                // Runs again after onDestroyView, and any exception is caught. It also closes the
                // stream handle that onPause only flushes.
                webView.removeAllViews();
                webView.destroy();
            }
            if (closeableHandle != null) {
                closeableHandle.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // A visibility change can start the first load when the view already exists and nothing
        // has loaded yet.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
        if (resumed) Logger.d(TAG, "setUserVisibleHint: isVisibleToUser=" + isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        loadIfVisible();
        if (webView!=null){
            webView.invalidate();
        }
    }

    public void setScrollChangedCallback(CustomWebView.OnScrollChangedCallback scrollChangedCallback) {
        this.scrollCallback = scrollChangedCallback;
    }

    public void openView(String url, String viewName, String parentViewName) {
        // Opens the view with a delay of -1, which means no delayed load.
        openViewWithDelay(url, viewName, parentViewName, -1);
    }

    /**
     * Only records state and rebuilds the menus; the page loads later through loadIfVisible or
     * reloadRunnable. It should be called before the view is created so that loadIfVisible finds a
     * url.
     */
    public void openViewWithDelay(String url, String viewName, String parentViewName, long delayInitMillis) {
        Logger.d("openview: " + viewName + ", parent:" + parentViewName + ", delayInit:" + delayInitMillis);
        this.url = url;
        this.viewName = viewName;
        this.delayInitMillis = delayInitMillis;
        extras.put("parent_view_name", parentViewName);

        buildMenus();
    }

    /**
     * Builds the default menus for known view names. Word-book and practice views get a menu only
     * when the user is logged in. For main_user both blocks put id "10012", so the map ends up
     * with a single settings entry.
     */
    private void buildMenus() {
        menuItems.clear();

        //学生我的页面显示菜单
        if (!TextUtils.isEmpty(viewName) && viewName.equals("main_user")){
            Cmd.Menu myMenu = new Cmd.Menu();
            myMenu.id="10012";
            myMenu.name="设置";
            menuItems.put(myMenu.id, myMenu);
        }

        if (!TextUtils.isEmpty(viewName)) {
            Cmd.Menu bookMenu = new Cmd.Menu();
            if(RJBookManager.getInstance().isLogin()){
                if (viewName.equalsIgnoreCase("单词本")) {
                    bookMenu.id = "10014";
                    bookMenu.name = "编辑";
                } else if (viewName.equalsIgnoreCase("单词练")) {
                    bookMenu.id = "10016";
                    bookMenu.name = "单词本";
                } else if (viewName.equalsIgnoreCase("生字本")) {
                    bookMenu.id = "10014";
                    bookMenu.name = "编辑";
                } else if (viewName.equalsIgnoreCase("生字练")) {
                    bookMenu.id = "10017";
                    bookMenu.name = "生字本";
                }
            }

            //main_user页面显示设置按钮
            if  (viewName.equalsIgnoreCase("main_user")){
                bookMenu.id = "10012";
                bookMenu.name = "设置";
            }
            // A Cmd.Menu with no id means no view name matched, so nothing is added.
            if (bookMenu.id != null) {
                menuItems.put(bookMenu.id, bookMenu);
            }
        }
    }

    private String getCurrentUrl() {
        // Falls back to the url passed to openView when the WebView has not loaded anything yet.
        String url = webView.getUrl();
        return TextUtils.isEmpty(url) ? this.url : url;
    }

    private void loadIfVisible() {
        // All three conditions must hold, and initialized makes sure this load happens at most
        // once per fragment. Later reloads go through refresh or reloadRunnable.
        if (getUserVisibleHint() && pageReady && !initialized) {
            // Publishes the menus that openView built before the page starts loading.
            notifyMenuChanged();
            loadUrl(url);
            initialized = true;
        }
    }

    /**
     * Time of the last refresh that went ahead, used for a 1500 ms debounce.
     */
    private long lastRefreshTime;


    public void refresh(boolean force) {
        long now = System.currentTimeMillis();
        // For example, a refresh at t=10000 followed by one at t=11000 gives a gap of 1000, so the
        // second is ignored and lastRefreshTime stays at 10000.
        if (now - lastRefreshTime < 1500) {
            Logger.w(TAG, "refresh time gap < 1500ms, just return");
            return;
        }
        lastRefreshTime = now;

        if (webView != null) {
            errorLayout.setVisibility(View.GONE);
            String toUrl = webView.getUrl();
            // Falls back to the fragment's own url when forced, when nothing is loaded, or when
            // the current URL is not http(s). That covers data: error pages and file: pages served
            // from local storage.
            if (force || TextUtils.isEmpty(toUrl) || !toUrl.startsWith("http") || toUrl.startsWith("data")) {
                toUrl = this.url;
            }
            Logger.d(TAG, "refresh[" + viewName + "]: " + toUrl);
            webView.stopLoading();
            loadUrl(toUrl);
        }
        // Clearing the flag lets onPageFinished show the WebView again after a successful load.
        loadError = false;
    }

    /**
     * Loads url after a delay and marks the fragment initialized, so a later visibility change
     * does not load it again.
     */
    private Runnable reloadRunnable = new Runnable() {
        @Override
        public void run() {
            loadUrl(url);
            initialized = true;
        }
    };

    private void loadUrl(String toUrl) {
        Logger.d("load: " + toUrl);
        // Any explicit load cancels a pending delayed load.
        webView.removeCallbacks(reloadRunnable);
        if (TextUtils.isEmpty(toUrl)) {
            Logger.e(TAG, "load url is empty");
            return;
        }
        if (toUrl.startsWith("file://")) {
            webView.loadUrl(toUrl);
            return;
        }
        String dirtyUrl = null;
        String baseUrl = null;
        String queryPart = null;
        ParsedUrl parsed = ParsedUrl.parse(toUrl);
        if (parsed != null) {
            // NetUtils may rewrite the parsed URL for SSL; if either step returns null, the
            // original string is kept.
            parsed = NetUtils.applySsl(activity, parsed);
            if (parsed != null) toUrl = parsed.toString();
        }
        // Cookies are synced before any load, including loads that end up using a local page.
        NetUtils.syncCookies(activity, toUrl);
        try {
            // The decoded form is a second key for the local page lookup, for URLs whose stored
            // form is not encoded.
            dirtyUrl = URLDecoder.decode(toUrl, "utf-8");
            //首页的url带有 ?ignore_query=yes，针对这种url，要去掉参数之后再获取页面对应的本地路径
            //最后再拼接上参数拼接到加载链接中
            if (toUrl.contains("ignore_query=yes")) {
                String[] splits = toUrl.split("\\?");
                if (splits.length > 1) {
                    baseUrl = splits[0];
                    queryPart = "?" + splits[1];
                }
            }

        } catch (Exception e) {
            // When decoding fails, dirtyUrl and possibly baseUrl stay null, and the lookups with
            // those keys then have nothing to match.
            e.printStackTrace();
        }
        File pageDirBase;
        String pageDir;
        // Lookup order is the static page directory, then the local page directory. Each is tried
        // with the URL as given, then decoded, then without its query. The first match wins; if
        // none matches, the page comes from the network.
        pageDirBase = FileUtil.getStaticAppPageDir(activity);
        pageDir = FileUtil.getPage(pageDirBase, toUrl);
        if (!TextUtils.isEmpty(pageDir)) {
            loadPageFile(true, pageDirBase, pageDir, "");
            return;
        }
        //判断错误不确定的链接
        pageDir = FileUtil.getPage(pageDirBase, dirtyUrl);
        if (!TextUtils.isEmpty(pageDir)) {
            loadPageFile(true, pageDirBase, pageDir, "");
            return;
        }

        //拼上参数之后可以再尝试获取一下路径
        pageDir = FileUtil.getPage(pageDirBase, baseUrl);
        if (!TextUtils.isEmpty(pageDir)) {
            loadPageFile(true, pageDirBase, pageDir, queryPart);
            return;
        }

        pageDirBase = FileUtil.getLocalAppPageDir(activity);
        pageDir = FileUtil.getPage(pageDirBase, toUrl);
        if (!TextUtils.isEmpty(pageDir)) {
            loadPageFile(true, pageDirBase, pageDir, "");
            return;
        }
        pageDir = FileUtil.getPage(pageDirBase, dirtyUrl);
        if (!TextUtils.isEmpty(pageDir)) {
            loadPageFile(true, pageDirBase, pageDir, "");
            return;
        }
        pageDir = FileUtil.getPage(pageDirBase, baseUrl);
        if (!TextUtils.isEmpty(pageDir)) {
            loadPageFile(true, pageDirBase, pageDir, queryPart);
            return;
        }
        // Only network pages use the default cache mode; local pages switch to LOAD_NO_CACHE in
        // loadPageFile.
        webView.setCacheMode(WebSettings.LOAD_DEFAULT);
        if (RJUtils.isNetworkConnected(activity)) {
            webView.loadUrl(toUrl);
        } else {
            // With no local page and no connection, the error layout takes the place of a load,
            // and the progress layout is hidden.
            errorLayout.setVisibility(View.VISIBLE);
            progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * page is a directory name relative to baseDir, holding index.html and possibly
     * index_ssl.html. Every shown caller passes ssl as true, so index_ssl.html is used whenever it
     * exists.
     */
    private void loadPageFile(boolean ssl, File baseDir, String page, String queryPart) {
        File pageDir = new File(baseDir, page + "/index.html");
        File pageSSL = new File(baseDir, page + "/index_ssl.html");
        webView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (ssl && pageSSL.exists()) {
            Logger.d("loadPageSSL:" + pageSSL);
            webView.loadUrl("file://" + pageSSL.getAbsolutePath() + queryPart);
        } else {

            Logger.d("loadPage:" + pageDir);
            webView.loadUrl("file://" + pageDir.getAbsolutePath() + queryPart);
        }

    }

    private FrameLayout videoLayout;
    private RoundProgressView progressView;
    private View progressLayout;
    private View errorLayout;
    /**
     * Set by onReceivedError and cleared by refresh. While it is set, onPageFinished keeps the
     * WebView hidden.
     */
    private boolean loadError;

    private void callJs(String js) {
        // The message is logged before the null check, so a null message is logged but never sent.
        if (resumed) Logger.d(TAG, "js: " + js);
        if (js == null) return;
        try {
            // The message goes to the page function app_js_hanler as a single-quoted string
            // literal. Escaping keeps quotes, backslashes and line breaks inside the literal.
            webView.loadUrl("javascript:app_js_hanler('" + escapeJsString(js) + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Escapes characters that would end the JavaScript string or the javascript: URL. It covers
     * backslash, both kinds of quote, CR and LF, and the two Unicode line separators. It also
     * writes '<', '>' and '%' as hex escapes, so a '%' is not URL-decoded and '<' cannot start a
     * tag. For example, it's turns into it\'s.
     */
    private static String escapeJsString(String s) {
        StringBuilder sb = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char ch = s.charAt(i);
            switch (ch) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\x3c"); break;
                case '>': sb.append("\\x3e"); break;
                case '%': sb.append("\\x25"); break;
                case 0x2028: sb.append("\\u2028"); break;
                case 0x2029: sb.append("\\u2029"); break;
                default: sb.append(ch); break;
            }
        }
        return sb.toString();
    }

    private WebChromeClient.CustomViewCallback customViewCallback; //全屏播放之用于构造一个WebView全屏显示的View

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public boolean onConsoleMessage(@NonNull ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
            // 通过jsBridge接収js的请求
            // message为: prompt('日志', '{"command": "qr",...}') 中的消息体 {"command": "qr",...}
            Gson gson = new Gson();
            if (resumed) Logger.d(TAG, "onJsPrompt: " + message);

            try {
                currentCmd = gson.fromJson(message, Cmd.class);

                switch (currentCmd.command) {
                    case "xfSynthesizeStop":
                        stopSynthesize();
                        break;
                    case "closeview":
                        closeView(null);
                        break;
                    case "wordwrite" :
                        openListenWordActivity(currentCmd.wordsGather);
                        break;
                    case "wordlisten" :
                        // Without the recording permission this only asks for it.
                        // onRequestPermissionsResult continues with handleListenWords once the
                        // user grants it.
                        if (needsRecordPermission()) {
                            requestRecordPermission();
                            break;
                        }
                        handleListenWords();
                        break;
                    case "startEdit" :
                        clearMenu();
                        break;
                    case "cancelEdit" :
                        // Leaving edit mode restores the default menus that startEdit cleared.
                        buildMenus();
                        if (activity != null){
                            activity.onSetMenu(menuItems);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Confirming with "{}" and returning true answers the prompt, so the WebView never
            // shows its own prompt dialog.
            result.confirm("{}");
            return true;
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The new window's WebView never displays content: its first navigation is handed to
            // the activity's openView and cancelled here.
            WebView newWebView = new WebView(view.getContext());
            newWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    activity.openView(url);
                    return true;
                }
            });

            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(newWebView);
            resultMsg.sendToTarget();

            return true;
        }


        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert is confirmed at once so page script does not block, and the message is
            // shown as a toast instead of a dialog.
            result.confirm();

            Logger.d("onJsAlert:" + message);
            if (activity != null) {
                activity.toast(message);
            }


            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            super.onGeolocationPermissionsShowPrompt(origin, callback);
            if (resumed) Logger.d(TAG, "onGeolocationPermissionsShowPrompt: " + origin);
            // Grants geolocation to every origin that asks, without remembering the decision, so
            // the page asks again each time.
            callback.invoke(origin, true, false);
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (resumed) Logger.d(TAG, "onPermissionRequest: " + request);
            super.onPermissionRequest(request);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            setTitle(title);
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            if (resumed) Logger.d(TAG, "onShowCustomView: " + callback);
            // The callback is kept so that onHideCustomView can tell the WebView the full-screen
            // view was dismissed.
            customViewCallback = callback;
            videoLayout.setVisibility(View.VISIBLE);
            videoLayout.addView(view);
            enterFullScreen();
        }

        @Override
        public void onHideCustomView() {
            if (resumed) Logger.d(TAG, "onHideCustomView");

            if (customViewCallback != null) customViewCallback.onCustomViewHidden();
            videoLayout.setVisibility(View.GONE);
            exitFullScreen();
        }

        @Override
        public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
            if (resumed)
                Logger.d(TAG, "onShowCustomView: requestedOrientation=" + requestedOrientation + ", " + callback);
            onShowCustomView(view, callback);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // WebView progress runs from 0 to 100 and is scaled by 100 for the progress view, so
            // 50 becomes 5000.
            progressView.updateProgress(newProgress * 100);
        }

    };

    /**
     * Hides the progress UI once synthesis reports 100, and tells the page when playback has
     * finished.
     */
    private SynthesizeProgressListener synthesizerListener = new SynthesizeProgressListener() {
        @Override
        public void setOnProgressListener(int progress) {
            if (progress == 100) {
                progressLayout.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
            }
        }

        @Override
        public void setOnPlayFinishedListener() {

            callJs("{\"command\" : \"xfSynthesizeFinished\"}");
        }
    };

    private WebViewClient pageClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            Logger.d(TAG, "onPageStarted: " + url);
            updateMenu(null);
            setTitle("");
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            Logger.d(TAG, "onPageFinished: " + url);
            // After onReceivedError, loadError keeps the WebView hidden even though a page (the
            // error page) finished loading.
            webView.setVisibility(loadError ? View.INVISIBLE : View.VISIBLE);

            // data: URLs are treated as error pages and show the native error layout. Other
            // schemes get no bridge setup.
            if (url.startsWith("data")) {
                Logger.w(TAG, "error page");
                errorLayout.setVisibility(View.VISIBLE);
            } else if (url.startsWith("http") || url.startsWith("file")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    setTitle(view.getTitle());
                }

                // Cookies the page ended up with are saved through NetUtils, so loadUrl's
                // syncCookies can restore them later.
                String cookies = CookieManager.getInstance().getCookie(url);
                if (activity != null && !TextUtils.isEmpty(cookies)) {
                    NetUtils.saveCookie(activity, url, cookies);
                }

                Logger.i(TAG, "init bridge");
                String loadUrl = "javascript:android_app_ready()";
                // Calls the page's android_app_ready function. The page can use this as a signal
                // that the native bridge is ready for prompt() commands.
                view.loadUrl(loadUrl);

                if (activity != null) activity.onPageFinished();
            } else {
                Logger.w(TAG, "not http or file, just return");
                return;
            }

        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Any request whose URL ends in FZKTJW.TTF, from any host, is served from the app's
            // assets. If opening the asset fails, the request goes to the network as usual.
            if (url.endsWith("FZKTJW.TTF")) {
                InputStream open = null;
                try {
                    open = view.getContext().getAssets().open("html/FZKTJW" + ".TTF");
                    WebResourceResponse response = new WebResourceResponse("application/octet-stream", "utf-8", open);
                    return response;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.e(TAG, "onReceivedError: " + errorCode + ", description: " + description + ", failingUrl: " + failingUrl);
            // Hides the WebView and shows the error layout. refresh clears the flag again.
            loadError = true;
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Pages with certificate errors are never loaded; the request is cancelled.
            handler.cancel();
        }

    };

    private void enterFullScreen() {
        if (activity != null) {
            // Full-screen video locks the activity to landscape, and exitFullScreen locks it back
            // to portrait, not to the orientation used before.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            activity.setFullScreen();
        }
    }

    private void exitFullScreen() {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            activity.quitFullScreen();
        }
    }

    private void closeView(String view) {
        // A null or empty name closes the activity whatever view is shown; a non-empty name closes
        // it only when it matches this view.
        if (TextUtils.isEmpty(view) || viewName.equals(view)) activity.finish();
    }

    public void sendWxShare() {
        callJs("{\"command\" : \"wxshpaare\"}");
    }

    public void sendMenuClicked(String id) {
        // The id is put into the JSON without quotes, so it must already be a valid JSON value. A
        // numeric id such as 10012 gives "id" : 10012.
        callJs("{\"command\" : \"menuclicked\",\"id\" : " + id + "}");
    }

    private void sendViewState(String state) {
        Gson gson = new Gson();
        // Produces, for example, {"command":"viewstate","state":"resume"}; HashMap does not fix
        // the key order.
        Map<String, String> map = new HashMap<String, String>();
        map.put("command", "viewstate");
        map.put("state", state);

        callJs(gson.toJson(map));
    }

    /**
     * Set after the first load by loadIfVisible or reloadRunnable, and never reset, so a fragment
     * instance loads on visibility only once.
     */
    private boolean initialized;

    /**
     * Flushed in onPause and closed in onDestroy when it is set.
     */
    private StreamHandle closeableHandle;

    private void removeMessages(Cmd cmd) {
        // A null command, or one without message names, clears the whole list; otherwise only the
        // listed names are removed.
        if (cmd == null || cmd.message_name == null || cmd.message_name.length == 0) {
            messageNames.clear();
        } else {
            for (String name : cmd.message_name) {
                if (messageNames.contains(name)) {
                    messageNames.remove(name);
                }
            }
        }
    }

    private void handleWordWrite(List<Cmd.words> wordlist) {
        showRecordPopup(wordlist);
    }

    private void showRecordPopup(List<Cmd.words> wordlist) {

        // Each call creates a new popup and replaces the reference, and onDetach destroys only the
        // latest one.
        recordPopWindow = new RecordPopWindow(getActivity(), wordlist);
        recordPopWindow.showPopupWindow();
    }

    protected void setTitle(String title) {
        // Empty titles are skipped, so the activity keeps its previous title.
        if (activity != null && !TextUtils.isEmpty(title)) {
            activity.onSetTitle(title);
        }
    }

    private void updateMenu(Cmd.Menu[] menus) {
        // Menus sent by the page replace the whole map, and menus with action "hide" are left out.
        // A null array restores the defaults from buildMenus.
        if (menus != null) {
            menuItems.clear();
            for (Cmd.Menu menu : menus) {
                //隐藏
                if (!TextUtils.isEmpty(menu.action) && menu.action.equals("hide")) {
                } else {
                    menuItems.put(menu.id, menu);
                }
            }
        } else {
            buildMenus();
        }
        notifyMenuChanged();
    }

    public void notifyMenuChanged() {
        if (activity != null) {
            activity.onSetMenu(menuItems);
        }
    }

    private void clearMenu() {
        menuItems.clear();
        notifyMenuChanged();
    }

    private void stopSynthesize() {
        // Requires speakWords to have created the synthesizer first.
        synthesizer.stopSynthesize();
    }
    /**
     * 处理单词听说
     * */
    private void handleListenWords() {
        // port picks the mode: NewWordsTest reads the words aloud, ListenAndSay opens the
        // recording popup, and any other value does nothing.
        if ("NewWordsTest".equals(currentCmd.port)) {
            //单词听
            speakWords(currentCmd.wordList);
        } else if("ListenAndSay".equals(currentCmd.port)){
            //单词跟读
            handleWordWrite(currentCmd.wordList);
        }
    }
    private void requestRecordPermission() {
        // 10101 is the request code that onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 10101);
    }
    private boolean needsRecordPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED;
    }

    private void openListenWordActivity(WordsGather gather) {
        // Only the first unit is used, so the gather must hold at least one unit. The result comes
        // back through onActivityResult.
        List<UnitOfWords> allUnits = gather.getUnits();
        UnitOfWords unitOfWords = allUnits.get(0);//取第一个单元
        String unitName = unitOfWords.getUnit_name();
        String unitId = unitOfWords.getUnit_id();
        List<UnitOfWords.WordsBean> words = unitOfWords.getWords();
        Intent intent = new Intent(activity, ListenWordActivity.class);
        intent.putExtra("unit_name", unitName);
        intent.putExtra("unit_id", unitId);
        intent.putParcelableArrayListExtra("words", (ArrayList)words);
        startActivityForResult(intent, 1001);
    }
    /**
     * 讯飞单词听写合成
     * */
    private void speakWords(List<Cmd.words>  wordlist) {

        // A new synthesizer is created for each request and replaces the previous one, and
        // onDetach destroys only the latest.
        synthesizer = new XFSynthesize(getActivity());
        StringBuilder builder = new StringBuilder();
        String text = "";
        // A single word is spoken without a number. An empty list leaves text as "", which is
        // still passed to startSynthesize.
        if (wordlist.size() == 1) {
            Cmd.words word = wordlist.get(0);
            text = "<?xml version=\"1.0\" encoding=\"GB2312\"?>" +
                    "<speak>" +
                    "<phoneme py=" + word.spell + ">" + word.word + "</phoneme>" +

                    "</speak>";
        } else if (wordlist.size() > 1) {
            int i = 0;
            for (Cmd.words word : wordlist) {
                String pinyin;
                // From the eleventh word on, the position is spoken as "ten" plus the numeral at
                // index i % 10. For example, i=10 gives index 0, so the eleventh word is read as
                // "ten-one", that is, eleven.
                if (i >= 10){
                    int i1 = i % 10;
                     pinyin = "<phoneme py=" + pinyinTable[9][1] + ">" + pinyinTable[9][0] + "</phoneme>" +
                             "<phoneme py=" + pinyinTable[i1][1] + ">" + pinyinTable[i1][0] + "</phoneme>" +
                             "<break time=\"200ms\"/>";
                }else{
                    pinyin = "<phoneme py=" + pinyinTable[i][1] + ">" + pinyinTable[i][0] + "</phoneme>" +
                            "<break time=\"200ms\"/>";
                }

                // Each word is marked with its own pinyin so the engine uses that reading, and a
                // 1500 ms pause follows it to leave time for writing.
                String currentTxt = "<phoneme py=" + word.spell + ">" + word.word + "</phoneme>" +
                        "<break time=\"1500ms\"/>";

                String wordTxt = pinyin + currentTxt;
                builder.append(wordTxt);
                i++;
            }
             text = "<?xml version=\"1.0\" encoding=\"GB2312\"?>" +
                    "<speak>" + builder.toString() +
                    "</speak>";
        }

        synthesizer.startSynthesize(text);
        // The listener is attached right after synthesis starts; the progress UI is shown at 50
        // until the listener reports 100.
        synthesizer.setOnSynthesizeListener(synthesizerListener);
        progressLayout.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressView.setStroke(true);
        progressView.setProgress(50);
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK result is converted, whatever the request code. The unit id, command type
        // and per-word results go to the page as one JSON message.
        if (resultCode==Activity.RESULT_OK){
            String  cmdTye = data.getStringExtra("cmd_type");
            String  mUnitId = data.getStringExtra("unit_id");
            ArrayList allResultList = data.getParcelableArrayListExtra("all_words_result");
            ListenWorldResult result = new ListenWorldResult();
            result.setCommand(cmdTye);
            result.setUnitId(mUnitId);
            result.setTestList(allResultList);
            Gson gson = new Gson();
            String s = gson.toJson(result);
            callJs(s);
        }



    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 10101) {
            // Reads only the first result, the single RECORD_AUDIO permission requested.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handleListenWords();
            } else {

                //代表程序用户已经设置了当前是禁止获取权限的 (权限没有再次弹出系统授权框)
                if ((!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO))) {
                    // 弹出Dialog提醒用户手动打开
                    new AlertDialog.Builder(getActivity()).setMessage("获取录音权限失败,将导致部分功能无法正常使用，需要到设置页面手动授权")
                            .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent localIntent = new Intent(
                                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                                    localIntent.setData(Uri
                                            .fromParts("package", getActivity().getPackageName(),
                                                    null));
                                    startActivity(localIntent);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {

                        }
                    }).show();
                }
                // This toast is shown on every denial, whether or not the settings dialog
                // appeared.
                Toast.makeText(getActivity().getApplicationContext(), "请打开录音权限", Toast.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

}
