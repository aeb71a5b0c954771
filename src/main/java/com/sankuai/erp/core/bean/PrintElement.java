package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

import java.util.List;

/**
 * <p>
 * 由小票XML解析出的打印元素，计算后得到{@link CalculateElement}
 *
 */
@KeepThis
public class PrintElement {

    /**
     * 元素ID，即解析它的标签名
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
     * 子元素，不为空说明有嵌套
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
