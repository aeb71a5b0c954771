package com.sankuai.erp.core.parser.parser.element;

/**
 * padded 占位标签，按普通文本解析
 */
public class PaddedXmlLabelParser extends BaseXmlTextLabelParser {

    public PaddedXmlLabelParser() {
        super("padded");
    }
}
