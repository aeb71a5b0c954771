package com.sankuai.erp.core.parser.parser.element;

/**
 * hex 标签，按普通文本解析
 */
public class HexXmlLabelParser extends BaseXmlTextLabelParser {

    public HexXmlLabelParser() {
        super("hex");
    }
}
