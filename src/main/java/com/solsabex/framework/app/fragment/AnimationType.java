package com.solsabex.framework.app.fragment;

/**
 * 页面进入/退出的动画类型
 */
public enum AnimationType {
    /** 无动画 */
    ANIM_NONE,
    /** 从右向左滑入, 退出时向右滑出 */
    RIGHT_TO_LEFT
}
