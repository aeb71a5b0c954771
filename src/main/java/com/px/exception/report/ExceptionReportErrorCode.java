/*
 * Holds the numeric error codes for exception reports; the only one at present is 500.
 */
package com.px.exception.report;

/**
 * Px-AlarmErrorCode
 */
public enum ExceptionReportErrorCode {

    CODE_500(500);

    /**
     * This is a boxed Integer, so compare it with equals rather than ==.
     */
    public Integer code;

    ExceptionReportErrorCode(Integer code){
        this.code = code;
    }

    public Integer getCode() {
        return code;
    }
}
