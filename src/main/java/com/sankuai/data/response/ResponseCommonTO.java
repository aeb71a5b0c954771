/*
 * General outcome record holding a jobId, an int status, an error code and message, and a success
 * flag; fields are public, and the accessors only copy values in and out.
 */
package com.sankuai.data.response;

public class ResponseCommonTO {
    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getJobId() {
        return jobId;
    }

    public int getStatus() {
        return status;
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

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public String jobId;

    /**
     * status and errCode are separate ints, and both read 0 until set.
     */
    public int status;
    public int errCode;
    public String errMsg;

    public boolean isSuccess;
}
