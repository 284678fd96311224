// Stand-in for ShareSDK's cn.sharesdk.tencent.qzone.QZone (ShareSDK, not served).
package cn.sharesdk.tencent.qzone;

public class QZone {
    public static final String NAME = "QZone";
}
