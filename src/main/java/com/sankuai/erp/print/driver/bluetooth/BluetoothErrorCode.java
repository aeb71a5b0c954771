/*
 * Enumerates the kinds of Bluetooth failure, each paired with a fixed integer code from 0 to 8 and
 * a Chinese message. BluetoothException holds one of these constants and falls back to its message
 * when no wrapped exception supplies a non-empty one.
 */
package com.sankuai.erp.print.driver.bluetooth;

/**
 * 蓝牙异常类型
 */
public enum BluetoothErrorCode {

    /**
     * 系统异常
     */
    SYSTEM_ERROR(0, "系统异常"),
    /**
     * 蓝牙context异常
     */
    BLUETOOTH_CONTEXT_NULL(1, "Context异常"),
    /**
     * 设备没有蓝牙
     */
    BLUETOOTH_NULL(2, "设备没有蓝牙"),
    /**
     * 蓝牙未打开
     */
    BLUETOOTH_CLOSE(3, "蓝牙未开启"),
    /**
     * 蓝牙未授权
     */
    BLUETOOTH_UNAUTHORIZED(4, "蓝牙未授权"),

    /**
     * 位置信息未授权
     */
    ACCESS_COARSE_LOCATION_UNAUTHORIZED(5, "位置未授权"),

    /**
     * 蓝牙地址不合法
     */
    BLUETOOTH_ADDRESS_ILLEGAL(6, "蓝牙地址不合法"),
    /**
     * 蓝牙绑定失败
     */
    BLUETOOTH_BOUND_ERROR(7, "蓝牙绑定失败"),

    /**
     * This is the last constant, with code 8; each code is unique across the enum.
     */
    BLUETOOTH_SCANING(8, "蓝牙扫描中");

    /**
     * 错误编码
     */
    public int code;

    /**
     * 错误信息
     */
    public String message;

    /**
     * Stores the code and message given in each constant's declaration.
     */
    BluetoothErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * 获取异常编码
     *
     * @return 错误编码
     */
    public int getCode() {
        return code;
    }

    /**
     * 获取异常信息
     *
     * @return 错误信息
     */
    public String getMessage() {
        return message;
    }

}
