/*
 * Holds a list of USB device strings together with a success flag, an error message and an error
 * code, the same outcome fields that the response classes use.
 */
package com.sankuai.data.request;

import java.util.List;

public class RequestUsbDevicesTO {

    public int getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public List<String> getUsbDevices() {
        return usbDevices;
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

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setUsbDevices(List<String> usbDevices) {
        this.usbDevices = usbDevices;
    }

    /**
     * The list is stored and returned as the same reference, and it is null until setUsbDevices is
     * called.
     */
    public List<String> usbDevices;
    public boolean isSuccess;
    public String errMsg;
    public int errCode;
}
