/*
 * Plain holder of share fields. ShareService copies them into ShareSDK parameters and uses
 * description when text is empty.
 */
package com.cyvorio.base.service.share;

/**
 * 分享的内容
 */
public class ShareContent {
    public String title;
    public String text;
    public String titleUrl;
    public String url;
    public String imageUrl;
    public String site;
    public String siteUrl;
    public String comment;
    public String description;
}
