/*
 * Three states for a driver setting, enabled, disabled or not set, each with a Chinese label
 * returned by getStatus.
 */
package com.sankuai.erp.core.bean;

/**
 * <p>
 * 配置项目状态
 *
 */

public enum DriverConfigItemStatus {

    /**
     * 开启
     */
    ENABLE("开启"),

    /**
     * 关闭
     */
    UN_ENABLE("关闭"),

    /**
     * 未设置
     */
    UN_KNOW("未设置");

    public String status;

    private DriverConfigItemStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
