package com.sankuai.erp.core.parser.parser.element;

/**
 * div 块级文本标签
 */
public class DivXmlLabelParser extends BaseXmlTextLabelParser {

    public DivXmlLabelParser() {
        super("div");
    }
}
