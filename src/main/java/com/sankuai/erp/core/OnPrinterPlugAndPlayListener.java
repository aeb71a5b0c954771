package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.SearchPrintTO;

/**
 * 打印机即插即用（USB插入）监听
 */
public interface OnPrinterPlugAndPlayListener {

    void onPlugAndPlay(SearchPrintTO printer);
}
