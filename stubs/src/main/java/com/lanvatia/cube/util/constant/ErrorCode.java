// Stand-in for the lanvatia speech-evaluation SDK's com.lanvatia.cube.util.constant.ErrorCode (vendor SDK, not served).
package com.lanvatia.cube.util.constant;

/**
 * Error texts of the SDK; the stand-in has no message table and names the code.
 */
public class ErrorCode {

    public static String getErrorMsg(int code, int language) {
        return "error " + code;
    }
}
