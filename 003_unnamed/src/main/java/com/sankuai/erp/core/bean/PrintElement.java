package com.sankuai.erp.core.bean;

import java.util.List;

/**
 * <p>
 * 打印元素: 小票模板解析后交给计算器的结构化元素
 *
 */
public class PrintElement {

    /**
     * 元素ID
     */
    public String elementId;

    /**
     * 文本类型的小票元素数据
     */
    public ReceiptText receiptText;

    /**
     * 图片类型的小票元素数据
     */
    public ReceiptImage receiptImage;

    /**
     * 布局类型的小票元素数据
     */
    public ReceiptLayout receiptLayout;

    /**
     * 子小票元素，子小票元素不为空说明有图片或者布局的嵌套
     */
    public List<PrintElement> childElements;

    @Override
    public String toString() {

        return "PrintElement{" +
                "elementId='" + elementId + '\'' +
                ", receiptText=" + receiptText +
                ", receiptImage=" + receiptImage +
                ", receiptLayout=" + receiptLayout +
                ", childElements=" + childElements +
                '}';
    }
}
