/*
 * Passes an element's text and layout straight to the converter's appendText. It does nothing when
 * the element or converter is null, or when the text or the layout is missing. Subclasses only
 * supply the id.
 */
package com.sankuai.erp.core.parser.generator.element;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.parser.generator.DataConverter;

public abstract class BaseTextGenerator implements Generator<CalculateElement> {
    @Override
    public void generate(CalculateElement calculateElement, DataConverter dataConverter) {
        if (calculateElement == null || dataConverter == null) {
            return;
        }
        ReceiptText receiptText = calculateElement.receiptText;
        ReceiptLayout receiptLayout = calculateElement.receiptLayout;
        if (receiptText == null || receiptLayout == null) {
            return;
        }
        dataConverter.appendText(receiptText, receiptLayout);
    }
}
