/*
 * Singleton that passes the error code and server message to ErrorManager, so the app's registered
 * table decides the text.
 */
package com.solsabex.framework.error;

/**
 * Error message lookup through ErrorManager's table.
 */
public class ErrorHelper {
    private static ErrorHelper instance = new ErrorHelper();

    public static ErrorHelper getInstance() {
        return instance;
    }

    public String getErrorMessage(String errorCode, String errorMsg) {
        return ErrorManager.getInstance().getErrorHint(errorCode, errorMsg);
    }
}
