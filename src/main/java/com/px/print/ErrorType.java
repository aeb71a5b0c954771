package com.px.print;

/**
 * Kind of an ApiException, with the message shown when the exception carries none: a business
 * error reported by the server's reply.
 */
public enum ErrorType {
    BUSINESS("操作失败");

    public final String errorMsg;

    ErrorType(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
