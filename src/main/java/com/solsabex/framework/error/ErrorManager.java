package com.solsabex.framework.error;

import android.text.TextUtils;

/**
 * Holds the app's error message table. Without one set, the server message is shown as is.
 */
public class ErrorManager {
    private static ErrorManager instance = new ErrorManager();

    private ErrorMessageProvider messages;

    public static ErrorManager getInstance() {
        return instance;
    }

    public void setMessages(ErrorMessageProvider messages) {
        this.messages = messages;
    }

    /**
     * The text for the error: the app table's answer, or the server message when no table is set.
     */
    public String getErrorHint(String errorCode, String errorMsg) {
        if (messages != null) {
            // Once a table is set, its answer is returned as is; the server message only goes to
            // it as input.
            return messages.getErrorMessage(errorCode, errorMsg);
        }
        // A null server message becomes an empty string, so this returns non-null when no table is
        // set.
        return TextUtils.isEmpty(errorMsg) ? "" : errorMsg;
    }
}
