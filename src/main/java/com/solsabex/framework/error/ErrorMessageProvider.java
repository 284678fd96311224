package com.solsabex.framework.error;

/**
 * Turns a server error code and its message into the text shown to the user.
 */
public interface ErrorMessageProvider {
    /**
     * errorMsg may be null or empty; ErrorManager passes it through unchanged.
     */
    String getErrorMessage(String errorCode, String errorMsg);
}
