package com.solsabex.framework.service.navigate.exception;

import com.solsabex.framework.service.scene.exception.SceneException;

/**
 * 以页面方式打开场景失败
 */
public class FragmentException extends SceneException {

    public FragmentException(String message) {
        super(message);
    }
}
