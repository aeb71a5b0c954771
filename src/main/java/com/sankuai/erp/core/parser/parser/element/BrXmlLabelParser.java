package com.sankuai.erp.core.parser.parser.element;

/**
 * br 换行标签
 */
public class BrXmlLabelParser extends BaseXmlTextLabelParser {

    public BrXmlLabelParser() {
        super("br");
    }
}
