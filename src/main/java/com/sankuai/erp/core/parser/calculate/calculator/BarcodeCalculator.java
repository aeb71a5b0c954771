/*
 * Image calculator whose bitmaps are barcodes drawn by CodeCreator. The url field serves as the
 * code content, and height, content display flag, font size and margin come from the ReceiptImage.
 * The two create methods differ only in the width passed.
 */
package com.sankuai.erp.core.parser.calculate.calculator;

import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.parser.code.CodeCreator;

/**
 * 条形码测量
 *
 */
public class BarcodeCalculator extends ImageCalculator {
    @Override
    public IBitmap createBitmapWithFixedWidth(ReceiptImage receiptImage, int userCustomImageWidth) {
        if (receiptImage == null) {
            return null;
        }
        // In the custom-width path, the user's width becomes the barcode's width.
        return CodeCreator.createBarcode(receiptImage.url, userCustomImageWidth, receiptImage.imageHeight,
                receiptImage.displayBarcodeContent, receiptImage.barcodeFontSize, receiptImage.codeMargin);
    }

    @Override
    public IBitmap createBitmapWithMaxWidth(ReceiptImage receiptImage, int maxWidth) {
        if (receiptImage == null) {
            return null;
        }
        // In the default path, the max width is passed as the barcode width.
        return CodeCreator.createBarcode(receiptImage.url, maxWidth, receiptImage.imageHeight,
                receiptImage.displayBarcodeContent, receiptImage.barcodeFontSize, receiptImage.codeMargin);
    }

    @Override
    public String calculateId() {
        // Identifies elements produced by this calculator as "barcode".
        return "barcode";
    }
}
