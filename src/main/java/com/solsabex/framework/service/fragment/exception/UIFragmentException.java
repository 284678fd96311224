package com.solsabex.framework.service.fragment.exception;

import com.solsabex.framework.service.navigate.exception.FragmentException;

/**
 * 页面无法打开
 */
public class UIFragmentException extends FragmentException {

    public UIFragmentException(String message) {
        super(message);
    }
}
