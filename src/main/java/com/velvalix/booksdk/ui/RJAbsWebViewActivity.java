/*
 * Hosts one web page fragment under a title bar built in code, and links the page to the host app.
 * start() packs the url, view name and book id into the intent. onCreate builds the layout,
 * registers a lifecycle callback that adds the "RJBook" script object to the web view of each
 * RJAbsWebViewFragment, and adds the fragment only on first creation. The public title, menu and
 * full-screen methods change the bar and the window, and menu taps go back to the page through the
 * same fragment. The book id read in onCreate is used both by the bridge and by openView, so pages
 * opened from here refer to that book.
 */
package com.velvalix.booksdk.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalix.booksdk.event.Cmd;
import com.velvalix.booksdk.event.SdkEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * SDK 的网页页面：标题栏（标题和网页给出的菜单）加一个 RJAbsWebViewFragment。
 * 页面里的脚本可调用 RJBook.buy() 购买当前书籍，SDK 以 EventBus 发出 SdkEvent(TYPE_BUY)。
 */
public class RJAbsWebViewActivity extends FragmentActivity {
    /**
     * Intent extra keys: start() writes them and onCreate reads them back.
     */
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_VIEW_NAME = "view_name";
    public static final String EXTRA_BOOK_ID = "book_id";

    private LinearLayout titleBar;
    private TextView titleView;
    private LinearLayout menuLayout;
    private RJAbsWebViewFragment fragment;
    private String bookId;
    /**
     * Bundle key under which the generated container id survives recreation.
     */
    private static final String KEY_CONTAINER_ID = "container_id";
    /**
     * Id of the fragment container. It is kept across recreation because the fragment manager puts
     * restored fragments back into the container with the id they were added to, and
     * View.generateViewId() can return a different value in a new process.
     */
    private int containerId;

    /**
     * 打开一个 SDK 网页
     */
    public static void start(Context context, String url, String viewName, String bookId) {
        Intent intent = new Intent(context, RJAbsWebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_VIEW_NAME, viewName);
        intent.putExtra(EXTRA_BOOK_ID, bookId);
        // An activity started from a context that is not an activity, such as an Application,
        // needs FLAG_ACTIVITY_NEW_TASK because there is no calling task to join.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bookId = getIntent().getStringExtra(EXTRA_BOOK_ID);
        int pad = dp(12);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBar = new LinearLayout(this);
        titleBar.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        titleBar.setPadding(pad, pad, pad, pad);
        titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        titleView.setTextColor(Color.BLACK);
        titleView.setSingleLine(true);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        menuLayout = new LinearLayout(this);
        menuLayout.setOrientation(LinearLayout.HORIZONTAL);
        titleBar.addView(menuLayout);
        root.addView(titleBar);

        FrameLayout container = new FrameLayout(this);
        containerId = savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTAINER_ID)
                ? savedInstanceState.getInt(KEY_CONTAINER_ID) : View.generateViewId();
        container.setId(containerId);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        // Registered with recursive set to false, so only fragments of this activity's own manager
        // are seen. Each time such a fragment's view is created with a web view present, a fresh
        // bridge is attached under the name RJBook.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle savedInstanceState) {
                if (f instanceof RJAbsWebViewFragment && ((RJAbsWebViewFragment) f).webView != null) {
                    ((RJAbsWebViewFragment) f).webView.addJavascriptInterface(new BookBridge(), "RJBook");
                }
            }
        }, false);

        // On recreation the manager restores the fragment itself, so adding another one would
        // stack a second page. The restored fragment is looked up instead, and fragment is left
        // null if the container holds no web fragment.
        if (savedInstanceState == null) {
            fragment = new RJAbsWebViewFragment();
            fragment.openView(getIntent().getStringExtra(EXTRA_URL), getIntent().getStringExtra(EXTRA_VIEW_NAME), null);
            getSupportFragmentManager().beginTransaction().add(container.getId(), fragment).commit();
        } else {
            Fragment f = getSupportFragmentManager().findFragmentById(container.getId());
            fragment = f instanceof RJAbsWebViewFragment ? (RJAbsWebViewFragment) f : null;
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    /**
     * 网页脚本可调用的方法
     */
    private class BookBridge {
        @JavascriptInterface
        public void buy() {
            // Script interface methods are called off the main thread, so the event is posted from
            // the UI thread and subscribers that run on the posting thread run there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new SdkEvent(SdkEvent.TYPE_BUY, RJAbsWebViewActivity.this, bookId));
                }
            });
        }
    }

    public String getUserAgent() {
        return WebSettings.getDefaultUserAgent(this);
    }

    public void onSetTitle(String title) {
        titleView.setText(title);
    }

    /**
     * 重建标题栏菜单；点菜单把 id 告诉网页
     */
    public void onSetMenu(HashMap<String, Cmd.Menu> menus) {
        // Old items are removed first, so each call replaces the whole menu, and a null map leaves
        // the bar empty. Items appear in HashMap iteration order, not in the order the page gave,
        // and entries without an id or a name are skipped.
        menuLayout.removeAllViews();
        if (menus == null) {
            return;
        }
        for (final Cmd.Menu menu : menus.values()) {
            if (menu == null || TextUtils.isEmpty(menu.id) || TextUtils.isEmpty(menu.name)) {
                continue;
            }
            TextView item = new TextView(this);
            item.setText(menu.name);
            item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            item.setPadding(dp(8), 0, 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // fragment is null when a restored activity found no web fragment in its
                    // container, and the tap is then dropped.
                    if (fragment != null) {
                        fragment.sendMenuClicked(menu.id);
                    }
                }
            });
            menuLayout.addView(item);
        }
    }

    public void onPageFinished() {
    }

    /**
     * 在新页面打开链接
     */
    public void openView(String url) {
        // The new page gets no view name but keeps this book id, so a purchase there refers to the
        // same book.
        start(this, url, null, bookId);
    }

    public void setFullScreen() {
        titleBar.setVisibility(View.GONE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void quitFullScreen() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        titleBar.setVisibility(View.VISIBLE);
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Rounds to the nearest pixel: dp(12) at density 2.625 gives 31.5 + 0.5, which truncates to
     * 32.
     */
    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
