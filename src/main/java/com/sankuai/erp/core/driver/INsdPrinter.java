/*
 * Contract for a network printer to receive a terminal id and port when its address changes, and
 * to report its current address.
 */
package com.sankuai.erp.core.driver;

public interface INsdPrinter {

    /**
     * 当网络打印机自动重连场景发生IP变化时，需要通知打印输出变更后的IP信息
     *
     * @param port 端口
     */
    void onAddressChange(String terminalId, int port);

    String getAddress();
}
