package com.solsabex.framework.net;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * Result of one server call. The server answers {"code": "...", "message": "...", "data": ...};
 * code "99999" means success. The code string is kept as the raw result, the message as the error
 * description. Subclasses read their fields from the JSON in parse, after calling super.parse.
 */
public class NetResult implements Serializable {
    /** The server's success code. */
    public static final String CODE_SUCCESS = "99999";

    /** Not requested yet. */
    public static final int ERROR_CODE_NONE = 0;
    /** The call succeeded. */
    public static final int ERROR_CODE_SUCCESS = 1;
    /** The server could not be reached or the connection broke. */
    public static final int ERROR_CODE_NETWORK = -1;
    /** The server answered with an HTTP error status. */
    public static final int ERROR_CODE_HTTP = -2;
    /** The body was not the expected JSON. */
    public static final int ERROR_CODE_PARSE = -3;
    /** The server answered with a non-numeric failure code. */
    public static final int ERROR_CODE_SERVER = -4;

    /**
     * Starts at NONE, so isAvailable is false until a call or setErrorCode changes it.
     */
    private int errorCode = ERROR_CODE_NONE;
    private String rawResult;
    private String errorDescription;

    /**
     * Reads the envelope: code, message and the success flag. A null json counts as a parse
     * failure.
     */
    public void parse(JSONObject json) {
        parseStatus(json);
    }

    /**
     * Package-private and final, so NetRequest can read the envelope before the subclass parse,
     * and subclasses cannot change how success is decided.
     */
    final void parseStatus(JSONObject json) {
        if (json == null) {
            errorCode = ERROR_CODE_PARSE;
            return;
        }
        rawResult = json.optString("code", null);
        errorDescription = json.optString("message", null);
        // Any code other than "99999" becomes the error code when it is numeric, e.g. "20019"
        // gives 20019. A missing or non-numeric code gives ERROR_CODE_SERVER.
        if (CODE_SUCCESS.equals(rawResult)) {
            errorCode = ERROR_CODE_SUCCESS;
        } else {
            try {
                errorCode = Integer.parseInt(rawResult);
            } catch (NumberFormatException e) {
                errorCode = ERROR_CODE_SERVER;
            }
        }
    }

    /**
     * True only after a successful call (or when a caller set the success code itself).
     */
    public boolean isAvailable() {
        return errorCode == ERROR_CODE_SUCCESS;
    }

    /**
     * Whether NetRequest may keep this result's body and serve it when the server cannot be
     * reached; off unless a subclass turns it on.
     */
    public boolean isCacheable() {
        // A subclass returns true here to have its answers stored and used as a fallback.
        return false;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    /**
     * The server's code string, e.g. "20019"; null when no server answer was read.
     */
    public String getRawResult() {
        return rawResult;
    }

    public String getErrorDescription() {
        return errorDescription;
    }

    public void setErrorDescription(String errorDescription) {
        this.errorDescription = errorDescription;
    }
}
