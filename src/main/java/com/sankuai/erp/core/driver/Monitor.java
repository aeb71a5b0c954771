package com.sankuai.erp.core.driver;

/**
 * 打印机状态监控：连接成功后启动，驱动释放时停止
 */
public interface Monitor {

    void start();

    void release();
}
