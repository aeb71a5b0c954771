package com.sankuai.erp.core.nsd;

/**
 * 局域网内发现小票机监听器
 */
public interface NsdPrinterListener {

    /**
     * 添加小票机回调
     *
     * @param printInfo 打印信息
     */
    void onPrinterFound(NsdPrintInfo printInfo);

    /**
     * 删除小票机回调
     *
     * @param puid puid
     */
    void onPrinterLost(String puid);


}
