/*
 * Checked API exception built fluently: builder() and its overloads create one, and the errorCode,
 * errorMsg and errorType setters return the same instance for chaining. Without setters it is a
 * BUSINESS error with code -1 and no message.
 */
package com.px.print;

import unnamed.TextUtils2;

public class ApiException extends Exception {

    public ErrorType errorType = ErrorType.BUSINESS;

    public int errorCode = -1;

    public String errorMsg;

    public ApiException() {
    }

    public static ApiException builder() {
        return new ApiException();
    }

    public ApiException errorCode(int errorCode) {
        this.errorCode = errorCode;
        return this;
    }

    public ApiException errorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }

    public ApiException errorType(ErrorType errorType) {
        this.errorType = errorType;
        return this;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Passes an empty fallback, so a missing errorMsg resolves to the error type's default
     * message.
     */
    public String getErrorMsg() {
        return getErrorMsg("");
    }

    public ErrorType getErrorType() {
        return errorType;
    }

    @Override
    public String toString() {
        return "ApiException{" +
                "errorType=" + errorType +
                ", errorCode=" + errorCode +
                ", errorMsg='" + errorMsg + '\'' +
                '}';
    }

    /**
     * errorMsg stays null, so getErrorMsg ignores the cause's message and falls back to the error
     * type's message.
     */
    public static ApiException builder(Throwable e) {
        return new ApiException(e);
    }


    /**
     * Picks the first non-empty of errorMsg, s and errorType.getErrorMsg(); e.g. errorMsg null and
     * s "timeout" gives "timeout".
     */
    public String getErrorMsg(String s) {
        return !TextUtils2.isNullOrEmpty(errorMsg) ? errorMsg : !TextUtils2.isNullOrEmpty(s) ? s :  errorType.getErrorMsg();
    }

    public static ApiException builder(int errorCode, String errorMsg) {
        ApiException apiException = new ApiException();
        apiException.errorCode = errorCode;
        apiException.errorMsg = errorMsg;
        return apiException;
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

    public static ApiException builder(int errorCode)
    {
        ApiException apiException = new ApiException();
        apiException.errorCode = errorCode;
        return apiException;
    }
}
