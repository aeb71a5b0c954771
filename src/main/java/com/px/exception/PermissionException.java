/*
 * Unchecked exception that carries an integer error code, exposed through getErrCode.
 */
package com.px.exception;

public class PermissionException extends RuntimeException{
    public final int errCode;
    public PermissionException(int code, int errCode) {
        this.errCode = errCode;
    }
    public int getErrCode() {
        return errCode;
    }
}
