/*
 * Turns a server error code and message into text for the user, and for some codes also acts on
 * the app's services. Codes 10005, 20003 and 21004 ignore the server's message. For 10005 the
 * update service is asked to check for updates; for the two login codes, addListener is called on
 * the login service when a user is logged in. For any other code, a non-empty server message is
 * returned as it is. Otherwise the text comes from a code table built in the constructor, or a
 * generic network-error message when the code has no entry.
 */
package cn.cyvorio.rc.parent.util;

import android.text.TextUtils;

import cn.cyvorio.rc.parent.modules.xcoms.login.LoginLifecycleListener;
import cn.cyvorio.rc.parent.modules.xcoms.login.LoginService;
import cn.cyvorio.rc.parent.modules.xcoms.update.UpdateService;

import com.solsabex.framework.error.ErrorMessageProvider;
import com.solsabex.framework.utils.BaseApp;

import java.util.HashMap;

/**
 * 统一的错误处理提醒类；
 */
public class ErrorMessages implements ErrorMessageProvider {
    // 错误码对应的文字提醒
    private HashMap<String, String> messages = null;

    public ErrorMessages() {
        initMessages();
    }

    @Override
    public String getErrorMessage(String errorCode, String errorMsg) {

        // Example: 10005 has no table entry, so after the update check the caller gets the generic
        // network-error text.
        if ("10005".equals(errorCode)) {
            // update service
            UpdateService updateSrv = (UpdateService) BaseApp.getAppContext()
                    .getSystemService("cn.cyvorio.rc.parent_update");
            updateSrv.checkUpdate(true, null);

        } else if ("20003".equals(errorCode)) {
            // login service
            LoginService loginSrv = (LoginService) BaseApp.getAppContext().getSystemService("cn.cyvorio.rc.parent_login");
            // Skipped when nobody is logged in; the table text for the code is returned either
            // way.
            if (loginSrv.isLoggedIn()) {
                loginSrv.addListener((LoginLifecycleListener) null);
            }
        } else if ("21004".equals(errorCode)) {
            // login service
            LoginService loginSrv = (LoginService) BaseApp.getAppContext().getSystemService("cn.cyvorio.rc.parent_login");
            if (loginSrv.isLoggedIn()) {
                loginSrv.addListener((LoginLifecycleListener) null);
            }
        } else {
            if (!TextUtils.isEmpty(errorMsg)) {
                return errorMsg;
            }
        }

        // TextUtils.isEmpty treats the null of a missing key like an empty string. Example:
        // ("20001", "") returns the table's wrong-username-or-password text, while ("99999", null)
        // ends with the generic message.
        if (TextUtils.isEmpty(messages.get(errorCode))) {
            errorMsg = "网络连接异常，请稍候再试!";
        } else {
            errorMsg = messages.get(errorCode);
        }
        return errorMsg;
    }

    private void initMessages() {
        // Keys are the server's numeric codes as strings and are matched by exact string lookup,
        // so codes must be passed with no padding or spaces.
        messages = new HashMap<>();
        messages.put("10001", "服务器错误");
        messages.put("10003", "操作无权限");
        messages.put("10004", "不合法的请求");

        messages.put("20000", "参数错误");
        messages.put("20001", "用户名或者密码错误");
        messages.put("20002", "手机号已注册");
        messages.put("20003", "Token错误或失效");
        messages.put("20004", "班群号错误");
        messages.put("20005", "班群已经加入");
        messages.put("20006", "原密码错误");
        messages.put("20007", "未加入班群");
        messages.put("20008", "无关卡");
        messages.put("20009", "关卡未开启");
        messages.put("20010", "体力不足");
        messages.put("20011", "关卡下没有题，自动开启此关，请选择下一关，此关不消耗体力");
        messages.put("20012", "练习下没有题目");
        messages.put("20013", "练习已经做过");
        messages.put("20014", "被挑战者的排名发生了变化，请重新选择");
        messages.put("20015", "被挑战者正在挑战中，请选择其他同学挑战");
        messages.put("20016", "数据错误");
        messages.put("20017", "被挑战者的排名发生了变化，本次挑战无效");
        messages.put("20018", "时代还没有开启");
        messages.put("20019", "手机号未注册");
        messages.put("20020", "验证码已过期");
        messages.put("20021", "验证码不正确");
        messages.put("20022", "班级转移中，不能重复转移");
        messages.put("20023", "班群已经关闭");
        messages.put("20024", "手机号未注册");
        messages.put("20025", "练习已删除");
        messages.put("20026", "没有可用的体力卡");
        messages.put("20027", "验证码错误");
        messages.put("20028", "验证码发送失败");
        messages.put("20060", "暂时无法删除该练习");
        messages.put("20071", "班级下没有学生，不能开始比赛");
        messages.put("20104", "练习册已存在");

        messages.put("21004", "需要登录");

        messages.put("40000", "家长未绑定孩子信息");

        messages.put("50004", "帐号已关联,请重新填写");

        messages.put("80001", "服务器错误,请先刷新数据,然后再尝试");
        messages.put("80002", "支付失败,请重新支付");
        messages.put("80003", "订单状态未更新");
        messages.put("80004", "已经购买,请刷新数据");
    }
}
