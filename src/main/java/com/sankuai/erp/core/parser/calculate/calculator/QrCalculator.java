/*
 * Renders QR codes instead of loading pictures: both bitmap requests encode the image URL through
 * CodeCreator at the given width with the image's code margin, so fixed and maximum widths are
 * treated the same.
 */
package com.sankuai.erp.core.parser.calculate.calculator;

import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.parser.code.CodeCreator;

public class QrCalculator extends ImageCalculator {


    @Override
    public IBitmap createBitmapWithFixedWidth(ReceiptImage image, int maxWidth) {
        // A null image gives a null bitmap.
        if (image == null) {
            return null;
        }
        return CodeCreator.createQrCode(image.url, maxWidth, image.codeMargin);
    }

    @Override
    public IBitmap createBitmapWithMaxWidth(ReceiptImage image, int maxWidth) {
        if (image == null) {
            return null;
        }
        return CodeCreator.createQrCode(image.url, maxWidth, image.codeMargin);
    }

    /**
     * 计算元素的唯一标识
     *
     * @return id
     */
    @Override
    public String calculateId() {
        return "qr";
    }
}
