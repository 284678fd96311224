/*
 * Public pair of request URL and result model; ListFragment sends no request when either is null.
 */
package com.solsabex.framework.app.fragment.bean;

import com.solsabex.framework.net.NetResult;

/**
 * 列表页一次请求的地址和解析结果用的模型
 */
public class UrlResAndModelResPair {
    public String url;
    public NetResult model;

    public UrlResAndModelResPair(String url, NetResult model) {
        this.url = url;
        this.model = model;
    }
}
