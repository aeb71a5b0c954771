package com.sankuai.erp.core.parser.plugin;

import com.sankuai.erp.core.bean.PrintReceiptParams;

/**
 * Plugins change tData in place and may throw any Exception.
 */
public interface ConverterPlugin<T> {

    /**
     * 执行插件
     *
     * @param tData 待处理的小票数据
     * @param printReceiptParams 打印参数
     * @throws Exception 异常信息
     */
    void apply(T tData, PrintReceiptParams printReceiptParams) throws Exception;
}
