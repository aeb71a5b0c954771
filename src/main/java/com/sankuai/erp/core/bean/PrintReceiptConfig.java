/*
 * Holds the canvas geometry for rendering a receipt: the canvas width and height in pixels, the
 * font size, the output bitmap width, and the character-length and character-to-pixel values.
 * PrintReceiptParams loads one through PrintReceiptParamsRegistry and reads receiptWidth to
 * compute its scaling. The copy constructor lets a caller change a copy without touching the
 * source object.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

/**
 * 打印Receipt配置信息
 * receiptWidth 画布宽度(单位像素)
 * receiptHeight 画布高度(单位像素)
 * fontSize 画布字号
 * imageWidth 输出位图宽度(单位像素)
 * charWidthToPx 字符宽度转像素单位
 * charWidth 打印的字符显示长度
 */
@KeepThis
public class PrintReceiptConfig {

    /**
     * 画布宽度(单位像素)
     */
    public int receiptWidth;

    /**
     * 画布高度(单位像素)
     */
    public int receiptHeight;

    /**
     * 画布字号
     */
    public int fontSize;

    /**
     * 输出位图宽度(单位像素)
     */
    public int imageWidth;

    /**
     * 字符宽度转像素单位
     */
    public int charWidthToPx;

    /**
     * 打印的当前字符显示长度
     */
    public int charWidth;

    /**
     * The argument order differs from the field order, with charWidth third and before fontSize.
     * Because all six are int, positional arguments must follow this signature exactly.
     */
    public PrintReceiptConfig(int receiptWidth, int receiptHeight, int charWidth, int fontSize, int imageWidth, int charWidthToPx) {
        this.receiptWidth = receiptWidth;
        this.receiptHeight = receiptHeight;
        this.charWidth = charWidth;
        this.fontSize = fontSize;
        this.imageWidth = imageWidth;
        this.charWidthToPx = charWidthToPx;
    }

    public int getCharWidth() {
        return charWidth;
    }

    public int getCharWidthToPx() {
        return charWidthToPx;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public int getReceiptHeight() {
        return receiptHeight;
    }

    public int getReceiptWidth() {
        return receiptWidth;
    }

    public void setCharWidth(int charWidth) {
        this.charWidth = charWidth;
    }

    public void setCharWidthToPx(int charWidthToPx) {
        this.charWidthToPx = charWidthToPx;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setReceiptHeight(int receiptHeight) {
        this.receiptHeight = receiptHeight;
    }

    public void setReceiptWidth(int receiptWidth) {
        this.receiptWidth = receiptWidth;
    }

    /**
     * Copies all six int fields, so the new object shares nothing with config. A null config
     * throws NullPointerException.
     */
    public PrintReceiptConfig(PrintReceiptConfig config) {
        this.receiptWidth = config.receiptWidth;
        this.fontSize = config.fontSize;
        this.receiptHeight = config.receiptHeight;
        this.imageWidth = config.imageWidth;
        this.charWidthToPx = config.charWidthToPx;
        this.charWidth = config.charWidth;
    }
}
