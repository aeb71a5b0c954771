package com.sankuai.erp.print.driver.bluetooth;

import android.text.TextUtils;

/**
 * 蓝牙异常
 */
public class BluetoothException extends Exception {

    public Exception exception;
    /**
     * 异常编码
     */
    public final BluetoothErrorCode code;

    /**
     * 蓝牙异常构造函数
     *
     * @param code 异常编码
     */
    public BluetoothException(BluetoothErrorCode code) {
        this.code = code;
    }

    /**
     * 获取异常编码
     *
     * @return 异常编码
     */
    public int getCode() {
        return code.getCode();
    }

    /**
     * 获取异常信息
     *
     * @return 异常信息
     */
    @Override
    public String getMessage() {
        // A wrapped exception's message takes priority only when it is non-empty. A wrapped
        // exception with a null or "" message falls back to the enum's message.
        if (exception != null && !TextUtils.isEmpty(exception.getMessage())) {
            return exception.getMessage();
        }
        return code.getMessage();
    }

    /**
     * 蓝牙异常
     *
     * @param code         蓝牙错误码
     * @param exception    异常信息
     */
    public BluetoothException(BluetoothErrorCode code, Exception exception) {
        // The wrapped exception is kept only in this field and is not passed to super, so
        // getCause() returns null.
        this.code = code;
        this.exception = exception;
    }
}
