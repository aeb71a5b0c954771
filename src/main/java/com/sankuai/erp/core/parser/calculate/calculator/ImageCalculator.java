/*
 * Loads receipt images for BaseImageCalculator from the image URL through ImageUtils, under the id
 * "img"; fixed-width and max-width requests go to the matching ImageUtils loaders.
 */
package com.sankuai.erp.core.parser.calculate.calculator;

import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.utils.ImageUtils;

public class ImageCalculator extends BaseImageCalculator {

    @Override
    public IBitmap createBitmapWithFixedWidth(ReceiptImage image, int maxWidth) {
        // A null image gives a null bitmap without loading anything.
        if (image == null) {
            return null;
        }
        return ImageUtils.loadImageWithFixedWidth(image.url, maxWidth);
    }

    @Override
    public IBitmap createBitmapWithMaxWidth(ReceiptImage image, int maxWidth) {
        if (image == null) {
            return null;
        }
        return ImageUtils.loadImageWithMaxWidth(image.url, maxWidth);
    }

    /**
     * 计算元素的唯一标识
     *
     * @return id
     */
    @Override
    public String calculateId() {
        return "img";
    }
}
