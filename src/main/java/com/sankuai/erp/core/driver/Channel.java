package com.sankuai.erp.core.driver;

import com.sankuai.erp.core.bean.DriverHardWareInfo;
import com.sankuai.erp.core.bean.DriverStatus;

/**
 * 打印通道
 *
 */
public interface Channel {

    /**
     * 打开通道，连接代表打开成功
     */
    void connect(OnConnectListener listener);

    /**
     * 获取当前打印机运行状态
     */
    DriverStatus monitor();

    /**
     * 释放链接和资源
     */
    void release();

    /**
     * 查询打印机驱动硬件信息
     */
    DriverHardWareInfo queryDriverHardWareInfo();

    /**
     * 连接打印机回调
     */
    interface OnConnectListener {
        /**
         * 连接打印机结果
         */
        void onConnect(boolean isConnected);
    }
}
