/*
 * Sets up the app's main process: it installs multidex, points the book SDK at its storage and
 * HTTP client, sets the log level and (on Android 8+) a notification channel, and picks the server
 * mode. It then configures API signing and installs a URL interceptor that URL-encodes query
 * values and appends shared query parameters to parent-API and OCR requests. Next it registers the
 * database, service, error-message, route, text and scene providers, and starts analytics. Any
 * process not listed by getMainProcessNames kills itself as soon as it is created.
 */
package cn.cyvorio.rc.parent;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Process;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.util.Log;

import com.bugtags.library.Bugtags;
import com.growingio.android.sdk.collection.Configuration;
import com.growingio.android.sdk.collection.GrowingIO;
import com.solsabex.coretext.parse.TextSourceHolder;
import com.solsabex.framework.app.activity.config.ActivityModule;
import com.solsabex.framework.app.fragment.SafeFragment;
import com.solsabex.framework.config.ApiConfig;
import com.solsabex.framework.database.DatabaseManager;
import com.solsabex.framework.error.ErrorReporter;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.net.HttpRequest;
import com.solsabex.framework.net.RequestManager;
import com.solsabex.framework.net.security.DefaultSigner;
import com.solsabex.framework.route.manager.RouteManager;
import com.solsabex.framework.service.ServiceManager;
import com.solsabex.framework.service.fragment.SceneManager;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.CommonParams;
import com.solsabex.framework.utils.SdkInitializer;
import com.solsabex.scene.SceneProvider;
import com.solsabex.support.security.UrlInterceptor;
import com.cyvorio.base.service.push.PushService;
import com.cyvorio.rc.commons.text.CoreTextDelegate;
import com.cyvorio.rc.commons.xutils.BookFileUtils;
import com.cyvorio.rc.ocr.OcrApiUrls;
import com.velvalix.booksdk.BookSdkConfig;
import com.velvalix.booksdk.EnvConfig;
import com.velvalix.booksdk.RJBookManager;
import com.velvalix.booksdk.net.NetUtils;
import com.velvalix.booksdk.tool.FileUtil;

import cn.cyvorio.rc.parent.util.AppServices;
import cn.cyvorio.rc.parent.util.DatabaseHelper;
import cn.cyvorio.rc.parent.util.EmptyRouteFactory;
import cn.cyvorio.rc.parent.util.ErrorMessages;
import cn.cyvorio.rc.parent.util.ServerConfig;
import cn.cyvorio.rc.parent.modules.xutils.AppLifecycle;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class App extends BaseApp {

    /**
     * Static and shared across the process; the only shown writer is MainActivity's splash
     * callback, which sets it to true when the splash ends.
     */
    public static boolean splashFinished = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs right after the base context is attached, so secondary dex files are loaded before
        // onCreate touches classes that may live in them.
        MultiDex.install(this);
    }

    @Override
    public void onMainProcessCreate() {
        super.onMainProcessCreate();

        // Must run before ApiConfig below, which reads BookFileUtils.getName() as the channel.
        BookFileUtils.init("rc_parent");

        SafeFragment.DEBUG = true;

        initBookSdk();

        SdkInitializer.init();

        Logger2.setDebug(false);
        Logger2.setLogLevel(Log.WARN);

        // NotificationChannel exists only from API 26, and createNotificationChannel2 is marked
        // TargetApi(O), so this version guard is required.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //Android8.0 需要通过NotificationChannel设置通知
            String channelId = "normal", channelName = "";
            createNotificationChannel2(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        }
        // A stored "debug_online_mode" preference overrides the default from
        // ServerConfig.getOnlineMode().
        ParentApi.setServerMode(
                AppPrefs.getIntOrDefault("debug_online_mode", ServerConfig.getOnlineMode())
        );

        ApiConfig.with(this)
                .setChannel(BookFileUtils.getName())
                .setDebugMode(false)
                .setSigner(new DefaultSigner());

        RequestManager.getInstance().setInterceptor(new UrlInterceptor() {
            @Override
            public String rewriteUrl(boolean post, String url, HttpRequest.Params p) {
                // Only URLs recognised as parent-API or OCR URLs are rewritten and passed to
                // super; all others are returned exactly as given.
                if (ParentApi.isParentApiUrl(url) || OcrApiUrls.isOcrUrl(url)) {
                    StringBuilder sb = new StringBuilder();
                    if (url.contains("?")) {
                        sb.append(url).append("&");
                    } else {
                        sb.append(url).append("?");
                    }
                    sb.append("").append(CommonParams.getQuery(App.this)).append("&s=androidRCParent");
                    Logger2.debug("", sb.toString());
                    return super.rewriteUrl(post, sb.toString(), p);
                }
                return url;
            }


            @Override
            public HttpRequest.Result interceptRequest(String url, boolean post) {
                // Returns null without consulting super when debug logging is on or a ".proxy"
                // file exists in external storage; otherwise the base class decides.
                if (Logger2.isDebug() ||
                        (new File(Environment.getExternalStorageDirectory(), ".proxy")).exists()) {
                    return null;
                } else {
                    return super.interceptRequest(url, post);
                }
            }


            // Encodes the query values before the url is rewritten
            @Override
            public String rewriteEncodedUrl(boolean post, String url, HttpRequest.Params p) {
                // Encoding happens before rewriteUrl, so the common parameters appended there are
                // not run through encodeQuery.
                String encodeUrl = encodeQuery(url);
                return rewriteUrl(post, encodeUrl, p);
            }

            // Rebuilds the URL from protocol, host, explicit port, path and query, URL-encoding
            // each query value in UTF-8 and leaving keys as they are. The rebuilt string has no
            // user info or fragment. If the URL is malformed, the input is returned unchanged.
            private String encodeQuery(String url) {
                try {
                    URL aURL = new URL(url);
                    StringBuffer sb = new StringBuffer();
                    sb.append(aURL.getProtocol() + "://");
                    sb.append(aURL.getHost());
                    // URL.getPort() returns -1 when no port is written, so ":port" appears only
                    // for explicit ports.
                    if (aURL.getPort() > 0) {
                        sb.append(":" + aURL.getPort());
                    }
                    sb.append(aURL.getPath());
                    String query = aURL.getQuery();
                    if (!TextUtils.isEmpty(query)) {
                        // A query made only of "&" splits into zero pairs, so no "?" is written
                        // and the query disappears.
                        String[] pairs = query.split("&");
                        if (pairs.length > 0) {
                            sb.append("?");
                            for (int i = 0; i < pairs.length; i++) {
                                // The limit of 2 keeps any later "=" inside the value. For
                                // example, "t=a=b" gives key "t" and value "a=b", which is written
                                // as "t=a%3Db". A pair with no "=" is copied verbatim.
                                String[] kv = pairs[i].split("=", 2);// maximum 2 parts
                                if (kv.length < 2) {
                                    sb.append(pairs[i]);
                                } else {
                                    // URLEncoder uses form encoding, so a space becomes "+"; for
                                    // example, "x=a b" becomes "x=a+b".
                                    String enstr = URLEncoder.encode(kv[1], "UTF-8");
                                    sb.append(kv[0] + "=" + enstr);
                                }
                                // Adds "&" only between pairs, never after the last one.
                                if (i != pairs.length - 1) {
                                    sb.append("&");
                                }
                            }
                        }
                    }
                    url = sb.toString();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return url;
            }
        });

        //初始化数据库管理类
        DatabaseManager.getInstance().setHelper(new DatabaseHelper(this));
        //初始化服务管理类
        ServiceManager.getInstance().setLocator(new AppServices());
        //初始化错误提示信息
        ErrorReporter.getInstance().setMessages(new ErrorMessages());

        RouteManager.getInstance().setFactory(new EmptyRouteFactory());
        TextSourceHolder.getInstance().setDelegate(new CoreTextDelegate());

        // Bugtags starts only when debug logging is on; MainActivity forwards Bugtags lifecycle
        // calls under the same check.
        if (Logger2.isDebug()) Bugtags.start("", this, 2);

        initSceneService();

        AppLifecycle.getInstance().init(this);
        GrowingIO.startWithConfiguration(this,
                new Configuration().trackAllFragments().setChannel(AppUtils.getChannel()));
    }

    /**
     * Looks up the scene manager by a custom service name and casts it directly, so it relies on
     * that service being registered.
     */
    private void initSceneService() {
        SceneManager service = (SceneManager) getSystemService("srv_scene_manager");
        service.setSceneFactory(SceneProvider.create());
    }

    @Override
    public void onSubProcessCreate() {
        super.onSubProcessCreate();
        // Any non-main process is killed at once. MainActivity also calls this method to end the
        // app on the final back press and on a declined forced update.
        Process.killProcess(Process.myPid());
    }

    /**
     * Sets the SDK storage directory before reading the main directory from it, then hands the
     * book directory, the app cache directory, the shared OkHttp client and the HTTPS base URL to
     * the book manager.
     */
    private void initBookSdk() {
        FileUtil.setStorageDir(this);
        File dir = FileUtil.getMainDir(this);
        File cacheDir = getCacheDir();
        BookSdkConfig config = new BookSdkConfig.Builder()
                .setBookDir(dir)
                .setCacheDir(cacheDir)
                .setOkHttpClient(NetUtils.getOkHttpClient(this))
                .setHost(NetUtils.getBaseHttpsUrl(this))
                .build();
        RJBookManager.getInstance().init(this, "", config);
        EnvConfig.setEnv(this, false);
    }

    @Override
    public void setActivityConfig(Activity activity, final ActivityModule module) {
        // MainActivity calls this on each login with the user's module. The activity is registered
        // with the push service only if that service exists, and "pref_analysis_grade" is reset to
        // an empty string every time.
        super.setActivityConfig(activity, module);
        PushService pushService = (PushService) getSystemService("com.sample.base.push");
        if (pushService != null) {
            pushService.registerActivity(activity, "");
        }
        AppPrefs.putString("pref_analysis_grade", "");
    }


    @Override
    public void onActivityCreated(Activity activity) {
        super.onActivityCreated(activity);
    }

    /**
     * Ends the app: the process is killed once the last page has closed.
     */
    public void exitApp() {
        // Kills the current process immediately; nothing here checks for open pages.
        Process.killProcess(Process.myPid());
    }

    @Override
    public String[] getMainProcessNames() {
        // Only the default process, which is named after the package, counts as main; every other
        // process goes through onSubProcessCreate.
        return new String[]{getPackageName()};
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel2(String id, String name, int importance) {
        // Under Android's rules, creating a channel whose id already exists updates that channel
        // instead of adding a second one, so repeated launches are harmless.
        NotificationChannel channel = new NotificationChannel(id, name, importance);
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.createNotificationChannel(channel);
    }
}
