package com.solsabex.framework.service.fragment.exception;

/**
 * 场景 id 没有登记
 */
public class SceneNotFoundException extends UIFragmentException {

    public SceneNotFoundException(String message) {
        super(message);
    }
}
