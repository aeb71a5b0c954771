/*
 * Receipt image records in printReceiptImage, with a query for every image of one receipt type and
 * width.
 */
package com.px.print.dao;

import com.px.print.domain.ReceiptImage;

import java.util.ArrayList;
import java.util.List;

import unnamed.ModuleRegistry;

public class ReceiptImageDao extends BaseDao<ReceiptImage> {

    public ReceiptImageDao(ModuleRegistry moduleRegistry) {
        super.init("print-receipt", moduleRegistry,"printReceiptImage", ReceiptImage.READER);
    }

    public List<ReceiptImage> query(int receiptType, int width) {
        List<ReceiptImage> result = new ArrayList<>();
        // Reads db.listAll directly rather than the base listAll, so the records are not re-parsed
        // through the reader.
        ReceiptImage[] items = db.listAll();
        for (ReceiptImage image : items) {
            if (image.getReceiptType() == receiptType && image.getWidth() == width) {
                result.add(image);
            }
        }
        return result;
    }
}
