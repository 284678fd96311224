/*
 * Registers the app's services under string keys when the registry calls registerAppServices. The
 * base registry's own services go first. Then come the login, profile config and update
 * implementations, two upload services that fetch upload tokens from the parent API, one push
 * service bound to three keys, a log service and a permission service, plus a replacement fragment
 * factory. The login and update keys are the same strings that ErrorMessages and ServerConfig pass
 * to getSystemService. Push state is shared through AppPrefs: the last registered device ID and
 * the time of the last add-device URL.
 */
package cn.cyvorio.rc.parent.util;

import android.text.TextUtils;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.modules.ocr.OcrTokenResponse;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginServiceImpl;
import cn.cyvorio.rc.parent.modules.xcoms.profile.ProfileServiceImpl;
import cn.cyvorio.rc.parent.modules.xcoms.update.UpdateServiceImpl;
import cn.cyvorio.rc.parent.modules.xutils.AppUtils;
import cn.cyvorio.rc.parent.modules.xutils.ParentApi;
import cn.cyvorio.rc.parent.modules.xutils.WebFragmentHelper;
import cn.cyvorio.rc.parent.services.permission.BasePermissionService;
import cn.cyvorio.rc.parent.services.permission.DefaultPermissionProvider;
import cn.cyvorio.rc.parent.services.permission.PermissionProvider;

import com.solsabex.framework.app.fragment.BaseFragment;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.app.fragment.SceneTransitionHelper;
import com.solsabex.framework.crypto.Base64Codec;
import com.solsabex.framework.log.Logger2;
import com.solsabex.framework.net.NetRequest;
import com.solsabex.framework.service.fragment.FragmentFactory;
import com.solsabex.framework.utils.AppPrefs;
import com.cyvorio.base.model.UploadTokenInfo;
import com.cyvorio.base.service.log.LogService;
import com.cyvorio.base.service.push.PushService;
import com.cyvorio.base.service.upload.QiniuUploadService;
import com.cyvorio.base.service.upload.UFileUploadService;
import com.cyvorio.base.service.upload.UploadTask;
import com.cyvorio.rc.commons.service.ServiceRegistry;
import com.cyvorio.rc.commons.xutils.AesCrypto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将所有服务注册在这里
 */
public class AppServices extends ServiceRegistry {

    @Override
    protected void registerAppServices() {
        // Runs first so the base registry's entries exist before this method adds its own or
        // replaces one.
        super.registerAppServices();
        // login services
        putService("cn.cyvorio.rc.parent_login", new LoginServiceImpl());

        putService("cn.cyvorio.rc.parent_config", new ProfileServiceImpl());

        // update services
        putService("cn.cyvorio.rc.parent_update", new UpdateServiceImpl());

        // Both token URL getters return the same endpoint.
        putService("com.cyvorio.service.upload_qiniu", new QiniuUploadService() {
            @Override
            public String getTokenUrl() {
                return ParentApi.getQiniuTokenUrl();
            }

            @Override
            public String getFileTokenUrl() {
                return ParentApi.getQiniuTokenUrl();
            }

            @Override
            public UploadTokenInfo requestToken(UploadTask task) {
                // The empty response object is serialized into the encrypted request body and then
                // reused as the object the reply is parsed into.
                final OcrTokenResponse response = new OcrTokenResponse();
                String jsonStr = ParentApi.encryptRequestBody(response);
                String url = ParentApi.getQiniuTokenUrl();
                NetRequest<OcrTokenResponse> req = new NetRequest<>();

                return req.post(url, jsonStr, response);
            }
        });
        putService("com.cyvorio.service.upload_ufile", new UFileUploadService() {
            @Override
            public String getSettingUrl() {
                return ParentApi.getUfileSettingUrl();
            }

            @Override
            public UploadTokenInfo requestToken(UploadTask task) {
                try {
                    String url = getSettingUrl();

                    // A fresh 32-byte key and 16-byte IV are made for each request and put into
                    // the body that ParentApi builds. Both are final because the anonymous parser
                    // below must decrypt the reply with exactly this pair.
                    final byte[] key = AesCrypto.randomString(32);
                    final byte[] iv = AesCrypto.randomString(16);

                    String jsonStr = ParentApi.buildEncryptedRequest(key, iv);

                    NetRequest<UploadTokenInfo> req = new NetRequest<>();

                    return req.post(url, jsonStr, new UploadTokenInfo() {

                        @Override
                        public void parse(JSONObject response) {
                            try {
                                // The encrypted payload arrives Base64-encoded in the reply's resp
                                // field; it is decoded, then AES-decrypted with the captured key
                                // and IV into a JSON string.
                                String json = AesCrypto.decryptAes(key, iv, Base64Codec.decode(response.optString("resp")));
                                JSONObject data = new JSONObject(json);
                                // 解密后的对象同时作为自身的 data 字段交给父类解析
                                data.put("data", data);
                                super.parse(data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached only when building or sending the request threw, so the caller gets null
                // instead of a token.
                return null;
            }
        });

        PushService pushService = new PushService() {

            @Override
            public String getRemoveDeviceUrl(String deviceID) {
                // An empty ID falls back to the stored device ID, which is then cleared, so a
                // second call with an empty ID reads an empty stored value.
                if (TextUtils.isEmpty(deviceID)) {
                    deviceID = AppPrefs.getString("prefs_push_userId");
                    AppPrefs.putString("prefs_push_userId", "");
                }
                Logger2.e("push", "AgetRemoveDeviceUrl deviceId " + deviceID);
                return ParentApi.getLogoutUrl(deviceID);
            }

            @Override
            public synchronized String getAddDeviceUrl(String deviceID) {
                String url = "";
                long time = AppPrefs.getLong("prefs_push_userId_timer"); // 上一次请求push时间戳
                long curTime = System.currentTimeMillis();

                // Example: a call at 5000 ms after one at 4500 ms returns an empty string. A call
                // at 5600 ms gets the URL and becomes the new reference time.
                if ((curTime - time) > 1000) { // 大于一秒才发请求
                    url = ParentApi.getAddDeviceUrl(deviceID);
                    AppPrefs.putLong("prefs_push_userId_timer", curTime);
                }
                Logger2.e("push", "getAddDeviceUrl deviceId " + deviceID + " url " + url);
                // The device ID is stored even when the call is throttled, so a later remove call
                // with an empty ID can still find it.
                AppPrefs.putString("prefs_push_userId", deviceID);
                return url;
            }
        };
        // Callers look the push service up under these three names.
        putService("com.jens.base.push", pushService);
        putService("com.sample.base.push", pushService);
        putService("com.jens.base.service.push", pushService);

        replaceService("ui_helper_svs", new FragmentFactory() {

            @Override
            public <T extends SceneTransitionHelper> T findFragment(BaseFragment fragment) {
                // Every fragment gets a new WebFragmentHelper. The cast throws ClassCastException
                // for a fragment that is not a BaseUIFragment, and the result is cast unchecked to
                // whatever T the caller expects.
                return (T) new WebFragmentHelper((BaseUIFragment) fragment);
            }

        });

        putService("srv_log", new LogService() {
            @Override
            public String getUserId() {
                // Returns an empty string, not null, when there is no activity config.
                return App.getActivityConfig() != null ? App.getActivityConfig().userId : "";
            }

            @Override
            public String getAppType() {
                return "2";
            }

            @Override
            public String getSource() {
                // The same source tag that ServerConfig sends in its query and JSON parameters.
                return "androidRCParent";
            }

            @Override
            public String getChannel() {
                return AppUtils.getChannel();
            }
        });

        putService("service_permission", new BasePermissionService() {
            @Override
            public PermissionProvider getPermissionProvider() {
                // Builds a new provider instance on every call.
                return new DefaultPermissionProvider();
            }
        });
    }
}
