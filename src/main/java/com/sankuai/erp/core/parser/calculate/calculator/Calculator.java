/*
 * Contract for per-element calculators: calculate turns a print element and job params into
 * calculated data, and calculateId names the element kind produced.
 */
package com.sankuai.erp.core.parser.calculate.calculator;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintReceiptParams;

/**
 * 每个element 计算前状态的合并与拆分
 *
 */
public interface Calculator<T extends CalculateElement, S extends PrintElement> {
    CalculateReceiptData<T> calculate(final S printElement, final PrintReceiptParams printReceiptParams);

    String calculateId();
}
