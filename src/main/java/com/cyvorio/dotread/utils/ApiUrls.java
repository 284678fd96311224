/*
 * Builds the request URLs for the book, shelf and recommendation endpoints. Each public builder
 * joins three parts in order: a base chosen from the stored environment index and the running app
 * type, a fixed endpoint path, and the common query string from getCommonParams. Endpoint-specific
 * "&" parameters come last. The environment indices are static, so setEnvironment changes the host
 * for every later URL.
 */
package com.cyvorio.dotread.utils;

import android.os.Build;
import android.text.TextUtils;

import com.solsabex.framework.utils.AppPrefs;
import com.solsabex.framework.utils.BaseApp;
import com.solsabex.framework.utils.VersionUtils;
import com.cyvorio.rc.commons.service.ChannelProvider;
import com.cyvorio.rc.commons.service.StatsReporter;

public class ApiUrls {

	// server environment index used by the student app
	private static int studentEnv;

	// server environment index used by the parent app
	private static int parentEnv;

	/**
	 * Only the index for the running app type is written; the other app's index keeps its old
	 * value.
	 */
	public static void setEnvironment(int environment) {
		if (AppUtils.isStudentApp()) {
			studentEnv = environment;
		} else {
			parentEnv = environment;
		}
	}

	/**
	 * The online index is 3 for the student app and 2 for the parent app. These match the
	 * production bases that getBaseUrl returns for those indices.
	 */
	public static boolean isOnlineEnv() {
		if (AppUtils.isStudentApp()) {
			return studentEnv == 3;
		}
		return parentEnv == 2;
	}

	/**
	 * Every fixed base ends in "/", so a path without a leading slash joins with one separator. In
	 * case 4 the base is whatever is stored under the preference key, used as is.
	 */
	private static String getBaseUrl() {
		if (AppUtils.isStudentApp()) {
			switch (studentEnv) {
			case 1:
				return "https://qa.student.example:8006/";
			case 2:
				return "https://pre.student.example:8041/";
			case 3:
				return "https://api.student.example/";
			case 4:
				return AppPrefs.getString("user_http_location_shark");
			default:
				return "https://api.student.example/";
			}
		}

		// The static index starts at 0, so the parent app uses the case 0 base until
		// setEnvironment runs. The student app's 0 falls to its default case.
		switch (parentEnv) {
		case 0:
			return "https://beta.parent.example:9005/";
		case 1:
			return "https://pre.parent.example:9045/";
		case 2:
			return "https://api.parent.example/";
		default:
			return "https://api.parent.example/";
		}
	}

	/**
	 * 获取书本列表
	 */
	public static String getBookItemsUrl(String bookID) {
		// getBookItemsUrl("42") gives the base, then "dotread/book/get-book-items?source=...",
		// then "&bookid=42". The common params must come before the extras because they supply the
		// "?".
		StringBuffer url = new StringBuffer();
		url.append(getBaseUrl());
		url.append("dotread/book/get-book-items");
		url.append(getCommonParams());
		url.append("&bookid=" + bookID);
		return url.toString();
	}

	/**
	 * 公共参数
	 */
	private static String getCommonParams() {
		// Both helpers are fetched from the app context by custom service names and cast directly.
		// They are looked up again on every URL build.
		StatsReporter statsReporter = (StatsReporter) BaseApp.getAppContext().getSystemService("service_umeng");
		ChannelProvider cp = (ChannelProvider) BaseApp.getAppContext().getSystemService("com.cyvorio.security");
		StringBuilder url = new StringBuilder();
		// Only this first parameter starts with "?"; each later one, here and in the callers,
		// starts with "&".
		url.append("?source=androidRCStudent");
		url.append("&version=" + String.valueOf(VersionUtils.getVersionCode(BaseApp.getAppContext())));
		// The token is left out entirely when there is no activity config or its token is null or
		// empty.
		String token = BaseApp.getActivityConfig() == null ? null : BaseApp.getActivityConfig().token;
		if (!TextUtils.isEmpty(token)) {
			url.append("&token=" + token);
		}
		url.append("&appVersion=" + VersionUtils.getVersionName(BaseApp.getAppContext()));
		url.append("&platform=Android");
		url.append("&appName=RCStudent");
		url.append("&channel=" + cp.getChannel(BaseApp.getAppContext()));
		url.append("&deviceId=" + com.mob.tools.utils.DeviceHelper.getInstance(BaseApp.getAppContext()).getDeviceKey());
		url.append("&umid=" + statsReporter.getChannel(BaseApp.getAppContext()));
		url.append("&deviceVersion=" + Build.VERSION.RELEASE);
		// Spaces are stripped from the model name, so "Model X 1" is sent as "ModelX1".
		url.append("&deviceType=" +  (Build.MODEL.replaceAll(" ","")));
		return url.toString();
	}

	/**
	 * 获取阅读册信息
	 */
	public static String getPageDetailUrl(String bookID,int page) {
		StringBuffer url = new StringBuffer();
		url.append(getBaseUrl());
		url.append("dotread/book/get-page-detail");
		url.append(getCommonParams());
		url.append("&bookid=" + bookID);
		url.append("&page=" + page);
		return url.toString();
	}


	/**
	 * 书架
	 */
	public static String getShelfBooksUrl() {
		StringBuffer url = new StringBuffer();
		url.append(getBaseUrl());
		url.append("dotread/shelf/get-books");
		url.append(getCommonParams());
		return url.toString();
	}

	public static String getAllGradePublishersUrl() {
		StringBuffer url = new StringBuffer();
		url.append(getBaseUrl());
		url.append("dotread/book/get-all-grade-publishers");
		url.append(getCommonParams());
		return url.toString();
	}

	/**
	 * The grade and publisher ints are appended after the common params, for example
	 * "&grade=3&publisher=7".
	 */
	public static String getGradePublisherBooksUrl(int grade, int publisher) {
		StringBuffer url = new StringBuffer();
		url.append(getBaseUrl());
		url.append("dotread/book/get-grade-publisher-books");
		url.append(getCommonParams());
		url.append("&grade=" + grade);
		url.append("&publisher=" + publisher);
		return url.toString();
	}

	public static String getAddBookUrl() {
		StringBuffer url = new StringBuffer();
		url.append(getBaseUrl());
		url.append("dotread/shelf/add-book");
		url.append(getCommonParams());
		return url.toString();
	}

	public static String getRemoveBookUrl() {
		StringBuffer url = new StringBuffer();
		url.append(getBaseUrl());
		url.append("dotread/shelf/remove-book");
		url.append(getCommonParams());
		return url.toString();
	}

	public static String getRecordProcessUrl() {
		StringBuffer url = new StringBuffer();
		url.append(getBaseUrl());
		url.append("dotread/shelf/record-process");
		url.append(getCommonParams());
		return url.toString();
	}

	/**
	 * The product id is appended last, after the common params.
	 */
	public static String getRecommendUrl(String productId) {
		StringBuffer url = new StringBuffer();
		url.append(getBaseUrl());
		url.append("/dotread/book/dot-read-recommend");
		url.append(getCommonParams());
		url.append("&productId=" + productId);
		return url.toString();
	}

}
