/*
 * Base for container tags. parseImage and parseText always return null, so a group element carries
 * only layout and children. parseChild stays abstract for subclasses, which may also extend
 * parseLayout.
 */
package com.sankuai.erp.core.parser.parser.element;

import com.sankuai.erp.core.bean.PrintReceiptParams;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.bean.ReceiptText;

import org.w3c.dom.Element;

/**
 * 组合label解析抽象类
 * 不解析图片与文字，只由子类处理布局与子节点
 */
public abstract class BaseGroupXmlLabelParser extends BaseXmlLabelParser{

    public BaseGroupXmlLabelParser(String labelName) {
        super(labelName);
    }

    @Override
    public ReceiptImage parseImage(Element labelElement, PrintReceiptParams printReceiptParams) {
        // 不解析图片
        return null;
    }

    @Override
    public ReceiptText parseText(Element labelElement, PrintReceiptParams printReceiptParams) {
        // 不解析文字
        return null;
    }
}
