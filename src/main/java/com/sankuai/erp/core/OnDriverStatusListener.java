package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.DriverStatus;

/**
 * 打印机状态监听
 */
public interface OnDriverStatusListener {

    /**
     * 打印机状态变化通知
     *
     * @param puid   打印机标识
     * @param status 打印机状态
     */
    void onStatusChange(String puid, DriverStatus status);
}
