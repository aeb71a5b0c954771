/*
 * Parser for flex-item. It parses text like other text tags, plus start and end margins given in
 * characters and converted to pixels.
 */
package com.sankuai.erp.core.parser.parser.element;

import com.sankuai.erp.core.bean.PrintReceiptConfig;
import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.utils.StringUtil;

import org.w3c.dom.Element;

/**
 * flex-item 标签解析器
 * 在文字解析之外，额外解析起止外边距
 */
public class FlexItemXmlLabelParser extends BaseXmlTextLabelParser {
    public static final String MARGIN_START = "margin-start";
    public static final String MARGIN_END = "margin-end";

    public FlexItemXmlLabelParser() {
        super("flex-item");
    }

    @Override
    public ReceiptLayout parseLayout(Element labelElement, PrintReceiptParams printReceiptParams) {
        ReceiptLayout receiptLayout = super.parseLayout(labelElement, printReceiptParams);
        PrintReceiptConfig printReceiptConfig = printReceiptParams.getPrintReceiptConfig();
        // Covers a base parseLayout that returns null, so margins always have a layout to land on.
        if (receiptLayout == null) {
            receiptLayout = new ReceiptLayout();
        }
        // Example: margin-start=2 with 12 px per char gives 24; a missing attribute gives 0.
        receiptLayout.marginStart = StringUtil.safeToInt(labelElement.getAttribute(MARGIN_START), 0) * printReceiptConfig.getCharWidthToPx();
        receiptLayout.marginEnd = StringUtil.safeToInt(labelElement.getAttribute(MARGIN_END), 0) * printReceiptConfig.getCharWidthToPx();
        return receiptLayout;
    }
}
