// Stand-in for ShareSDK's cn.sharesdk.wechat.friends.Wechat (ShareSDK, not served).
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
