/*
 * Runs the SDK's book workflow as a lazily created singleton. init() must run before any request
 * or openBook, because url(), client() and the book paths all read the stored config. Network work
 * is queued on one background thread, so order sync, list fetch and package downloads run one at a
 * time in the order they were submitted. Results come back to a ReqCallBack through the
 * main-thread handler. syncOrder stores purchased book ids in the SDK preferences for getBookState
 * to read, and openBook chooses between a local unzipped copy and the online reader page, fetching
 * packages through download() and unzip().
 */
package com.velvalix.booksdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.velvalix.booksdk.bean.BookList;
import com.velvalix.booksdk.callback.ReqCallBack;
import com.velvalix.booksdk.net.HttpClient;
import com.velvalix.booksdk.net.NetUtils;
import com.velvalix.booksdk.ui.RJAbsWebViewActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 绘本 SDK 入口。书目、订单和书籍包来自配置的服务地址：
 * <ul>
 * <li>POST api/order/sync {"appKey","userKey"} → {"orders":[{"bookid"}]}：已购的书</li>
 * <li>GET api/book/list?appKey= → {"booklist":[...]}：全部书目</li>
 * <li>GET api/book/package?bookid=：书籍包（zip，含 index.html），解压到书籍目录/bookid</li>
 * <li>reader/&lt;bookid&gt;/index.html：在线阅读页，试读时带 trial=1</li>
 * </ul>
 * 请求在后台线程进行，回调在主线程。
 */
public class RJBookManager {
    /**
     * Preference key for the JSON array of purchased book ids; saveOrders writes it and loadOrders
     * reads it.
     */
    private static final String KEY_ORDERS = "orders";
    private static RJBookManager instance;

    /**
     * Posts callbacks and the delayed book open back onto the UI thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so queued requests never overlap and run in submission order.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Context context;
    private String appKey;
    private BookSdkConfig config;
    /**
     * Set only after a successful order sync; isLogin reports whether it is non-empty.
     */
    private String userKey;

    public static synchronized RJBookManager getInstance() {
        if (instance == null) {
            instance = new RJBookManager();
        }
        return instance;
    }

    public void init(Context context, String appKey, BookSdkConfig config) {
        // Keeps the application context when there is one, so the singleton does not hold on to an
        // Activity.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A null appKey becomes "", so neither the JSON body nor URLEncoder.encode ever receives
        // null.
        this.appKey = appKey == null ? "" : appKey;
        this.config = config;
        if (config.getBookDir() != null && !config.getBookDir().exists()) {
            config.getBookDir().mkdirs();
        }
    }

    /**
     * 同步过订单（有用户）后为 true
     */
    public boolean isLogin() {
        return !TextUtils.isEmpty(userKey);
    }

    /**
     * 以用户 key 同步已购订单；成功时回调服务端返回的 JSON 文本
     */
    public void syncOrder(Context ctx, final String key, final ReqCallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("appKey", appKey);
                    body.put("userKey", key);
                    // Posts {"appKey":..., "userKey":...} to the configured host; only this worker
                    // thread blocks on the call.
                    HttpClient.Response response = client().post(url("api/order/sync"), body.toString());
                    if (!response.isSuccessful()) {
                        failed(callBack, response.code, response.body);
                        return;
                    }
                    // Orders are saved before userKey is set, so isLogin turns true only after the
                    // purchased ids are stored. A body that is not a JSON object throws
                    // JSONException, and the sync then fails with -2 and leaves userKey unchanged.
                    saveOrders(response.body);
                    userKey = key;
                    succeeded(callBack, response.body);
                } catch (IOException e) {
                    // Negative codes come from the SDK itself: -1 marks a network or I/O failure
                    // and -2 a JSON error; otherwise the code is the HTTP status.
                    failed(callBack, -1, String.valueOf(e.getMessage()));
                } catch (JSONException e) {
                    failed(callBack, -2, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * 取全部书目；成功时回调 BookList
     */
    public void getAllBookList(Context ctx, final ReqCallBack callBack) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // appKey is URL-encoded, so characters such as & or spaces cannot break the
                    // query string.
                    HttpClient.Response response = client().get(url("api/book/list?appKey=" + URLEncoder.encode(appKey, "UTF-8")));
                    if (!response.isSuccessful()) {
                        failed(callBack, response.code, response.body);
                        return;
                    }
                    // Gson returns null for an empty body, so an empty BookList is delivered
                    // instead of null; its booklist field may still be null.
                    BookList bookList = new Gson().fromJson(response.body, BookList.class);
                    succeeded(callBack, bookList == null ? new BookList() : bookList);
                } catch (IOException e) {
                    failed(callBack, -1, String.valueOf(e.getMessage()));
                } catch (JsonSyntaxException e) {
                    failed(callBack, -2, String.valueOf(e.getMessage()));
                }
            }
        });
    }

    /**
     * 书的状态：1 已购买，0 未购买（按最近一次同步的订单）
     */
    public int getBookState(Context ctx, String bookId) {
        // Before init(), or when nothing has been synced, loadOrders returns an empty set and
        // every id reads as 0.
        return loadOrders().contains(bookId) ? 1 : 0;
    }

    /**
     * 打开书。已下载的已购书读本地文件；否则 online 时读在线页面（已购书同时在后台下载），
     * 不 online 时先下载再读本地，下载失败读在线页面。
     *
     * @param trial  试读
     * @param online 可直接读在线页面
     */
    public void openBook(final Context ctx, final BookList.Item item, final boolean trial, boolean online) {
        // Returns without doing anything if there is no book id, because the id names both the
        // local folder and the online page.
        if (item == null || TextUtils.isEmpty(item.bookid)) {
            return;
        }
        // The local copy is <bookDir>/<bookid>/index.html, the same folder download() unpacks
        // into.
        final File index = new File(new File(config.getBookDir(), item.bookid), "index.html");
        // A trial always goes online, even when a local copy exists, so that the page receives
        // trial=1.
        if (!trial && index.isFile()) {
            open(ctx, "file://" + index.getAbsolutePath(), item);
            return;
        }
        // Example: bookid "b1" with a host ending in "/" gives <host>reader/b1/index.html for a
        // full read and the same URL with ?trial=1 for a trial.
        final String onlineUrl = url("reader/" + item.bookid + "/index.html" + (trial ? "?trial=1" : ""));
        // The page opens immediately. For a full read the package is also fetched in the
        // background, so the next open can use the local copy.
        if (online || trial) {
            open(ctx, onlineUrl, item);
            if (!trial) {
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        download(item.bookid);
                    }
                });
            }
            return;
        }
        // Offline path: the page opens on the main thread only after the download finishes, and
        // falls back to the online URL if the package failed or produced no index.html.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean ok = download(item.bookid);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        open(ctx, ok ? "file://" + index.getAbsolutePath() : onlineUrl, item);
                    }
                });
            }
        });
    }

    private void open(Context ctx, String url, BookList.Item item) {
        // Falls back to the stored application context when the caller passes none.
        RJAbsWebViewActivity.start(ctx != null ? ctx : context, url, item.bookname, item.bookid);
    }

    /**
     * 下载并解压书籍包到书籍目录/bookid
     */
    private boolean download(String bookId) {
        // Example: bookId "b1" is downloaded to <cacheDir, or bookDir if that is null>/b1.zip and
        // unpacked into <bookDir>/b1.
        File bookDir = new File(config.getBookDir(), bookId);
        File zip = new File(config.getCacheDir() != null ? config.getCacheDir() : config.getBookDir(), bookId + ".zip");
        try {
            int code = client().download(url("api/book/package?bookid=" + URLEncoder.encode(bookId, "UTF-8")), zip);
            // A non-2xx status means there is no package; the finally block still deletes the zip
            // path.
            if (code < 200 || code >= 300) {
                return false;
            }
            unzip(zip, bookDir);
            // Success requires an index.html at the top of the book folder, not merely a clean
            // unzip.
            return new File(bookDir, "index.html").isFile();
        } catch (IOException e) {
            return false;
        } finally {
            // The temporary zip is removed on every path, whether the download succeeded or
            // failed.
            zip.delete();
        }
    }

    private static void unzip(File zip, File dir) throws IOException {
        // The trailing separator makes the prefix check exact, so a sibling folder such as
        // books/b10 does not count as inside books/b1.
        String root = dir.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dir, entry.getName());
                // Entries whose resolved path lands outside dir, for example names containing ../,
                // are skipped rather than written.
                if (!out.getCanonicalPath().startsWith(root)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                // Parent folders are created here because an archive may list files without
                // separate directory entries.
                out.getParentFile().mkdirs();
                InputStream in = zipFile.getInputStream(entry);
                OutputStream os = new FileOutputStream(out);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        os.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                    os.close();
                }
            }
        } finally {
            zipFile.close();
        }
    }

    private void saveOrders(String json) throws JSONException {
        // If orders is missing or not an array, an empty array is stored, which clears earlier
        // purchases.
        JSONArray orders = new JSONObject(json).optJSONArray("orders");
        JSONArray ids = new JSONArray();
        if (orders != null) {
            for (int i = 0; i < orders.length(); i++) {
                JSONObject order = orders.optJSONObject(i);
                // Entries without a non-empty bookid are dropped.
                if (order != null && !TextUtils.isEmpty(order.optString("bookid"))) {
                    ids.put(order.optString("bookid"));
                }
            }
        }
        // Replaces the whole stored list; duplicate ids survive here but collapse into one in
        // loadOrders' set.
        PreferenceUtil.putSharePref(context, KEY_ORDERS, ids.toString());
    }

    private Set<String> loadOrders() {
        Set<String> ids = new HashSet<String>();
        if (context == null) {
            return ids;
        }
        try {
            // Defaults to "[]" when nothing has been synced yet.
            JSONArray array = new JSONArray(PreferenceUtil.getSharePref(context, KEY_ORDERS, "[]"));
            for (int i = 0; i < array.length(); i++) {
                ids.add(array.optString(i));
            }
        } catch (JSONException e) {
            // 损坏的记录当作没有订单
        }
        return ids;
    }

    private HttpClient client() {
        HttpClient client = config.getHttpClient();
        // A client supplied in the config takes precedence; otherwise the process-wide HttpClient
        // from NetUtils is used, so its cookies carry across calls.
        return client != null ? client : NetUtils.getOkHttpClient(context);
    }

    private String url(String path) {
        String host = config.getHost();
        // Joins host and path with one slash: "h" + "api/x" and "h/" + "api/x" both give
        // "h/api/x".
        return host.endsWith("/") ? host + path : host + "/" + path;
    }

    private void succeeded(final ReqCallBack callBack, final Object result) {
        // Every delivery goes through the main handler, so the callback runs on the UI thread;
        // callBack must not be null.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqSuccess(result);
            }
        });
    }

    private void failed(final ReqCallBack callBack, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callBack.onReqFailed(code, msg);
            }
        });
    }
}
