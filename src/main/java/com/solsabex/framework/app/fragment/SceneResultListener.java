/*
 * Callback that receives a page's success flag and result Bundle.
 */
package com.solsabex.framework.app.fragment;

import android.os.Bundle;

/**
 * 接收页面通过 callSceneResult 返回的结果
 */
public abstract class SceneResultListener {
    public abstract void onSceneResult(boolean success, Bundle data);
}
