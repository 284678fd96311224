package com.solsabex.framework.service.web;

import com.solsabex.framework.app.fragment.BaseWebFragment;

import java.util.Hashtable;

/**
 * 处理网页页面将要打开的地址; 返回 true 表示已处理, 网页不再加载
 */
public abstract class WebUrlHandler {
    public abstract boolean intercept(BaseWebFragment view, String url, Hashtable<String, String> extraData);
}
