/*
 * Lists printer states, each with a unique integer code from -1 to 13 and a Chinese description,
 * and looks states up by code.
 */
package com.sankuai.erp.core.bean;

/**
 * <p>
 * 打印机状态
 *
 */

public enum DriverStatus {
    /**
     * 初始状态，
     */
    INIT(-1, "初始状态"),

    /**
     * 断开连接
     */
    DISCONNECT(0, "断开连接"),


    /**
     * 连接中
     */
    CONNECTING(1, "正在连接"),


    /**
     * 连接成功
     */
    CONNECTED(2, "连接成功"),

    /**
     * 缺纸状态
     */
    MISS_PAPER(3, "缺纸状态"),

    /**
     * 切刀故障
     */
    CUT_ERROR(4, "切刀故障"),

    /**
     * 钱箱故障
     */
    BOX_ERROR(5, "钱箱故障"),

    /**
     * 可恢复状态
     */
    RECOVERABLE_ERROR(6, "可恢复错误"),


    /**
     * 不可恢复状态
     */
    FATAL_ERROR(7, "不可恢复错误"),

    /**
     * 正常工作状态
     */
    OK(8, "工作状态"),


    /**
     * 没有目标权限
     */
    PERMISSION(9, "没有权限"),


    /**
     * 打印机脱机状态
     */
    OFFLINE(10, "脱机状态"),

    /**
     * 打印机开盖状态
     */
    OPEN_BOX(11, "开盖状态"),

    /**
     * 打印机不存在
     */
    NOT_EXIST(12, "打印机不存在"),

    /**
     * 打印机蓝牙关闭
     */
    BLUETOOTH_OFF(13, "蓝牙设备关闭");

    public int code;

    public String status;

    private DriverStatus(int code, String state) {
        this.code = code;
        this.status = state;
    }

    public int getCode() {
        return code;
    }

    public String getStatus() {
        return status;
    }

    public static DriverStatus fromCode(int state) {
        // Searches the constants in declaration order for an equal code; fromCode(2) gives
        // CONNECTED and fromCode(-1) gives INIT.
        for (DriverStatus driverState : values()) {
            if (driverState.code == state) {
                return driverState;
            }
        }

        // Any code outside -1 to 13, such as 99, gives NOT_EXIST rather than null, so callers
        // cannot tell an unknown code from code 12.
        return NOT_EXIST;
    }
}
