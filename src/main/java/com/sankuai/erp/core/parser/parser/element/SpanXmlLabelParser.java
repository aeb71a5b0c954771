package com.sankuai.erp.core.parser.parser.element;

/**
 * span 行内文本标签
 */
public class SpanXmlLabelParser extends BaseXmlTextLabelParser {

    public SpanXmlLabelParser() {
        super("span");
    }
}
