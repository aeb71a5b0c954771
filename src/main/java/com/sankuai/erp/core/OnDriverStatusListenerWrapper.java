package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.DriverStatus;

/**
 * 驱动状态上报包装接口
 */
public interface OnDriverStatusListenerWrapper extends OnDriverStatusListener {

    /**
     * 打印机状态变化回调事件
     *
     * @param puid   打印机 puid
     * @param status 打印机状态
     */
    void onStatus(String puid, DriverStatus status);
}
