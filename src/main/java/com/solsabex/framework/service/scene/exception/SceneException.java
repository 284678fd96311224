package com.solsabex.framework.service.scene.exception;

/**
 * 打开场景失败
 */
public class SceneException extends Exception {

    public SceneException(String message) {
        super(message);
    }
}
