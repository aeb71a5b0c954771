/*
 * Reports the outcome of adding a printer: a success flag, an error code and message, and the
 * puid. Fields are public with plain accessors and start as false, 0 and null.
 */
package com.sankuai.data.response;

public class ResponseAddPrinterTO {
    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getPuid() {
        return puid;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setErrCode(int errCode) {
        this.errCode = errCode;
    }

    public void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }

    public void setPuid(String puid) {
        this.puid = puid;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public int errCode;
    public String errMsg;
    public String puid;

    public boolean isSuccess;
}
