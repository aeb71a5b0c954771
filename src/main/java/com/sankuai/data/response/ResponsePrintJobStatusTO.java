/*
 * Reports a print job's status: jobId, an int status, an error code, a success flag and a text
 * field. Fields start as null, 0 or false.
 */
package com.sankuai.data.response;

public class ResponsePrintJobStatusTO {

    public int getErrCode() {
        return errCode;
    }

    public String getJobId() {
        return jobId;
    }

    public String getMsg() {
        return msg;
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

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public int status;
    public int errCode;
    /**
     * The text field is named msg here, with getMsg and setMsg, unlike the errMsg used by the
     * other outcome classes.
     */
    public String msg;
    public String jobId;

    public boolean isSuccess;
}
