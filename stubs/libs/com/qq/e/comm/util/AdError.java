// Stand-in for the Tencent ad SDK's AdError: the code and message of a failed ad request. The
// stand-in SDK fills no ad, so every request ends with NO_FILL.
package com.qq.e.comm.util;

public class AdError {

    /** Code the stand-in reports for every request: there is no ad to show. */
    public static final int NO_FILL = 1;

    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
