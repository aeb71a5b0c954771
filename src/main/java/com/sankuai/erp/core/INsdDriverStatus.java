/*
 * Single query for whether any network printer is currently disconnected.
 */
package com.sankuai.erp.core;

public interface INsdDriverStatus {

    /**
     * 返回是否有断开的网络打印机
     *
     * @return true--有，false---无
     */
    boolean hasDisconnectedNsdDriver();
}
