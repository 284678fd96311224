package com.cyvorio.base.service.share;

import cn.sharesdk.framework.PlatformActionListener;

/**
 * 分享结果的回调（网页桥接用）
 */
public interface ShareListener extends PlatformActionListener {
}
