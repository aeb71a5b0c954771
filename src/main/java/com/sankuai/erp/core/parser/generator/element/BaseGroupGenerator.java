/*
 * Writes a composite element's children to the converter as one printed line. Each child that has
 * both text and layout is appended in list order, and only the last such child gets its layout's
 * feedLine set to true, so the line ends exactly once. Children missing text or layout are skipped
 * and get no feedLine change. Nothing is written when the element or converter is null or the
 * child list is empty. Child layouts are modified in place, so any feedLine value set earlier is
 * overwritten.
 */
package com.sankuai.erp.core.parser.generator.element;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.parser.generator.DataConverter;
import com.sankuai.erp.core.utils.CollectionsUtil;

import java.util.List;

/**
 * 包含子节点的转换
 */
public abstract class BaseGroupGenerator implements Generator<CalculateElement> {
    @Override
    public void generate(CalculateElement calculateElement, DataConverter dataConverter) {
        if (calculateElement == null || dataConverter == null) {
            return;
        }

        List<CalculateElement> calculateElements = calculateElement.childElements;
        if (CollectionsUtil.isEmpty(calculateElements)) {
            return;
        }

        // A value of -1 means no child has both text and layout, and then the loop below appends
        // nothing. The backward scan over children [ok, ok, no text] stops at index 1, so the
        // second child ends the line.
        int lastIndex = -1;
        for (int j = calculateElements.size() - 1; j >= 0; j--) {
            CalculateElement lastElement = calculateElements.get(j);
            if (lastElement.receiptLayout != null && lastElement.receiptText != null) {
                lastIndex = j;
                break;
            }
        }

        for (int i = 0; i < calculateElements.size(); i++) {
            CalculateElement tempElement = calculateElements.get(i);
            ReceiptText receiptText = tempElement.receiptText;
            ReceiptLayout receiptLayout = tempElement.receiptLayout;
            // lastIndex is the last child with both text and layout, so skipped children do not
            // prevent the line from ending.
            if (receiptLayout == null || receiptText == null) {
                continue;
            }

            // 只有最后一个子元素换行
            receiptLayout.feedLine = i == lastIndex;

            dataConverter.appendText(receiptText, receiptLayout);
        }
    }
}
