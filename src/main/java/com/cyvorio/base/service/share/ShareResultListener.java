package com.cyvorio.base.service.share;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享结果的回调
 */
public interface ShareResultListener extends PlatformActionListener {
}
