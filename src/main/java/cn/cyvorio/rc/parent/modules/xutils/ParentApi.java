/*
 * Builds request addresses and parameter lists for the parent client's server calls, plus
 * encrypted request bodies for payment, charge and token requests. Most URL methods start from
 * buildApiUrl with a path and join extra query fields with '&'. A few start from getApiBaseUrl,
 * getSchoolsBaseUrl or getWebBaseUrl and append getCommonParams themselves. Body-style calls pair
 * a URL method with a parameter builder that extends buildCommonParams. The encrypting methods
 * share one scheme: the JSON payload is AES-encrypted under a key and iv, the key and iv are
 * RSA-encrypted with the public key from RsaUtils, and buildSign adds a signature over selected
 * fields. Server selection reads the online mode through getOnlineMode and the inherited mode
 * value at call time.
 */
package cn.cyvorio.rc.parent.modules.xutils;

import android.os.Build;
import android.text.TextUtils;

import cn.cyvorio.rc.parent.App;
import cn.cyvorio.rc.parent.modules.ocr.OcrTokenResponse;
import cn.cyvorio.rc.parent.util.ServerConfig;

import com.solsabex.framework.http.RequestParam;
import com.solsabex.framework.crypto.Base64Codec;
import com.solsabex.framework.security.HashUtils;
import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.xutils.AesCrypto;

import java.security.interfaces.RSAPublicKey;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 接口服务类。
 */
public class ParentApi extends ServerConfig {

	/**
	 * 获取系统级版本
	 */
	public static String getVersionUrl(){
		// Returns buildApiUrl's result for this path unchanged, since the buffer adds nothing of
		// its own; most no-argument URL methods below follow this same pattern.
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/app/version"));
		return sb.toString();
	}
	
	/**
	 * 设备添加
	 * @param baiduChannelId 百度通道ID
	 */
	public static String getAddDeviceUrl(String baiduChannelId) {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/user/add-device"));
		// The user id field is fixed at 0 and pushType at 1, so only the channel id varies. A null
		// channel id is appended as the text "null" by string concatenation.
		sb.append("&bPushUserID=0");
		sb.append("&bPushChannelID=" + baiduChannelId);
		sb.append("&pushType=1");
		return sb.toString();
	}
	
	/**
	 * 注销
	* @param baiduChannelId
	* @return  String
	 */
	public static String getLogoutUrl(String baiduChannelId) {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/user/logout"));
		// Sends the same three push fields as the add-device URL, in a different order; the names
		// and values are identical.
		sb.append("&bPushChannelID=" + baiduChannelId);
		sb.append("&bPushUserID=0");
		sb.append("&pushType=1");
		return sb.toString();
	}


	/**
	 * 获取学情页面信息
	 * @param classId  年级
	 */
	public static String getStudyStatusUrl(String classId){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/xueqing/get-study-status"));
		// The value is sent under the query name grade, not under a class id name.
		sb.append("&grade=" + classId);
		return sb.toString();
	}

	/**
	 * 获取学情详情
	 * @param minId
	 * @param timeRange
	 */
	public static String getStudyRecordUrl(String minId , String timeRange){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/children/get-study-record"));
		// minId and timeRange are appended as given, without URL encoding, so a null becomes the
		// text "null".
		sb.append("&min_id=" + minId);
		sb.append("&time_range=" + timeRange);
		return sb.toString();
	}

	/**
	 * 获取孩子行为记录
	 * @param minId
	 * @param timeRange
     */
	public static String getBehaviourRecordUrl(String minId , String timeRange){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/children/get-behaviour-record"));
		sb.append("&min_id=" + minId);
		sb.append("&time_range=" + timeRange);
		return sb.toString();
	}

	/**
	 * 获取精彩时刻列表接口
	 * @param minId
     */
	public static String getFragmentListUrl(String minId){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/fragment-new/get-list"));
		// getDynamicsListUrl delegates here, so both methods share this path and this paging
		// field.
		sb.append("&min_id=" + minId);
		return sb.toString();
	} 
	
	/**
	 * 精彩时刻喜欢取消喜欢接口 
	 */
	public static String getModifyLikeUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/fragment-new/modify-like"));
		return sb.toString();
	}
	
	/**
	 * 设置精彩时刻转态
	 * @param fragmentId
	 * @param status
	 */
	public static ArrayList buildFragmentStatusParams(long fragmentId,
			int status) {
		// Starts from the common source, channel, version and token list, then adds the fragment
		// id and status as decimal strings. getFavParams delegates here.
		ArrayList params = buildCommonParams();
		params.add(new RequestParam("fragment_id", "" + fragmentId));
		params.add(new RequestParam("status", "" + status));
		return params;
	}
	
	/**
	 * 删除精彩时刻
	 * @param fragmentId
	 */
	public static String getDeleteFragmentUrl(long fragmentId){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/fragment-new/del-fragment"));
		// fragmentId is a long, so it is written as its decimal digits; for example, 42 gives
		// "&fragment_id=42".
		sb.append("&fragment_id=" + fragmentId);
		return sb.toString();
	}
	
	/**
	 * 精彩详情列表接口
	 * @param fragmentId
	 */
	public static String getFragmentDetailUrl(long fragmentId){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/fragment-new/get-fragment-detail"));
		sb.append("&fragment_id=" + fragmentId);
		return sb.toString();
	}
	
	/*
	 * 发送验证码接口
	 */
	public static String getSendCodeUrl(){
		StringBuffer sb = new StringBuffer();
		// The SMS path sits under common/ rather than parent/, but it still goes through
		// buildApiUrl.
		sb.append(buildApiUrl("common/sms/sendcode"));
		return sb.toString();
	}
	
	/*
	 * 验证注册验证码
	 */
	public static String getVerifyCodeUrl(){
		StringBuffer sb=new StringBuffer();
		sb.append(buildApiUrl("common/sms/verifycode"));
		return sb.toString();
	}
	
	/**
	 * 登陆URL
	 * @return String
	 */
	public static String getLoginUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/user/login"));
		return sb.toString();
	}

	/**
	 * 忘记密码验证验证码
     */
	public static String getForgetPasswordUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/user/forget-password"));
		return sb.toString();
	}

	/**
	 * 意见反馈
     */
	public static String getFeedbackUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/user/feedback"));
		return sb.toString();
	}
	
	public static String getQiniuTokenUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/user/get-qiniu-token"));
		return sb.toString();
	}
	
	/**
	 * mobile is appended raw. getCheckMobileUrl delegates here.
	 */
	public static String getCheckStudentMobileUrl(String mobile){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/user/check-student-mobile"));
		sb.append("&mobile=" + mobile);
		return sb.toString();
	}
	
	public static String getRelationStudentUrl(){
		// getCorrelateAccountUrl returns this same address.
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/user/relation-student"));
		return sb.toString();
	}

	/**
	 * 修改密码
     */
	public static String getModifyPasswordUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/user/modify-password"));
		return sb.toString();
	}

	public static String getModifyInfoUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/user/modify-info"));
		return sb.toString();
	}

	/**
	 * 学情详情页获取章节排名
	 * @param section_id
     */
	public static String getSectionRankUrl(String section_id){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/xueqing/get-section-rank"));
		sb.append("&section_id="+section_id);
		return sb.toString();
	}

	/**
	 * 获取对某个精彩片段的评论列表。
	 * @param fragmentId
	 * @param minId
     */
	public static String getCommentListUrl(String fragmentId, long minId){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/fragment-new/get-comment-list"));
		// fragmentId is a String here and minId is a long, which is the reverse of
		// getLikeListUrl's parameter types. Both fields are appended without encoding.
		sb.append("&fragment_id=" + fragmentId);
		sb.append("&min_id=" + minId);
		return sb.toString();
	}

	/**
	 * 创建评论
	 */
	public static String getCreateCommentUrl(){
		// The buffer is seeded directly with buildApiUrl's result, which gives the same string as
		// the append form used elsewhere.
		StringBuffer sb = new StringBuffer(buildApiUrl("parent/fragment-new/create-comment"));
		return sb.toString();
	}

	public static ArrayList<RequestParam> buildCommentParams(String fragmentId, int replyId, String message){
		// replyId is converted with String.valueOf, so 0 is sent as "0". message is passed to
		// RequestParam as given.
		ArrayList<RequestParam> params = buildCommonParams();
		params.add(new RequestParam("fragment_id", fragmentId));
		params.add(new RequestParam("reply_id", String.valueOf(replyId)));
		params.add(new RequestParam("message", message));
		return params;
	}
	
	/**
	 * 删除评论
	 */
	public static String getDeleteCommentUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/fragment-new/del-comment"));
		return sb.toString();
	}

	public static ArrayList buildReplyParams(long replyId){
		// Returns the common fields plus reply_id as a decimal string.
		ArrayList params = buildCommonParams();
		params.add(new RequestParam("reply_id", "" + replyId));
		return params;
	}

	/**
	 * 通知列表
	 * @param minId
	 * @return String
	 */
	public static String getNoticeListUrl(String minId){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/fragment-new/get-notice-list"));
		sb.append("&min_id=" + minId);
		return sb.toString();
	}

	/**
	 * 获取给某个精彩片段点赞的家长列表
	 * @param fragmentId
	 * @param minId
	 */
	public static String getLikeListUrl(long fragmentId, String minId){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/fragment-new/get-like-list"));
		// The two appends are chained; the result equals two separate appends.
		sb.append("&fragment_id=" + fragmentId).append("&min_id="+minId);
		return sb.toString();
	}

    /**
     * 学情概况获取所有章节信息
     * @param grade
     */
    public static String getGradeAllSectionUrl(String grade){
        StringBuffer sb = new StringBuffer();
        sb.append(buildApiUrl("parent/xueqing/get-grade-all-section"));
        sb.append("&grade=" + grade);
        return sb.toString();
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfoUrl(){
        StringBuffer sb = new StringBuffer();
        // The one-argument overload further down starts from this address and adds the push
        // channel.
        sb.append(buildApiUrl("parent/user/get-user-info"));
        return sb.toString();
    }

	/**
	 * 获取支付的加密url
	 * @return 地址、加密后的请求体、AES key、AES iv；出错时为 null
	 */
	public static String[] encryptPaymentRequest(String productId,
			   String payChannel,
			   String path,
			   String userSource,
			   String orderId) {
		// Picks the secure host: online mode 0 uses a fixed beta host, and any other mode asks
		// getSecureApiBaseUrl(true). The path is then appended directly, with no common query.
		StringBuffer sb = new StringBuffer();
		if (getOnlineMode() == 0) {
			sb.append("https://beta-secure.example/");
		}else {
			sb.append(getSecureApiBaseUrl(true));
		}
		sb.append(path);
		try {
			// The order of listKey fixes the order in which buildSign concatenates fields, so
			// reordering or changing members changes the signature. pageChannel and orderId go
			// into the payload but are not in this list, so they are not signed.
			List<String> listKey = new ArrayList<String>();
			listKey.add("token");
			listKey.add("identity");
			listKey.add("userSource");
			listKey.add("productID");
			listKey.add("payChannel");
			listKey.add("bill");
			listKey.add("charge");
			listKey.add("clientChannel");
			listKey.add("clientVersion");
			listKey.add("deviceBrand");
			listKey.add("deviceModel");
			listKey.add("OSName");
			listKey.add("OSVersion");
			JSONObject object = new JSONObject();
			object.put("token", AppUtils.getLoginUserId());
			object.put("identity", "student");
			// A null or empty userSource falls back to "SSP", and an empty productId or orderId is
			// sent as "" rather than left out. payChannel is put as given; in org.json a null
			// value leaves the key absent, and buildSign's optString then reads it as "".
			object.put("userSource", TextUtils.isEmpty(userSource) ? "SSP" : userSource);
			object.put("productID", TextUtils.isEmpty(productId) ? "" : productId);
			object.put("payChannel", payChannel);
			object.put("bill", "1");
			object.put("charge", "1");
			object.put("clientChannel", AppUtils.getChannel());
			// clientVersion holds whatever VersionUtils returns, and buildSign reads it back as
			// text through optString.
			object.put("clientVersion", VersionUtils.getVersionCode(App.getAppContext()));
			object.put("deviceBrand", Build.MANUFACTURER);
			object.put("deviceModel", Build.MODEL);
			object.put("OSName", "android");
			object.put("OSVersion", Build.VERSION.SDK_INT + "");
			object.put("pageChannel", AppPrefs.getString("payment_channel_log"));
			object.put("orderId", TextUtils.isEmpty(orderId) ? "" : orderId);

			// Requests a fresh 32-byte key and 16-byte iv on every call, so no two requests share
			// them.
			byte[] aesKey = AesCrypto.randomString(32);
			byte[] aesIv = AesCrypto.randomString(16);
			// The loaded key is cast to RSAPublicKey. Any other key type throws
			// ClassCastException, which the catch below turns into a null return.
			RSAPublicKey publicKey = (RSAPublicKey) RsaUtils.loadPublicKey();
			// The key and iv bytes are decoded as UTF-8 into strings and wrapped as a JSON object
			// with "key" and "iv". That JSON text is RSA-encrypted and Base64-encoded into the
			// body's key field.
			JSONObject key = new JSONObject();
			key.put("key", new String(aesKey, "utf-8"));
			key.put("iv", new String(aesIv, "utf-8"));

			JSONObject requestBody = new JSONObject();
			requestBody.put("key",
					Base64Codec.encode(RsaUtils.encryptWithPublicKey(key.toString().getBytes("utf-8"), publicKey)));
			// data is the AES encryption of the whole payload JSON text under the same key and iv,
			// then Base64-encoded.
			requestBody.put("data", Base64Codec.encode(AesCrypto.encryptAes(aesKey, aesIv, object.toString())));
			// signature is the buildSign digest, AES-encrypted with the same key and iv and
			// Base64-encoded, so the body holds no plain digest.
			requestBody.put("signature", Base64Codec.encode(
					AesCrypto.encryptAes(aesKey, aesIv, buildSign(listKey, object, new String(aesKey, "utf-8")).toString())));
			// Index 0 is the URL, 1 the JSON body text, and 2 and 3 the key and iv strings;
			// callers read the result by these positions.
			return new String[] { sb.toString(), requestBody.toString(), new String(aesKey, "utf-8"),
					new String(aesIv, "utf-8") };

		} catch (Exception e) {
			// Any exception from JSON building, encoding, key loading or encryption is printed
			// here, and the method then returns null, so callers must check for null before
			// indexing.
			e.printStackTrace();
		}
		return null;
	}
	
	public static String getOrderAddPayObjUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/live/order-add-pay-obj"));
		return sb.toString();
	}
	
	public static String getOrderVerifyUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/live/order-verify"));
		return sb.toString();
	}
	
	/**
	 * 购买课程新增订单
	 */
	public static ArrayList<RequestParam> buildProductPayParams(String productId,String chargeContent, String payType){
		// Returns the common fields plus productId, chargeContent and payType. Null values are
		// passed to RequestParam unchanged.
		ArrayList<RequestParam> params = buildCommonParams();
		params.add(new RequestParam("productId", productId));
		params.add(new RequestParam("chargeContent", chargeContent));
		params.add(new RequestParam("payType", payType));
		return params;
	}

	/**
	 * 构建地址相关参数，空的地址字段不传
	 * @param addressId
	 * @param orderId
	 */
	public static ArrayList<RequestParam> buildAddressParams(String addressId, String orderId, String name, String mobile,
																	String  province, String city, String district,String detail, String payType, String payChannel){
		ArrayList<RequestParam> params = buildCommonParams();
		// addressId, name, mobile, province, city, district and detail are each left out when null
		// or empty. orderId, payType and payChannel are always added, even when empty.
		if (!TextUtils.isEmpty(addressId)) {
			params.add(new RequestParam("addressId", addressId));
		}
		params.add(new RequestParam("orderId", orderId));
		if (!TextUtils.isEmpty(name)) {
			params.add(new RequestParam("name", name));
		}

		if (!TextUtils.isEmpty(mobile)) {
			params.add(new RequestParam("mobile", mobile));
		}

		if (!TextUtils.isEmpty(province)) {
			params.add(new RequestParam("province", province));
		}

		if (!TextUtils.isEmpty(city)) {
			params.add(new RequestParam("city", city));
		}

		if (!TextUtils.isEmpty(district)) {
			params.add(new RequestParam("district", district));
		}

		if (!TextUtils.isEmpty(detail)) {
			params.add(new RequestParam("detail", detail));
		}

		params.add(new RequestParam("payType", payType));
		params.add(new RequestParam("payChannel", payChannel));
		return params;
	}


	/**
	 * 按 key 的顺序拼接 key 与值，末尾加上 AES key 后做摘要
	 */
	private static String buildSign(List<String> list, JSONObject jsonObject, String key) {
		// Example: list [token, userSource] with values "t1" and "u" and key "K" gives
		// "tokent1userSourceuK" before hashing. A key missing from the JSON contributes its name
		// followed by "". No separators are inserted, so the digest depends only on this
		// concatenated text.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			sb.append(list.get(i)).append(jsonObject.optString(list.get(i)));
		}
		sb.append(key);
		return HashUtils.hash(sb.toString());
	}

	/**
	 * 充值请求的加密方法
	 * @param chargeId
	 * @param chargeContent
	 * @param type
	 * @param path
	 * @return 地址、加密后的请求体、AES key、AES iv；出错时为 null
	 */
	public static String[] encryptChargeRequest(String chargeId,
												   String chargeContent,
												   String type,
												   String path) {
		StringBuffer sb = new StringBuffer();
		// Mode 0 uses a fixed beta base that differs from the one in encryptPaymentRequest; other
		// modes use getSecureApiBaseUrl(true).
		if (getOnlineMode() == 0) {
			sb.append("http://beta.secure.example/");
		}else {
			sb.append(getSecureApiBaseUrl(true));
		}
		sb.append(path);
		try {
			// Signs token, identity, chargeId, chargeContent and type in this order; every field
			// put into the payload below is in this list.
			List<String> listKey = new ArrayList<String>();
			listKey.add("token");
			listKey.add("identity");
			listKey.add("chargeId");
			listKey.add("chargeContent");
			listKey.add("type");
			JSONObject object = new JSONObject();
			// token comes from AppUtils.getLoginUserId and identity is fixed at "student", as in
			// the payment request.
			object.put("token", AppUtils.getLoginUserId());
			object.put("identity", "student");
			object.put("chargeId", chargeId);
			object.put("chargeContent", chargeContent);
			object.put("type", type);

			// Repeats the key, iv, RSA and signature steps of encryptPaymentRequest on this
			// smaller payload.
			byte[] aesKey = AesCrypto.randomString(32);
			byte[] aesIv = AesCrypto.randomString(16);
			RSAPublicKey publicKey = (RSAPublicKey) RsaUtils.loadPublicKey();
			JSONObject key = new JSONObject();
			key.put("key", new String(aesKey, "utf-8"));
			key.put("iv", new String(aesIv, "utf-8"));

			JSONObject requestBody = new JSONObject();
			requestBody.put("key",
					Base64Codec.encode(RsaUtils.encryptWithPublicKey(key.toString().getBytes("utf-8"), publicKey)));
			requestBody.put("data", Base64Codec.encode(AesCrypto.encryptAes(aesKey, aesIv, object.toString())));
			requestBody.put("signature", Base64Codec.encode(
					AesCrypto.encryptAes(aesKey, aesIv, buildSign(listKey, object, new String(aesKey, "utf-8")).toString())));
			return new String[] { sb.toString(), requestBody.toString(), new String(aesKey, "utf-8"),
					new String(aesIv, "utf-8") };

		} catch (Exception e) {
		}
		// Unlike the payment variant, an exception here is dropped without printing; the result is
		// still null.
		return null;
	}

	
	/**
	 * 获取web地址
	* @param str
	* @return String
	 */
	public static String getWebUrl(String str) {
		StringBuffer sb = new StringBuffer();
		// Base and path are concatenated with no separator added or removed, so any slash between
		// them must come from one side or the other.
		sb.append(getWebBaseUrl());
		sb.append(str);
		return sb.toString();
	}
	
	/**
	 * 隐私相关地址
	* @return String
	 */
	public static String getPrivacyPolicyUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append(getWebBaseUrl());
		// A fixed page under the web base. getPrivacyProtocolUrl returns this address.
		sb.append("web4activity/feed_agreement/parentbox_privacy.html");
		return sb.toString();
	}
	
	/**
	 * 服务协议相关地址
	* @return String
	 */
	public static String getServiceAgreementUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append(getWebBaseUrl());
		sb.append("web4activity/feed_agreement/parentbox_service.html");
		return sb.toString();
	}

	/**
	 * 家长学习中心列表接口
	 * @param grade 年级，大于 0 时才传
	 */
	public static String getLearningCenterUrl(int grade) {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/learning-center/index"));
		// Only a positive grade is sent; 0 or a negative value yields the bare index URL.
		if(grade > 0 ){
			sb.append("&grade=").append(grade);
		}
		return sb.toString();
	}

	/**
	 * 获取app配置信息
	 */
	public static String getAppConfigUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/app/config"));
		return sb.toString();
	}

	/**
	 * 获取作业详情通用接口
	 * @param homeworkId
	 * @param cardType
	 */
	public static String getHomeworkDetailUrl(String homeworkId, String cardType) {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/homework/homework-detail-new"));
		// Both fields are appended raw. getHomeworkPreviewUrl sends the same two fields to a
		// different path.
		sb.append("&homeworkId=" + homeworkId);
		sb.append("&cardType=" + cardType);
		return sb.toString();
	}

	/**
	 * 获取直播课程订单信息
	 * @param orderId 订单id
	 * @param productId 产品id
	 */
	public static String getLiveOrderInfoUrl(String orderId, String productId) {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/live/order-info"));
		sb.append("&orderId=" + orderId);
		// orderId is always appended, and a null becomes "null"; productId is appended only when
		// it is non-empty.
		if (!TextUtils.isEmpty(productId)) {
			sb.append("&productId=" + productId);
		}
		return sb.toString();
	}

	/**
	 * 作业卡签名
	 * @return String
	 */
	public static String getHomeworkSignUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/homework/homework-sign"));
		return sb.toString();
	}

	/**
	 * 构建作业卡请求参数
	 * @param homeworkId 作业id
	 * @param cardType 作业卡类型
	 */
	public static ArrayList buildHomeworkParams(String homeworkId, String cardType) {
		// The return type is a raw ArrayList, but the list is built as ArrayList<RequestParam>
		// from buildCommonParams.
		ArrayList<RequestParam> params = buildCommonParams();
		params.add(new RequestParam("homeworkId", homeworkId));
		params.add(new RequestParam("cardType", cardType));
		return params;
	}

	/**
	 * 手机号验证码登录
     */
	public static String getLoginWithCodeUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/user-new/login-with-code"));
		return sb.toString();
	}

	/**
	 * 发送验证码
	 * @param mobile
     */
	public static String getSendSmsCodeUrl(String mobile) {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/user-new/send-sms-code"));
		// This overload puts the mobile in the query. The no-argument overload further down
		// returns the same path without it.
		sb.append("&mobile=").append(mobile);
		return sb.toString();
	}

	public static String getCreateParentRoleUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/user-new/create-parent-role"));
		return sb.toString();
	}

	/**
	 * 获取奖励记录
     */
	public static String getAwardRecordListUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/parent-award/record-list"));
		return sb.toString();
	}

	/**
	 * 获取奖励界面的数据
     */
	public static String getAwardMainPageUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/parent-award/main-page"));
		return sb.toString();
	}

	/**
	 * 进行奖励
	 */
	public static String getGiveAwardUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/parent-award/give-award"));
		return sb.toString();
	}

	/**
	 * 非 2 模式下把地址中的 production 换成 preview
	 */
	public static String resolveWebUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			// The replace branch runs only outside mode 2 and only when "production" is found at
			// an index greater than 0, so a match at index 0 is left alone.
			if (mode == 2 || url.indexOf("production") <= 0) {
				return getWebUrl(url);
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(url);
				// Only the first occurrence is replaced. Example: outside mode 2,
				// "/p-learning-report/dist/production/award-rule.html" becomes
				// ".../dist/preview/award-rule.html", and getWebUrl then prefixes the web base.
				int start = sb.indexOf("production");
				// end is start plus 10, the length of "production", so replace swaps exactly that
				// word.
				int end = start + "production".length();
				sb.replace(start, end, "preview");
				return getWebUrl(sb.toString());
			}
		} else {
			// A null or empty url yields just the web base.
			return getWebUrl("");
		}
	}
	/**
	 * 打赏规则页面
	 */
	public static String getAwardRuleUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(resolveWebUrl("/p-learning-report/dist/production/award-rule.html"));
		// The common parameters are appended directly after the page URL with no '?' check, unlike
		// in appendCommonQuery.
		sb.append(ParentApi.getCommonParams());
		return sb.toString();
	}

	/**
	 * 给指定url加上一些参数。
	 * @param url
	 */
	public static String appendExtraQuery(String url) {
		// A null url is treated as empty, so the result is just the extra parameter string.
		if (url == null) {
			url = "";
		}
		StringBuffer sb = new StringBuffer(url);
		String temp = getExtraParams();
		// If the url already has a query, every '?' in the extra string becomes '&'. For example,
		// url "a?x=1" with extras "?t=9" gives "a?x=1&t=9".
		if (url.contains("?")) {
			sb.append(temp.replace("?", "&"));
		} else {
			sb.append(temp);
		}
		return sb.toString();
	}

	/**
	 * 对url添加公共参数
	 * @param url
	 */
	public static String appendCommonQuery(String url) {
		if (url == null) {
			url = "";
		}
		StringBuffer sb = new StringBuffer(url);
		String temp = getCommonParams();
		// Same merging rule as appendExtraQuery, but with getCommonParams; buildWebUrl ends here.
		if (url.contains("?")) {
			sb.append(temp.replace("?", "&"));
		} else {
			sb.append(temp);
		}
		return sb.toString();
	}

	/**
	 * 添加购买地址
	 */
	public static String getAddAddressUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/live/add-address"));
		return sb.toString();
	}
	/**
	 * 获取地址信息
	 */
	public static String getAddressInfoUrl(){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/live/address-info"));
		return sb.toString();
	}

	/**
	 * 获取班级信息
	 * @param classId
	 */
	public static String getClassInfoUrl(String classId) {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/live/get-class-info"));
		sb.append("&classId=").append(classId);
		return sb.toString();
	}

	/**
	 * 提交家长报名信息
     */
	public static String getSubmitCourseUrl(){
		StringBuffer sb = new StringBuffer();
		// Built from getApiBaseUrl plus the path with no common parameters appended, unlike the
		// buildApiUrl-based methods. getSubmitAddressUrl returns this address.
		sb.append(getApiBaseUrl()).append("parent/live/submit-course");
		return sb.toString();
	}

	/**
	 * 获取课程计划表
	 * @param classId
     */
	public static String getCoursePlanUrl(String classId){
		StringBuffer sb=new StringBuffer();
		sb.append(buildApiUrl("parent/live/get-course-plan"));
		sb.append("&classId=").append(classId);
		return sb.toString();
	}

	public static String getPurchaseCourseSuccessUrl(String classId, String courseId) {
		StringBuffer sb=new StringBuffer();
		sb.append(buildApiUrl("parent/live/purchase-course-success"));
		sb.append("&classId=" + classId);
		sb.append("&courseId=" + courseId);
		return sb.toString();
	}


	/**
	 * 获取产品信息
	 * @param productId
     */
	public static String getProductInfoUrl(String productId){
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/live/product-info"));
		// productId is sent under the query name courseId.
		sb.append("&courseId=").append(productId);
		return sb.toString();
	}

	/**
	 * 获取某个年级的课程
	 * @param grade
	 */
	public static String getGradeCourseUrl(int grade) {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/learning-center/get-grade-course"));
		sb.append("&grade=").append(grade);
		return sb.toString();
	}

	/**
	 * 获取我的课程列表
	 */
	public static String getMyCourseListUrl() {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/learning-center/my-course-list"));
		return sb.toString();
	}

	/**
	 * 获取线上类的课程列表
	 * @param grade
	 */
	public static String getLiveCourseGroupListUrl(int grade) {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/learning-center/live-course-group-list"));
		sb.append("&grade=").append(grade);
		return sb.toString();
	}

	/**
	 * 按学科获取线上类的课程列表
	 * @param grade
	 * @param subject
	 */
	public static String getLiveCourseGroupListBySubjectUrl(int grade, int subject) {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/learning-center/live-course-group-list"));
		sb.append("&grade=").append(grade);
		sb.append("&subject=").append(subject);
		return sb.toString();
	}

	public static String getMyCourseInfoUrl(String classId) {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/live/get-my-course-info"));
		sb.append("&classId=").append(classId);
		return sb.toString();
	}

	public static String getNewMyCourseInfoUrl(String classId) {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/live/get-new-my-course-info"));
		sb.append("&classId=").append(classId);
		return sb.toString();
	}

	/**
	 * 获取老师信息
	 */
	public static String getTeacherInfoUrl(String classId) {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/live/get-teacher-info"));
		sb.append("&classId=").append(classId);
		return sb.toString();
	}

	/**
	 * 获取老师所教班级列表
	 */
	public static String getTeacherClassUrl(String teacherId, String classId , String grade) {
		StringBuffer sb = new StringBuffer();
		sb.append(buildApiUrl("parent/live/teacher-class"));
		sb.append("&classId=").append(classId);
		sb.append("&teacherId=").append(teacherId);
		// grade is sent only when it is non-empty and not "0". classId and teacherId are always
		// appended.
		if(!TextUtils.isEmpty(grade) && !grade.equals("0")){
			sb.append("&grade=").append(grade);
		}
		return sb.toString();
	}

	public static String getProductClassInfoUrl(String productId){
		StringBuffer sb=new StringBuffer();
		// getApiBaseUrl is followed by a path that starts with '/', then the common parameter
		// string, then courseId joined with '&'.
		sb.append(getApiBaseUrl()).append("/parent/live/product-class-info").append(ParentApi.getCommonParams());
		sb.append("&courseId="+productId);
		return sb.toString();
	}

	public static ArrayList<RequestParam> buildCommonParams() {
		ArrayList<RequestParam> params = new ArrayList<RequestParam>();
		// Fields are added in this order: source, channel, version, then token.
		params.add(new RequestParam("source", "androidRCParent"));
		params.add(new RequestParam("channel", AppUtils.getChannel()));
		// The version code is turned into a string by concatenating it with "".
		params.add(new RequestParam("version", VersionUtils.getVersionCode(App.getAppContext()) + ""));
		String token = AppUtils.getLoginUserId();
		// token is left out when getLoginUserId returns null or empty, so logged-out builds carry
		// only the first three fields.
		if (!TextUtils.isEmpty(token)) {
			params.add(new RequestParam("token", token));
		}
		return params;
	}

	public static String getChooseClassUrl(String courseId, String classId , String mobile){
		StringBuffer sb = new StringBuffer();
		// courseId, classId and mobile all follow the common parameters, joined with '&' and not
		// encoded.
		sb.append(getApiBaseUrl()).append("/parent/live/choose-class").append(ParentApi.getCommonParams());
		sb.append("&courseId="+courseId);
		sb.append("&classId="+classId);
		sb.append("&mobile="+mobile);
		return sb.toString();
	}

	public static String getFreeBuyUrl(String courseId, String classId) {
		StringBuffer sb = new StringBuffer();
		sb.append(getApiBaseUrl()).append("/parent/live/free-buy").append(ParentApi.getCommonParams());
		sb.append("&courseId=" + courseId);
		sb.append("&classId=" + classId);
		return sb.toString();
	}

	/**
	 * 获取答题卡详情
	 * @param noticeId
     */
	public static String getSurveyDetailUrl(String noticeId) {
		StringBuffer sb=new StringBuffer();
		// The survey, notice and oral URLs are rooted at getSchoolsBaseUrl rather than the main
		// API base. Detail URLs append getCommonParams before their own fields.
		sb.append(getSchoolsBaseUrl()).append("parent/survey/survey-detail").append(getCommonParams());
		sb.append("&noticeId=" + noticeId);
		return sb.toString();
	}

	/**
	 * 获取通知详情
	 * @param noticeId
	 */
	public static String getNormalNoticeDetailUrl(String noticeId){
		StringBuffer sb=new StringBuffer();
		sb.append(getSchoolsBaseUrl()).append("parent/normal-notice/detail").append(getCommonParams());
		sb.append("&noticeId=" + noticeId);
		return sb.toString();
	}


	/**
	 * 获取口算详情
	 * @param noticeId
	 */
	public static String getOralInfoUrl(String noticeId, String oralId,int  pageSize){
		StringBuffer sb=new StringBuffer();
		sb.append(getSchoolsBaseUrl()).append("parent/oral/oral-info").append(getCommonParams());
		sb.append("&noticeId=" + noticeId);
		sb.append("&oralId="+oralId);
		// pageSize is an int and is appended as decimal text.
		sb.append("&pageSize="+pageSize);
		return sb.toString();
	}

	/**
	 * 提交答题卡
     */
	public static String getSubmitSurveyUrl() {
		StringBuffer sb=new StringBuffer();
		// The submit and delete URLs under the school base append no common parameters.
		sb.append(getSchoolsBaseUrl()).append("/parent/survey/submit-survey");
		return sb.toString();
	}

	/**
	 * 提交口算
	 */
	public static String getSubmitOralUrl() {
		StringBuffer sb=new StringBuffer();
		sb.append(getSchoolsBaseUrl()).append("/parent/oral/submit-oral");
		return sb.toString();
	}

	/**
	 * 删除口算图片
     */
	public static String getDeleteOralUrl() {
		StringBuffer sb=new StringBuffer();
		sb.append(getSchoolsBaseUrl()).append("/parent/oral/delete-oral");
		return sb.toString();
	}

	/**
	 * 获取 作业列表数据
     */
	public static String getHomeworkListUrl(String sortTime) {
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(getApiBaseUrl());
		stringBuffer.append("/parent/homework/homework-list-new");
		stringBuffer.append(getCommonParams());
		// sortTime is appended raw after the common parameters.
		stringBuffer.append("&sortTime=").append(sortTime);
		return stringBuffer.toString();
	}

	/**
	 * 检查未完成的题卡任务
	 * @param studentReportId
     */
	public static String getCheckMatchReportUrl(String studentReportId){
		StringBuffer stringBuffer = new StringBuffer();
		stringBuffer.append(getApiBaseUrl());
		stringBuffer.append("/parent/homework/check-match-report");
		stringBuffer.append(getCommonParams());
		stringBuffer.append("&studentReportId=").append(studentReportId);
		return stringBuffer.toString();
	}

	/**
	 * 获取打赏家长列表
     */
	public static String getParentAwardUrl(){
		StringBuffer stringBuffer=new StringBuffer();
		stringBuffer.append(getApiBaseUrl()).append("parent/user-new/get-paren-award").append(getCommonParams());
		return stringBuffer.toString();
	}

	/**
	 * 生成随机 AES key 和 iv，构建加密后的请求体；key 和 iv 同时写入传入的对象
	 *
	 * @param ocrTokenResponse 可为 null
	 * @return 出错时为 null
	 */
	public static String encryptRequestBody(OcrTokenResponse ocrTokenResponse) {
		try {
			// Signs token and userSource in that order; these are also the only two payload
			// fields.
			List<String> listKey = new ArrayList<String>();
			listKey.add("token");
			listKey.add("userSource");
			JSONObject object = new JSONObject();
			object.put("token", AppUtils.getLoginUserId());
			object.put("userSource","susuan");

			byte[] aesKey = AesCrypto.randomString(32);
			byte[] aesIv = AesCrypto.randomString(16);
			// The key and iv strings are written into ocrTokenResponse before the RSA and AES
			// steps. If a later step throws, the object keeps the new values while the method
			// returns null.
			if (ocrTokenResponse != null) {
				ocrTokenResponse.aesKey = new String(aesKey, "utf-8");
				ocrTokenResponse.aesIv = new String(aesIv, "utf-8");
			}
			RSAPublicKey publicKey = (RSAPublicKey) RsaUtils.loadPublicKey();
			JSONObject key = new JSONObject();
			key.put("key", new String(aesKey, "utf-8"));
			key.put("iv", new String(aesIv, "utf-8"));

			JSONObject requestBody = new JSONObject();
			requestBody.put("key",
					Base64Codec.encode(RsaUtils.encryptWithPublicKey(key.toString().getBytes("utf-8"), publicKey)));
			// Same data and signature steps as encryptPaymentRequest, but only the body text is
			// returned.
			requestBody.put("data", Base64Codec.encode(AesCrypto.encryptAes(aesKey, aesIv, object.toString())));
			requestBody.put("signature", Base64Codec.encode(
					AesCrypto.encryptAes(aesKey, aesIv, buildSign(listKey, object, new String(aesKey, "utf-8")).toString())));
			return requestBody.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 安全接口地址
     */
	public static String getSecureUrl(String path){
		StringBuffer stringBuffer=new StringBuffer();
		// Reads mode directly rather than getOnlineMode. 0 picks the beta secure host, and any
		// other value picks the other fixed host.
		if (mode == 0) {
			stringBuffer.append("https://beta-secure.example/");
		}else {
			stringBuffer.append("https://secure-api.example/");
		}
		// getCommonParams is appended right after the path.
		stringBuffer.append(path).append(getCommonParams());
		return stringBuffer.toString();
	}

	/**
	 * 获取 ufile 的信息
     */
	public static String getUfileSettingUrl(){
		StringBuffer stringBuffer=new StringBuffer();
		// The path is placed under the secure host through getSecureUrl, which also adds the
		// common parameters.
		stringBuffer.append(getSecureUrl("common/ufile/setting"));
		return stringBuffer.toString();
	}

	/**
	 * 用给定的 AES key 和 iv 构建加密后的请求体
	 *
	 * @return 出错时为 null
	 */
	public static String buildEncryptedRequest(byte[] aesKey, byte[] aesIv) {
		// Same payload and signing as encryptRequestBody, but with a caller-supplied key and iv. A
		// null array makes new String throw, and the catch turns that into a null return.
		try {
			List<String> listKey = new ArrayList<String>();
			listKey.add("token");
			listKey.add("userSource");
			JSONObject object = new JSONObject();
			object.put("token", AppUtils.getLoginUserId());
			object.put("userSource", "susuan");
			RSAPublicKey publicKey = (RSAPublicKey) RsaUtils.loadPublicKey();
			JSONObject key = new JSONObject();
			key.put("key", new String(aesKey, "utf-8"));
			key.put("iv", new String(aesIv, "utf-8"));

			JSONObject requestBody = new JSONObject();
			requestBody.put("key",
					Base64Codec.encode(RsaUtils.encryptWithPublicKey(key.toString().getBytes("utf-8"), publicKey)));
			requestBody.put("data", Base64Codec.encode(AesCrypto.encryptAes(aesKey, aesIv, object.toString())));
			requestBody.put("signature", Base64Codec.encode(
					AesCrypto.encryptAes(aesKey, aesIv, buildSign(listKey, object, new String(aesKey, "utf-8")).toString())));
			return requestBody.toString();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 弹窗接口
	 */
	public static String getPopWindowUrl() {
		StringBuffer stringBuffer=new StringBuffer();
		stringBuffer.append(buildApiUrl("parent/app/pop-window"));
		return stringBuffer.toString();
	}

	/**
	 * 链接预览接口
     */
	public static String getHomeworkPreviewUrl(String homeworkId,String cardType){
		StringBuffer stringBuffer=new StringBuffer();
		// This path starts with '/', unlike most buildApiUrl paths here, and buildApiUrl receives
		// it as is.
		stringBuffer.append(buildApiUrl("/parent/homework/homework-preview"));
		stringBuffer.append("&homeworkId=").append(homeworkId);
		stringBuffer.append("&cardType=").append(cardType);
		return stringBuffer.toString();
	}

	/**
	 * 作业列表一键布置作业
     */
	public static String getAssignHomeworkUrl(){
		StringBuffer stringBuffer=new StringBuffer();
		stringBuffer.append(buildApiUrl("/parent/homework/assign-homework"));
		return stringBuffer.toString();
	}

	/**
	 * 设置服务器模式（0 qa, 1 testing, 2 official）
	 */
	public static void setServerMode(int mode) {
		// This only forwards to setOnlineMode. The URL and encryption methods here read the mode
		// anew on each call.
		setOnlineMode(mode);
	}

	/**
	 * 当前服务器模式，用于调试标签
	 */
	public static int getHostType() {
		// getHostType, getDebugEnvMode, getDefaultEnvMode and getOcrHost all return the same
		// current online mode.
		return getOnlineMode();
	}

	/**
	 * 未保存调试环境时使用的环境模式
	 */
	public static int getDebugEnvMode() {
		return getOnlineMode();
	}

	public static int getDefaultEnvMode() {
		return getOnlineMode();
	}

	/**
	 * OCR 服务的环境，与当前服务器模式一致
	 */
	public static int getOcrHost() {
		return getOnlineMode();
	}

	/**
	 * 是否为家长端接口地址（由拦截器补充公共参数）
	 */
	public static boolean isParentApiUrl(String url) {
		// Delegates to isApiUrl unchanged.
		return isApiUrl(url);
	}

	/**
	 * 附加参数：登录令牌与来源
	 */
	public static String getExtraParams() {
		// appendExtraQuery appends this value, which is getTokenQuery unchanged.
		return getTokenQuery();
	}

	/**
	 * 网页地址加上公共参数
	 * @param url 完整地址或 web 服务下的相对路径
	 */
	public static String buildWebUrl(String url) {
		// Anything not starting with "http" is treated as relative to the web base, and "https"
		// addresses also pass this check. A null or empty url skips the prefix and ends up as just
		// the common parameters.
		if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
			url = getWebUrl(url);
		}
		return appendCommonQuery(url);
	}

	/**
	 * 用户信息，带推送设备号
	 * @param pushChannelId 推送通道ID
	 */
	public static String getUserInfoUrl(String pushChannelId) {
		StringBuffer sb = new StringBuffer();
		sb.append(getUserInfoUrl());
		// Adds only the push channel id to the plain user info address.
		sb.append("&bPushChannelID=" + pushChannelId);
		return sb.toString();
	}

	/**
	 * 发送验证码，手机号等放在请求体中
	 */
	public static String getSendSmsCodeUrl() {
		StringBuffer sb = new StringBuffer();
		// Same path as the mobile overload, with no mobile in the query.
		sb.append(buildApiUrl("parent/user-new/send-sms-code"));
		return sb.toString();
	}

	/**
	 * 登录验证码
	 * @param mobile
	 */
	public static String getLoginCodeUrl(String mobile) {
		// An alias that keeps the mobile in the query.
		return getSendSmsCodeUrl(mobile);
	}

	/**
	 * 关联前检查学生手机号
	 * @param mobile
	 */
	public static String getCheckMobileUrl(String mobile) {
		return getCheckStudentMobileUrl(mobile);
	}

	/**
	 * 关联学生账号
	 */
	public static String getCorrelateAccountUrl() {
		return getRelationStudentUrl();
	}

	/**
	 * 选择家长角色
	 */
	public static String getSelectRoleUrl() {
		return getCreateParentRoleUrl();
	}

	/**
	 * 服务协议
	 */
	public static String getServiceProtocolUrl() {
		return getServiceAgreementUrl();
	}

	/**
	 * 隐私协议
	 */
	public static String getPrivacyProtocolUrl() {
		return getPrivacyPolicyUrl();
	}

	/**
	 * 班级动态列表
	 * @param minId 已显示的最后一条动态id，首次为 "0"
	 */
	public static String getDynamicsListUrl(String minId) {
		// The dynamics methods are aliases over the fragment-new endpoints: list, detail, delete
		// and like.
		return getFragmentListUrl(minId);
	}

	/**
	 * 单条动态详情
	 */
	public static String getDynamicsDetailUrl(long dynamicId) {
		return getFragmentDetailUrl(dynamicId);
	}

	/**
	 * 删除动态
	 */
	public static String getDeleteDynamicsUrl(long dynamicId) {
		return getDeleteFragmentUrl(dynamicId);
	}

	/**
	 * 喜欢/取消喜欢动态
	 */
	public static String getFavUrl() {
		return getModifyLikeUrl();
	}

	/**
	 * @param status 1 喜欢，0 取消
	 */
	public static ArrayList getFavParams(long dynamicId, int status) {
		// Returns common fields plus fragment_id and status from buildFragmentStatusParams.
		return buildFragmentStatusParams(dynamicId, status);
	}

	/**
	 * 直播班级信息
	 * @param classId
	 */
	public static String getLiveClassInfoUrl(String classId) {
		return getClassInfoUrl(classId);
	}

	/**
	 * 提交报名联系信息
	 */
	public static String getSubmitAddressUrl() {
		return getSubmitCourseUrl();
	}

	/**
	 * 创建直播课订单
	 */
	public static String getLivingOrderUrl() {
		StringBuffer sb = new StringBuffer();
		// An order-creation path under parent/live, built with buildApiUrl.
		sb.append(buildApiUrl("parent/live/create-order"));
		return sb.toString();
	}

	/**
	 * 免费课程下单
	 */
	public static String getFreeCourseOrderUrl(String courseId, String classId) {
		// An alias for getFreeBuyUrl, which appends the common parameters itself.
		return getFreeBuyUrl(courseId, classId);
	}
}
