/*
 * Extracts parts of a URL after percent-decoding it as UTF-8.
 */
package com.cyvorio.rc.commons.xutils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * URL工具
 */
public class UrlUtils {

    public static String getScheme(String url){
        try {
            if(!TextUtils.isEmpty(url)){
                url = URLDecoder.decode(url,"UTF-8");
                if(!TextUtils.isEmpty(url) && url.indexOf(":")!=-1){
                return url.substring(0,url.indexOf(":"));
                }
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {

        }
        return null;
    }

    /**
     * 获取URL里的HybridMethod
     * @param url URL
     * @return HybridMethod
     */
    public static String getHybridMethod(String url) {
        String module = null;

        try {
		    url = URLDecoder.decode(url,"UTF-8");
		    int index1 = url.indexOf("hybird:");
            int index2 = url.indexOf("method/");
            if(!TextUtils.isEmpty(url) && index1!=-1 && index2!=-1){
                int start = index2 + "method/".length();
                if (start < url.length()) {
                    int end = url.indexOf("?",start);
                    url = url.substring(start, end==-1?url.length():end);
                    module = url;
                }
            }
		}catch (UnsupportedEncodingException | IllegalArgumentException e) {
		
		}

        return module;
    }

}
