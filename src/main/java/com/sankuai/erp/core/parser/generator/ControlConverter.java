package com.sankuai.erp.core.parser.generator;

import com.sankuai.erp.core.bean.PrintJobWrapper;

/**
 * The pre control is written before the body data and the after control follows it.
 */
public interface ControlConverter<T> {

    /**
     * 构建打印前指令数组
     *
     * @param printJobWrapper 打印参数
     * @return 指令信息
     */
    T buildPreControl(PrintJobWrapper printJobWrapper);

    /**
     * 构建打印后指令数组
     *
     * @param printJobWrapper 打印参数
     * @return 指令信息
     */
    T buildAfterControl(PrintJobWrapper printJobWrapper);

}
