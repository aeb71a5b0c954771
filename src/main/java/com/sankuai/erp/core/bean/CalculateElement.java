/*
 * Holds one receipt element to be laid out: an id, up to three payloads (text, image and layout)
 * and optional nested child elements. The copy constructor duplicates an element before it is
 * changed.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 计算元素基类
 *
 */
@KeepThis
public class CalculateElement {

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
    public List<CalculateElement> childElements;

    @Override
    public String
    toString() {

        return "CalculateElement{" +
                "elementId='" + elementId + '\'' +
                ", receiptText=" + receiptText +
                ", receiptImage=" + receiptImage +
                ", receiptLayout=" + receiptLayout +
                ", childElements=" + childElements +
                '}';
    }

    /**
     * 拷贝，子元素列表为浅拷贝
     *
     * @param that 拷贝对象
     */
    public CalculateElement(CalculateElement that) {

        // A null that throws NullPointerException here.
        this.elementId = that.elementId;

        // Each payload is rebuilt through its own constructor that takes the source payload, and
        // only when it is present, so a null payload stays null in the copy.
        if (that.receiptText != null) {

            this.receiptText = new ReceiptText(that.receiptText);
        }

        if (that.receiptImage != null) {

            this.receiptImage = new ReceiptImage(that.receiptImage);
        }

        if (that.receiptLayout != null) {

            this.receiptLayout = new ReceiptLayout(that.receiptLayout);
        }

        if (that.childElements != null) {

            // The list is new, so adding or removing children in the copy leaves the source list
            // alone, but both lists hold the same child objects.
            this.childElements = new ArrayList<>(that.childElements);
        }
    }

    /**
     * Needed because declaring the copy constructor removes Java's implicit no-argument
     * constructor.
     */
    public CalculateElement() {

    }

}
