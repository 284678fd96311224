/*
 * Connects the SceneManager API to scene navigation. Implementers supply registerScenes and
 * openScene, and the default setSceneFactory and open methods forward to them. A
 * SceneManager.Callback is also an OnSceneClosedListener, so open passes it on unchanged.
 */
package com.solsabex.framework.service.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.fragment.exception.SceneNotFoundException;
import com.solsabex.framework.service.fragment.exception.UIFragmentException;

import java.util.HashMap;

/**
 * 场景导航: 登记场景 id 与类名, 按 id 打开场景
 */
public interface SceneNavigation extends SceneManager {

    /**
     * 场景(页面)关闭时回调
     */
    interface OnSceneClosedListener {
        void onSceneClosed(String sceneId, BaseUIFragment fragment);
    }

    void registerScenes(HashMap<String, String> sceneList);

    Object openScene(Activity activity, BaseUIFragment parent, String sceneId, Bundle args,
                     int requestCode, AnimationType anim, OnSceneClosedListener listener)
            throws SceneNotFoundException;

    @Override
    default void setSceneFactory(HashMap<String, String> factory) {
        // A null map is ignored, so registerScenes is never called with null from this method.
        if (factory != null) {
            registerScenes(factory);
        }
    }

    @Override
    default Object open(Activity activity, BaseUIFragment parent, String sceneId, Bundle args,
                        int requestCode, AnimationType anim, Callback callback) throws UIFragmentException {
        // A SceneNotFoundException thrown by openScene passes through to the caller of open.
        return openScene(activity, parent, sceneId, args, requestCode, anim, callback);
    }
}
