package com.sankuai.erp.core;

import com.sankuai.erp.core.bean.SearchPrintTO;

/**
 * 打印机搜索监听
 */
public interface OnPrinterSearchListener {

    /**
     * 搜索到一台打印机
     */
    void onSearch(SearchPrintTO printer);

    /**
     * 本次搜索结束
     */
    void onFinish();
}
