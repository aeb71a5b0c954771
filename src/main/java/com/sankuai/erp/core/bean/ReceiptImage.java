/*
 * Carries one image or barcode element of a receipt as public fields with no checks. The fields
 * hold its source (a bitmap, url or mapping id), size, margins, barcode bar widths and font size,
 * threshold, alignment and gray type. Besides an empty constructor, a copy constructor duplicates
 * another instance field by field, and toString prints everything for logs.
 */
package com.sankuai.erp.core.bean;

import com.sankuai.erp.core.utils.KeepThis;

@KeepThis
public class ReceiptImage {
    /**
     * bitmap
     */
    public IBitmap bitmap;
    /**
     * url
     */
    public String url;
    /**
     * mappingId
     */
    public String mappingId;
    /**
     * imageWidth
     */
    public int imageWidth;
    /**
     * imageHeight
     */
    public int imageHeight;
    /**
     * margin
     */
    public int margin;
    /**
     * codeMargin
     */
    public int codeMargin;
    /**
     * barcodeNarrowWidth
     */
    public int barcodeNarrowWidth;
    /**
     * barcodeWideWidth
     */
    public int barcodeWideWidth;
    /**
     * barcodeFontSize
     */
    public int barcodeFontSize;
    /**
     * threshold
     */
    public int threshold;
    /**
     * displayBarcodeContent
     */
    public boolean displayBarcodeContent;
    /**
     * align
     */
    public Align align;
    /**
     * grayType
     */
    public GrayType grayType;



    /**
     * Leaves every int at 0, the boolean false and every reference null, so callers fill the
     * fields afterwards.
     */
    public ReceiptImage() {

    }

    /**
     * toString
     *
     * @return toString
     */
    @Override
    public String toString() {
        // Prints the bitmap last, through its own toString.
        return "ReceiptImage{" +
                "url='" + url + '\'' +
                ", mappingId='" + mappingId + '\'' +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", margin=" + margin +
                ", codeMargin=" + codeMargin +
                ", barcodeNarrowWidth=" + barcodeNarrowWidth +
                ", barcodeWideWidth=" + barcodeWideWidth +
                ", barcodeFontSize=" + barcodeFontSize +
                ", threshold=" + threshold +
                ", displayBarcodeContent=" + displayBarcodeContent +
                ", align=" + align +
                ", grayType=" + grayType +
                ", bitmap=" + bitmap +
                '}';
    }

    /**
     * A null src throws NullPointerException on the first read. Every field is copied by
     * assignment, so the copy shares the same IBitmap object as src rather than getting its own.
     * Changing that bitmap through one instance shows in the other.
     */
    public ReceiptImage(ReceiptImage src) {
        this.url = src.url;
        this.imageWidth = src.imageWidth;
        this.imageHeight = src.imageHeight;
        this.margin = src.margin;
        this.codeMargin = src.codeMargin;
        this.barcodeNarrowWidth = src.barcodeNarrowWidth;
        this.barcodeWideWidth = src.barcodeWideWidth;
        this.displayBarcodeContent = src.displayBarcodeContent;
        this.align = src.align;
        this.barcodeFontSize = src.barcodeFontSize;
        this.bitmap = src.bitmap;
        this.grayType = src.grayType;
        this.threshold = src.threshold;
        this.mappingId = src.mappingId;
    }
}
