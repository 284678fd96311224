package com.solsabex.framework.imageloader.core;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 下载图片后的回调接口
 */
public interface ImageLoadListener {

    /**
     * 图片下载完成的回调
     * 
     * @param imgUri 图片的地址
     * @param bitmap 下载到的图片
     * @param obj 附加对象
     */
    public void onComplete(String imgUri, Bitmap bitmap, Object obj);

    /**
     * 图片加载的进度回调
     */
    public void onProgress(String imgUri, View view, int current, int total);

}
