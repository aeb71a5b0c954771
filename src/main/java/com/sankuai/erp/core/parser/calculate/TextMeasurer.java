package com.sankuai.erp.core.parser.calculate;

import com.sankuai.erp.core.bean.PrintFont;
import com.sankuai.erp.core.bean.PrintMeasurementData;

/**
 * 计算 ReceiptText 的文本测量接口
 * 外部实现测量方式
 *
 */
public interface TextMeasurer {

    /**
     * @param content:   待测文本内容
     * @param printFont: 文本 Font
     * @return 文本的测量信息
     */
    PrintMeasurementData measureText(String content, PrintFont printFont);

}
