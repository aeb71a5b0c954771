package com.sankuai.erp.core.parser.parser.element;

/**
 * text 文本标签
 */
public class TextXmlLabelParser extends BaseXmlTextLabelParser {

    public TextXmlLabelParser() {
        super("text");
    }
}
