package com.solsabex.framework.error;

/**
 * Where the app registers its error message table at start; it goes to ErrorManager.
 */
public class ErrorReporter {
    private static ErrorReporter instance = new ErrorReporter();

    public static ErrorReporter getInstance() {
        return instance;
    }

    public void setMessages(ErrorMessageProvider messages) {
        // Replaces any earlier table; passing null brings back showing the server message.
        ErrorManager.getInstance().setMessages(messages);
    }
}
