/*
 * Hosts a hybrid web page and answers the named calls its scripts make through onCallMethod, which
 * reads arguments from a string table and either acts inline or hands off to the inner
 * WebJsBridge. Bridge methods share content, open further web, payment, video and live-course
 * screens as child fragments, or save images, and report outcomes by calling a named JavaScript
 * function with "success", "fail" or "cancel". Payment is asynchronous: openPayPage stores the
 * page's callback name in pendingCallback, and the local receiver registered in onCreateImpl
 * delivers "success" to it when the pay-success broadcast arrives, until onDestroyImpl unregisters
 * it.
 */
package cn.cyvorio.rc.parent.modules;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.cyvorio.rc.parent.modules.liveClass.LivingPaymentOrderFragment;
import cn.cyvorio.rc.parent.modules.liveClass.dialog.LivingOptionPurchaseDialog;
import cn.cyvorio.rc.parent.modules.payment.PaymentStyleSelectFragment;
import cn.cyvorio.rc.parent.modules.video.VideoPlayerFragment;
import com.cyvorio.rc.commons.xutils.FrameDialog;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.BroadcastActions;
import cn.cyvorio.rc.parent.modules.xutils.DialogHelper;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.util.ServerConfig;
import cn.cyvorio.rc.parent.util.UmengEvents;
import cn.cyvorio.rc.parent.wxapi.WXLauncher;
import cn.sharesdk.framework.Platform;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.BaseWebFragment;
import com.solsabex.framework.app.fragment.DialogFragment;
import com.solsabex.framework.app.widget.HybirdWebView;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.imageloader.core.ImageLoadListener;
import com.solsabex.framework.utils.ImageHelper;
import com.solsabex.framework.utils.MsgCenter;
import com.solsabex.framework.utils.NetworkUtils;
import com.solsabex.framework.utils.NumberParser;
import com.solsabex.framework.utils.ThreadUtils;
import com.solsabex.framework.utils.ToastUtils;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.base.service.share.ShareContent;
import com.cyvorio.base.service.share.ShareListener;
import com.cyvorio.base.service.share.ShareService;
import com.cyvorio.rc.commons.xutils.StatLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseWebViewFragment extends BaseWebFragment<WebFragmentHelper> {

    /**
     * Obtained in onCreateImpl from the activity's "service_share" system service; shareToPlatform
     * relies on it already being set.
     */
    private ShareService shareService;
    /**
     * Name of the JavaScript function waiting for a payment result; set by openPayPage, called
     * once with "success" by callbackReceiver and then cleared, so a second pay-success broadcast
     * does nothing.
     */
    protected String pendingCallback;
    /**
     * Turns true once openPayPage has passed its URL checks and is about to show the payment
     * screen.
     */
    protected boolean isPaying = false;

    @Override public void onCreateImpl(Bundle savedInstance) {
        super.onCreateImpl(savedInstance);
        setStatusTintBarEnable(false);
        // The cast relies on the activity answering this custom service name with a ShareService.
        shareService = (ShareService) getActivity().getSystemService("service_share");
        IntentFilter paySuccess = new IntentFilter();
        paySuccess.addAction(BroadcastActions.paySuccessAction);
        // Registered here and released in onDestroyImpl, so pay results reach the page only while
        // the fragment is alive.
        MsgCenter.registerLocalReceiver(callbackReceiver, paySuccess);
    }

    @Override public void initWebView(HybirdWebView webview) {
        super.initWebView(webview);
        // Keeps the WebView's default agent and appends app tokens, so requests and page scripts
        // can read the platform and version from it; with version name V the tail reads "
        // AppOS/android AppFrom/sampleApp AppVersion/V
        // PFastCalculation/{"source":"androidRCParent","version":"V"}".
        String ua = webview.getSettings().getUserAgentString();
        JSONObject json = new JSONObject();
        try {
            json.put("source", "androidRCParent");
            json.put("version", VersionUtils.getVersionName(getActivity()));
        } catch (JSONException e) {
            // If a put fails, the JSON part is still appended with whatever keys were set.
            e.printStackTrace();
        }
        ua += " AppOS/android AppFrom/sampleApp AppVersion/" + VersionUtils.getVersionName(getActivity())
                + " PFastCalculation/" + json.toString();
        webview.getSettings().setUserAgentString(ua);
        webview.setHorizontalScrollBarEnabled(false); // 去除横向滚动条
        webview.setVerticalScrollBarEnabled(false);

    }

    /**
     * Dispatches on the method name s; returns true only for "exit" and "openBrowser", while every
     * other branch, recognised or not, falls through to false. Most branches read from table
     * without a null check, so callers must pass a table for them.
     */
    @Override public boolean onCallMethod(String s, Hashtable<String, String> table) {
        Logger2.e("", "onCallMethod : " + s);
        // A fresh bridge per call; it holds no state of its own, so results flow back through this
        // fragment's callJsMethod and fields.
        final WebJsBridge bridge = new WebJsBridge();
        if ("doShare".equals(s)) {
            String platform = table.get("platform");
            String data = table.get("data");
            String jsCallback = table.get("jsCallBack");
            // data is a JSON string; jsCallBack (capital B) names the function that receives the
            // share result.
            bridge.shareToPlatform(platform, data, jsCallback);
        } else if ("openNewWindow".equals(s)) {
            String title = table.get("title");
            String weburl = table.get("url");
            String hasanim = table.get("hasAnim");
            String slidable = table.get("slidable");
            // hasAnim and slidable arrive as "0"/"1" strings and are interpreted inside
            // openNewWindow.
            bridge.openNewWindow(title, weburl, hasanim, slidable);
        } else if ("exit".equals(s)) {
            finish();
            if (table != null) {
                String shouldRefresh = table.get("refresh");
                // A "refresh" of "1" reloads the parent page only when this fragment was opened by
                // a WebFragment, which openNewWindow sets up through setParent.
                if ("1".equals(shouldRefresh) && getParent() != null && getParent() instanceof WebFragment) {
                    ((WebFragment) (getParent())).reloadWeb();
                }
            }
            return true;
        } else if ("nativeToJS".equalsIgnoreCase(s)) {
            String funcName = table.get("funcName");
            if (!TextUtils.isEmpty(funcName)) {
                try {
                    callJsMethod(funcName, new String[]{ServerConfig.getCommonJsonParams().toString()});
                } catch (Exception e) {
                }
            }
        } else if ("openBrowser".equals(s)) {
            String url = table.get("url");
            if (!TextUtils.isEmpty(url)) {
                if (url.startsWith("weixin://")) {
                    if (AppUtils.hasInstalledPackage(getContext(), "com.tencent.mm")) {
                        AppUtils.launchApp(getContext(), "com.tencent.mm");
                    }
                } else {
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    i.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Clearing component and selector leaves only the action, data and BROWSABLE
                    // category to choose the handling activity, so the URI alone decides which
                    // activity opens.
                    i.setComponent(null);
                    i.setSelector(null);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // No app handles the URI; the call is still reported as handled.
                        e.printStackTrace();
                    }
                }
            }
            return true;
        } else if ("pay".equals(s)) {
            bridge.openPayPage(table);
        } else if ("playVideo".equals(s)) {
            String videoUrl = table.get("videoUrl");
            // A non-empty videoUrl plays at once and logs an event; otherwise the "url" value is
            // played, after a confirmation dialog when on a mobile network.
            if (TextUtils.isEmpty(videoUrl)) {
                final String url = table.get("url");
                if (NetworkUtils.isMobileNetwork(getActivity())) {
                    DialogHelper.showStyledMessageDialog(getActivity(), null, "", "", "您正在使用移动网络，确定播放？", new DialogHelper.DialogResultListener() {
                        @Override public void onDialogResult(FrameDialog dialog, int confirm) {
                            // Result 0 is the confirming choice; any other result just closes the
                            // dialog.
                            if (confirm == 0) {
                                bridge.openVideoPlayer(url);
                            }
                            dialog.finish();
                        }
                    }).show(this);
                } else {
                    bridge.openVideoPlayer(url);
                }
            } else {
                UmengEvents.logEvent("study_aoshu_video");
                bridge.openVideoPlayer(videoUrl);
            }
        } else if ("openLivingPurchase".equals(s)) {
            bridge.openLivingPurchaseDialog(table);
        } else if ("openLivingOrder".equals(s)) {
            bridge.openLivingOrderPage(table);
        } else if ("onNoticationNativiePage".equals(s)) {
            String type = table.get("type");
            // Only type "1" is acted on: a local broadcast asks the study screen to refresh.
            if (TextUtils.equals(type, "1")) {
                MsgCenter.sendLocalBroadcast(new Intent("acion.study.center_refresh"));
            }
        } else if ("openWXMiniProgram".equals(s)) {
            if (table != null) {
                String userName = table.get("userName");
                String path = table.get("path");
                int type = 0;
                // A missing path becomes "" while userName is passed as given; the mini-program
                // type is always 0.
                path = TextUtils.isEmpty(path) ? "" : path;
                WXLauncher.openMiniProgram(getContext(), "", userName, path, type);
            }
        } else if ("savePhoto".equals(s)) {
            String iamgeUrl = table.get("url");
            final String jsCallBack = table.get("jsCallBack");
            if (!TextUtils.isEmpty(iamgeUrl)) {
                // The image is loaded with no target view, only to obtain the bitmap; saving and
                // the page callback happen in onComplete, which passes an empty file name.
                ImageHelper.getInstance().displayImage(iamgeUrl, null, new ImageLoadListener() {
                    @Override public void onProgress(String url, View view, int current, int total) {

                    }

                    @Override public void onComplete(String s, Bitmap bitmap, Object o) {
                        saveBitmapToGallery("", bitmap, jsCallBack);
                    }
                });
            }
        }
        return false;
    }

    /**
     * Listens only for the pay-success action; the work is posted to the UI thread before calling
     * into the web view.
     */
    private BroadcastReceiver callbackReceiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (BroadcastActions.paySuccessAction.equals(intent.getAction())) {
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        if (!TextUtils.isEmpty(pendingCallback)) {
                            callJsMethod(pendingCallback, new String[]{"success"});
                            pendingCallback = null;
                        }
                    }
                });
            }
        }
    };

    @Override public void onDestroyImpl() {
        super.onDestroyImpl();
        MsgCenter.unregisterLocalReceiver(callbackReceiver);
    }

    public void saveBitmapToGallery(String nameStr, Bitmap inputBitmap, String jsCallBack) {
        if (inputBitmap != null) {
            // Files go under the shared external storage DCIM/Camera folder; for nameStr "a" the
            // file is DCIM/Camera/a.png.
            String savePath = Environment.getExternalStorageDirectory().getPath() + File.separator
                    + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
            //首先保存图片
            File dirFile = new File(savePath);
            File file = new File(savePath + nameStr + ".png");
            String name = file.toString();
            try {
                if (!dirFile.exists()) {
                    dirFile.mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                // PNG encoding at quality 100; the page is told "success" only after the stream is
                // flushed and closed, and any IOException on the way reports "fail".
                FileOutputStream out = new FileOutputStream(file);
                inputBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
                if (!TextUtils.isEmpty(jsCallBack)) {
                    callJsMethod(jsCallBack, new String[]{"success"});
                }
            } catch (IOException e) {
                e.printStackTrace();
                if (!TextUtils.isEmpty(jsCallBack)) {
                    callJsMethod(jsCallBack, new String[]{"fail"});
                }
            }
            // Gallery registration runs after and independently of the file write: it inserts the
            // bitmap into MediaStore and asks the media scanner to index the file path, with every
            // failure ignored and no effect on the callback already sent.
            try {
                if (getContext() != null) {
                    MediaStore.Images.Media.insertImage(getContext().getContentResolver(), inputBitmap, name, null);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    getContext().sendBroadcast(intent);
                }
            } catch (Exception e) {
            }
        } else {
            // A null bitmap is reported as "fail" without touching storage.
            if (!TextUtils.isEmpty(jsCallBack)) {
                callJsMethod(jsCallBack, new String[]{"fail"});
            }
        }
    }

    /**
     * Inner, non-static helper that performs the bridge actions for the enclosing fragment, using
     * its activity, arguments, shareService and callJsMethod.
     */
    public class WebJsBridge {

        public void shareToPlatform(String platformId, String shareData, final String jsCallBack) {
            try {
                // An invalid JSON string throws JSONException, which is only logged: nothing is
                // shared and the callback is never called. Missing keys become "" through
                // optString.
                JSONObject dataObj = new JSONObject(shareData);
                ShareContent params = new ShareContent();
                params.text = dataObj.optString("text");
                params.url = dataObj.optString("url");
                params.description = dataObj.optString("description");
                params.imageUrl = dataObj.optString("imageUrl");
                params.title = dataObj.optString("title");
                params.titleUrl = dataObj.optString("titleUrl");
                params.site = dataObj.optString("site");
                params.siteUrl = dataObj.optString("siteUrl");
                // Maps the three share outcomes to "success", "fail" and "cancel" for the page
                // callback; each is skipped when no callback name was given.
                ShareListener shareListener = new ShareListener() {
                    @Override
                    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
                        if (!TextUtils.isEmpty(jsCallBack)) {
                            callJsMethod(jsCallBack, new String[]{"success"});
                        }
                    }

                    @Override
                    public void onError(Platform platform, int action, Throwable t) {
                        if (!TextUtils.isEmpty(jsCallBack)) {
                            callJsMethod(jsCallBack, new String[]{"fail"});
                        }
                    }

                    @Override
                    public void onCancel(Platform platform, int action) {
                        if (!TextUtils.isEmpty(jsCallBack)) {
                            callJsMethod(jsCallBack, new String[]{"cancel"});
                        }
                    }
                };
                // An empty platform id opens the general share flow; ids other than "QQ",
                // "QQZone", "" and "WXCircle" do nothing and leave the callback unanswered.
                if ("QQ".equals(platformId)) {
                    shareService.shareToQQ(getActivity(), params, shareListener);
                } else if ("QQZone".equals(platformId)) {
                    shareService.shareToQZone(getActivity(), params, shareListener);
                } else if ("".equals(platformId)) {
                    shareService.share(getActivity(), params, shareListener);
                } else if ("WXCircle".equals(platformId)) {
                    shareService.shareToWXCircle(getActivity(), params, shareListener);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        public void openNewWindow(String title, String weburl, String hasanim, String slidable) {
            Bundle args = new Bundle();
            args.putString("title", title);
            args.putString("weburl", weburl);
            // Inverted flag: slidable "1" stores false, and any other value, including null,
            // stores true.
            args.putBoolean("slidable", !"1".equals(slidable));
            AnimationType aniType = AnimationType.RIGHT_TO_LEFT;
            // Only "0" disables the animation; missing or other values keep right-to-left.
            if ("0".equals(hasanim)) {
                aniType = AnimationType.ANIM_NONE;
            }
            WebFragment newFragment = (WebFragment) BaseUIFragment.newFragment(getActivity(), WebFragment.class);
            newFragment.setArguments(args);
            newFragment.setAnimationType(aniType);
            // Recording this fragment as parent lets the child's "exit" call with refresh "1"
            // reload this page.
            newFragment.setParent(getActivity(), BaseWebViewFragment.this);
            BaseWebViewFragment.this.showFragment(newFragment);
        }

        /**
         * @param data productID,orderId,title,productDesc,discountPrice,payUrl,verifyUrl,userSource,come_from,from,jsCallback
         *             productID 商品id,
         *             title 支付界面显示标题,
         *             productDesc 支付界面显示副标题,
         *             discountPrice 支付界面显示价格
         *             payUrl 创建订单接口
         *             verifyUrl 查询支付结果
         *             userSource 用户来源
         *             come_from 为120时使用直播支付接口
         *             jsCallback 支付成功后回调的js方法
         *             from : 购买类型 1：奥数 2:vip
         */
        public void openPayPage(Hashtable<String, String> data) {
            String from = data.get("from");

            // NumberParser turns from into an int; 1 and 2 log purchase events, other values log
            // nothing.
            if (1 == NumberParser.parseInt(from)) {
                UmengEvents.logEvent("study_aoshu_buy");
            } else if (2 == NumberParser.parseInt(from)) {
                UmengEvents.logEvent("study_vip_buy");
            }

            String productID = data.get("productID");
            String orderId = data.get("orderId");
            String title = data.get("title");
            if (title != null) {
                // Text and URL fields may arrive URL-encoded and are decoded here; productID,
                // orderId and discountPrice are used raw.
                title = URLDecoder.decode(title);
            }
            String productDesc = data.get("productDesc");
            if (productDesc != null) {
                productDesc = URLDecoder.decode(productDesc);
            }
            String discountPrice = data.get("discountPrice");
            String payUrl = data.get("payUrl");
            if (payUrl != null) {
                payUrl = URLDecoder.decode(payUrl);
            }
            String verifyUrl = data.get("verifyUrl");
            if (verifyUrl != null) {
                verifyUrl = URLDecoder.decode(verifyUrl);
            }
            String userSource = data.get("userSource");
            if (userSource != null) {
                userSource = URLDecoder.decode(userSource);
            }
            String comeFrom = data.get("come_from");
            // Overrides whatever the page sent with fixed live-payment paths and user source.
            if (comeFrom != null && comeFrom.equals("120")) {
                payUrl = "/ss/live/pay-live";
                verifyUrl = "/ss/live/pay-verify";
                userSource = "parentlivenew";
            }

            // Without both URLs the payment screen cannot be built, so a toast is shown and
            // pendingCallback and isPaying stay unchanged.
            if (TextUtils.isEmpty(payUrl) || TextUtils.isEmpty(verifyUrl)) {
                ToastUtils.showShortToast(getActivity(), "");
                return;
            }
            // Stored before showing the payment screen so the pay-success broadcast can find it;
            // the key is spelled "jsCallback", unlike the "jsCallBack" used by doShare and
            // savePhoto.
            pendingCallback = data.get("jsCallback");
            isPaying = true;
            // Starts from a copy of this fragment's arguments so the payment screen inherits them,
            // then adds the product keys.
            Bundle args = new Bundle(getArguments());
            args.putString("productID", productID);
            args.putString("product_name", title);
            args.putString("product_desc", productDesc);
            args.putString("product_price", discountPrice);
            args.putString("product_pay_url", payUrl);
            args.putString("product_pay_verify", verifyUrl);

            // Optional keys are written only when non-empty, so the payment screen finds them
            // absent rather than empty.
            if (!TextUtils.isEmpty(orderId)) {
                args.putString("bundle_params_order_id", orderId);
            }

            if (!TextUtils.isEmpty(userSource)) {
                args.putString("bundle_params_user_source", userSource);
            }

            PaymentStyleSelectFragment fragment = (PaymentStyleSelectFragment) BaseUIFragment.newFragment(getActivity(), PaymentStyleSelectFragment.class);
            fragment.setArguments(args);
            showFragment(fragment);
        }

        /**
         * 打开视频播放器
         */
        public void openVideoPlayer(String uri) {
            // Copies this fragment's arguments and sets the video location under
            // VideoPlayerFragment.DEFAULT_FILE_PATH.
            Bundle args = new Bundle(getArguments());
            args.putString(VideoPlayerFragment.DEFAULT_FILE_PATH, uri);
            VideoPlayerFragment fragment = (VideoPlayerFragment) BaseUIFragment.newFragment(getActivity(), VideoPlayerFragment.class);
            fragment.setArguments(args);
            showFragment(fragment);
        }


        /**
         * 打开当堂直播购买dialog
         *
         * @param data courseId,price
         *             courseId 课程id,
         *             price 支付界面显示价格
         */
        public void openLivingPurchaseDialog(Hashtable<String, String> data) {
            if (data != null) {
                LivingOptionPurchaseDialog dialog = FrameDialog.createDialog(getActivity(), LivingOptionPurchaseDialog.class, 0, null);
                if (dialog != null) {
                    // Appending "" turns a missing value into the text "null" rather than null.
                    dialog.setCourseId(data.get("courseId") + "");
                    dialog.setDefaultPriceText(data.get("price") + "");
                    dialog.setFromSource("from_course_detail");
                    dialog.setAlign(RelativeLayout.ALIGN_BOTTOM);
                    dialog.setAnimStyle(DialogFragment.AnimStyle.STYLE_BOTTOM);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show(BaseWebViewFragment.this);

                    // Logs the course id under key "courseID" only after the dialog has been
                    // shown.
                    HashMap map = new HashMap<>();
                    map.put("courseID", data.get("courseId"));
                    StatLogger.logEvent("", map, false);
                }
            }
        }

        /**
         * 打开当堂直播订单页面
         *
         * @param data courseId,classId,productId
         *             courseId 课程id,
         */
        public void openLivingOrderPage(Hashtable<String, String> data) {
            if (data != null) {
                // Missing ids are stored as null; the origin is fixed to "from_class_detail".
                Bundle args = new Bundle(getArguments());
                args.putString("params_course_id", data.get("courseId"));
                args.putString("params_class_id", data.get("classId"));
                args.putString("params_product_id", data.get("productId"));
                args.putString("params_from", "from_class_detail");
                LivingPaymentOrderFragment fragment = (LivingPaymentOrderFragment) BaseUIFragment.newFragment(getActivity(), LivingPaymentOrderFragment.class);
                fragment.setArguments(args);
                showFragment(fragment);
            }
        }
    }
}
