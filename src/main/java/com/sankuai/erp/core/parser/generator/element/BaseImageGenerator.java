/*
 * Sends an element's image to the converter as a bitmap, together with its layout. Elements with
 * no image, no bitmap, or a bitmap whose width or height is zero or less are skipped. Only
 * elements whose elementId is "img" are converted to gray first, using the image's grayType and
 * threshold, and the result replaces the image's bitmap in place.
 */
package com.sankuai.erp.core.parser.generator.element;

import com.sankuai.erp.core.bean.CalculateElement;
import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.parser.generator.DataConverter;
import com.sankuai.erp.core.utils.BitmapUtil;
import com.sankuai.erp.core.utils.StringUtil;

/**
 * 所有的图片类型进行数据转换
 */
public abstract class BaseImageGenerator implements Generator<CalculateElement> {
    @Override
    public void generate(CalculateElement calculateElement, DataConverter dataConverter) {
        if (calculateElement == null || dataConverter == null) {
            return;
        }
        ReceiptImage receiptImage = calculateElement.receiptImage;
        ReceiptLayout receiptLayout = calculateElement.receiptLayout;
        if (receiptImage == null) {
            return;
        }

        IBitmap bitmap = receiptImage.bitmap;
        if (bitmap == null || bitmap.getWidth() <= 0 || bitmap.getHeight() <= 0) {
            return;
        }

        // The check reads the element's own elementId, not this generator's id, so the id of the
        // generator that handles the element does not decide whether the gray conversion runs.
        if (StringUtil.safeEquals("img", calculateElement.elementId)) {
            receiptImage.bitmap = BitmapUtil.convertToGrayBitmap(receiptImage.grayType, receiptImage.threshold, bitmap);
        }
        dataConverter.appendBitmap(receiptImage, receiptLayout);
    }
}
