package com.solsabex.framework.service.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.solsabex.framework.app.fragment.AnimationType;
import com.solsabex.framework.app.fragment.BaseUIFragment;
import com.solsabex.framework.service.ServiceLifecycle;
import com.solsabex.framework.service.fragment.exception.UIFragmentException;

import java.util.HashMap;

/**
 * "srv_scene_manager" 服务: 按场景 id 打开页面
 */
public interface SceneManager extends ServiceLifecycle {

    /**
     * 场景关闭时回调
     */
    interface Callback extends SceneNavigation.OnSceneClosedListener {
    }

    /**
     * 设置场景 id 到类名的映射(见 com.solsabex.scene.SceneProvider)
     */
    void setSceneFactory(HashMap<String, String> factory);

    /**
     * 打开场景: Fragment 加入页面栈并返回, 其它类作为 Activity 启动并返回 null
     */
    Object open(Activity activity, BaseUIFragment parent, String sceneId, Bundle args, int requestCode,
                AnimationType anim, Callback callback) throws UIFragmentException;
}
