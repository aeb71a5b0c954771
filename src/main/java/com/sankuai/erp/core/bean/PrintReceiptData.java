/*
 * Groups what one receipt render needs: the list of elements of type T, the canvas parameters and
 * the canvas initialisation parameters. Each is a public field with matching accessors. No
 * constructor sets them, so all three stay null until assigned.
 */
package com.sankuai.erp.core.bean;

import java.util.List;

/**
 * 打印画布数据
 * elements 元素数据
 * printReceiptParams 打印画布参数
 */
public class PrintReceiptData<T extends PrintElement> {

    /**
     * 元素数据
     */
    public List<T> elements;

    /**
     * 打印画布参数
     */
    public PrintReceiptParams printReceiptParams;

    /**
     * 画布初始化参数
     */
    public ReceiptInitParameter receiptInitParameter;

    public List<T> getElements() {
        return elements;
    }

    public PrintReceiptParams getPrintReceiptParams() {
        return printReceiptParams;
    }

    public ReceiptInitParameter getReceiptInitParameter() {
        return receiptInitParameter;
    }

    /**
     * Stores the caller's list itself, so later edits to that list show through getElements.
     */
    public void setElements(List<T> elements) {
        this.elements = elements;
    }

    public void setPrintReceiptParams(PrintReceiptParams printReceiptParams) {
        this.printReceiptParams = printReceiptParams;
    }

    public void setReceiptInitParameter(ReceiptInitParameter receiptInitParameter) {
        this.receiptInitParameter = receiptInitParameter;
    }
}
