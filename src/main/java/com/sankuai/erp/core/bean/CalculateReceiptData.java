/*
 * Carries the elements of one receipt together with its laid-out width and height and its initial
 * parameters. The element type is bounded to CalculateElement and its subclasses, and elements are
 * appended in batches through addElements or replaced as a whole through setElements.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 需要经过指令计算的原始数据，元素只能放CalculateElement的派生类
 *
 */
@KeepThis
public class CalculateReceiptData<T extends CalculateElement> {

    /**
     * 参与小票排版与计算的元素集合
     */
    public List<T> elements;

    /**
     * 编排完成的小票总高度
     */
    public int height;

    /**
     * 编排完成的小票总宽度
     */
    public int width;

    /**
     * 初始化参数
     */
    public ReceiptInitParameter initParameter;

    /**
     * 增加元素
     *
     * @param list 元素list
     */
    public void addElements(List<T> list) {

        // A null batch is ignored and leaves elements untouched, even when elements is still null.
        if (list == null) {
            return;
        }

        //init elements
        if (this.elements == null) {

            // Created lazily, so even an empty non-null batch turns a null elements into an empty
            // list.
            this.elements = new ArrayList<>();
        }

        this.elements.addAll(list);
    }

    public List<T> getElements() {

        return this.elements;
    }

    public int getHeight() {

        return this.height;
    }

    public ReceiptInitParameter getInitParameter() {

        return this.initParameter;
    }

    public int getWidth() {

        return this.width;
    }

    public void setElements(List<T> elements) {

        // Stores the caller's list itself, so later addElements calls append into that same list.
        this.elements = elements;
    }

    public void setHeight(int height) {

        this.height = height;
    }

    public void setInitParameter(ReceiptInitParameter initParameter) {

        this.initParameter = initParameter;
    }

    public void setWidth(int width) {

        this.width = width;
    }
}
