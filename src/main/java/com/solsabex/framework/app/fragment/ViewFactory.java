package com.solsabex.framework.app.fragment;

/**
 * 提供页面公共控件的界面配置
 */
public interface ViewFactory extends Transition {
}
