/*
 * Unchecked exception that carries either a numeric error code with an optional message, or a set
 * of response-message arguments. When the arguments are used, the error code is 0.
 */
package com.px.exception;

/**
 * Px-Exception
 */
public class PxException extends RuntimeException{
    public final int errCode;
    public String errMsg = null;
    public Object[] responseMessage;

    public PxException(int errCode) {
        this.errCode = errCode;
    }

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public Object[] getResponseMessage() {
        return responseMessage;
    }

    /**
     * Returns this so the call can be chained, as in throw new PxException(5).setErrMsg(text).
     */
    public PxException setErrMsg(String errMsg) {
        this.errMsg = errMsg;
        return this;
    }
    /**
     * A single int argument picks the int constructor instead, because Java prefers non-varargs
     * overloads.
     */
    public PxException(Object... responseMessage) {
        this.errCode = 0;
        this.responseMessage = responseMessage;
    }

}
