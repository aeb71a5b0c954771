/*
 * Two connection states, connected or not, each carrying a Chinese description returned by
 * getStatus.
 */
package com.sankuai.erp.core.bean;

/**
 * <p>
 * 打印机连接状态
 *
 */
public enum ConnectStatus {
    /**
     * 已连接
     */
    CONNECT("已连接"),
    /**
     * 未连接
     */
    NO_CONNECT("未连接");

    /**
     * 连接状态描述
     */
    public String status;


    ConnectStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

}
