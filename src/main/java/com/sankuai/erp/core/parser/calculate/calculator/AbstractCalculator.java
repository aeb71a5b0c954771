/*
 * Template for element calculators. calculate rejects a null element, delegates to the subclass's
 * calculateElement, then derives the block's size from the returned elements. Only RELATIVE
 * layouts count: their heights are summed, and width runs from the smallest x to the largest right
 * edge. ABSOLUTE elements are returned but never affect the size.
 */
package com.sankuai.erp.core.parser.calculate.calculator;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.CalculateReceiptData;
import com.sankuai.erp.core.bean.LayoutType;
import com.sankuai.erp.core.bean.PrintElement;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.List;

import unnamed.Logger2;
import unnamed.LoggerFactory;

/**
 * 封装了一些基本预处理 PrintReceiptConfig的类
 *
 */

public abstract class AbstractCalculator<T extends CalculateElement, S extends PrintElement> implements Calculator<T, S> {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("AbstractCalculator");

    @Override
    public CalculateReceiptData<T> calculate(S printElement, PrintReceiptParams printReceiptParams) {
        if (printElement == null) {
            LOGGER.error("calculate() -> printElement is null");
            return new CalculateReceiptData<>();
        }
        CalculateReceiptData<T> calculateReceiptData = calculateElement(printElement, printReceiptParams);
        // Null or empty results become a fresh empty data object, so no size is computed from
        // nothing.
        if (calculateReceiptData == null || CollectionsUtil.isEmpty(calculateReceiptData.getElements())) {
            return new CalculateReceiptData<>();
        }
        // 计算 宽度 = 最右边元素 - 最左边元素，高度 = 相对定位元素高度之和
        int height = 0;
        // Sentinels: if no element is RELATIVE, left stays above right, and that case is caught
        // when width is set.
        int left = Integer.MAX_VALUE;
        int right = Integer.MIN_VALUE;

        List<T> elements = calculateReceiptData.getElements();
        for (T calculateElement : elements) {
            ReceiptLayout receiptLayout = calculateElement.receiptLayout;
            // 绝对定位的宽高什么的不用管
            if (receiptLayout.layoutType == LayoutType.RELATIVE) {
                height += receiptLayout.height;
                left = Math.min(left, receiptLayout.x);
                // The right edge adds both margins to x plus measureWidth, while left is the bare
                // x.
                right = Math.max(right, receiptLayout.x + receiptLayout.measureWidth + receiptLayout.marginStart
                        + receiptLayout.marginEnd);
            }
        }
        // Example: x=0 width 100, and x=20 width 50 with margins 5 and 5, give right = max(100,
        // 80) = 100 and left 0, so width 100; with only absolute elements the width is 0.
        calculateReceiptData.setWidth(left > right ? 0 : right - left);
        calculateReceiptData.setHeight(height);

        return calculateReceiptData;
    }

    /**
     * 子类实现各自内部元素的计算逻辑
     *
     * @param printElement      元素
     * @param printReceiptParams 参数
     * @return 真正计算出来的数据
     */
    public abstract CalculateReceiptData<T> calculateElement(S printElement, PrintReceiptParams printReceiptParams);
}
