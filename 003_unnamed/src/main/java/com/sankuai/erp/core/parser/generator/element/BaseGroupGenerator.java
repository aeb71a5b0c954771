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
    /**
     * Each child with both text and layout is appended as text. A null element, a null converter
     * or an empty child list produces nothing.
     */
    @Override
    public void generate(CalculateElement calculateElement, DataConverter dataConverter) {
        if (calculateElement == null || dataConverter == null) {
            return;
        }

        List<CalculateElement> calculateElements = calculateElement.childElements;
        if (CollectionsUtil.isEmpty(calculateElements)) {
            return;
        }

        for (int i = 0; i < calculateElements.size(); i++) {
            CalculateElement tempElement = calculateElements.get(i);
            ReceiptText receiptText = tempElement.receiptText;
            ReceiptLayout receiptLayout = tempElement.receiptLayout;
            // isLast is checked against the full list, so if the last child is skipped here, no
            // child ends the line.
            if (receiptLayout == null || receiptText == null) {
                continue;
            }

            // 只有最后一个子元素换行
            receiptLayout.feedLine = CollectionsUtil.isLast(calculateElements, i);

            // The feedLine flag is written into the child's own layout before appending.
            dataConverter.appendText(receiptText, receiptLayout);
        }
    }
}
