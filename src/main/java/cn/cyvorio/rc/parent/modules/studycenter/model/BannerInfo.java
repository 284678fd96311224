/*
 * Holds one banner's id, title, image address, tap URL and path, read from JSON. A null object
 * leaves 0 and empty strings, so no string field is null.
 */
package cn.cyvorio.rc.parent.modules.studycenter.model;

import org.json.JSONObject;

public class BannerInfo {

	public int activityId;

	public String title;

	public String pic;

	public String bannerUrl;

	public String path;

	public BannerInfo(JSONObject jsonObject) {
		if (jsonObject != null) {
			activityId = jsonObject.optInt("activityId");
			title = jsonObject.optString("title");
			pic = jsonObject.optString("pic");
			bannerUrl = jsonObject.optString("bannerUrl");
			path = jsonObject.optString("path");
		} else {
			activityId = 0;
			title = "";
			path = "";
			bannerUrl = "";
			pic = "";
		}
	}
}
