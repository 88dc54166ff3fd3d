/*
 * Holds an error type and message, both fixed at construction. The four constants are type names
 * that callers can compare with getErrorType using equals.
 */
package com.xinstall.model;

public class XAppError {
    public static final String INIT_FAIL = "INIT_FAIL";
    public static final String REQUEST_FAIL = "REQUEST_FAIL";
    public static final String NO_LINK = "NO_LINK";
    public static final String NOT_MATCH = "NOT_MATCH";

    private final String errorType;
    private final String errorMsg;

    public XAppError(String errorType, String errorMsg) {
        this.errorType = errorType;
        this.errorMsg = errorMsg;
    }

    public String getErrorType() {
        return errorType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        // Type REQUEST_FAIL with message "timeout" prints as XAppError{REQUEST_FAIL: timeout}.
        return "XAppError{" + errorType + ": " + errorMsg + "}";
    }
}
