package com.sankuai.erp.core.parser.parser.element;

/**
 * logo 标签，按图片标签解析（src 属性或文字内容为图片地址）
 */
public class LogoXmlLabelParser extends ImageXmlLabelParser {

    public LogoXmlLabelParser() {
        super();
        this.labelName = "logo";
    }
}
