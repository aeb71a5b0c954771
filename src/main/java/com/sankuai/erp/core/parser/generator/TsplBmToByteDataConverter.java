/*
 * Produces TSPL label bytes from elements drawn into a bitmap. It reuses the parent's forwarding
 * for init, append and destroy. In init it also builds a fresh TSPL converter with the common
 * instruction set, which writes the label setup. toData converts the drawn bitmap to gray and
 * hands it to that converter as one image at the default layout, returning its bytes; init must
 * therefore run before toData.
 */
package com.sankuai.erp.core.parser.generator;

import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.parser.instruction.CommonTsplInstructionSet;
import com.sankuai.erp.core.utils.BitmapUtil;

/**
 * @description: tspl经过图片打点后的编码转换器
 */
public class TsplBmToByteDataConverter extends EscBmToByteDataConverter {
    public TsplDataConverter mTsplDataConverter;

    public TsplBmToByteDataConverter() {
        // No ESC instruction set is passed, because the final encoding goes through the TSPL
        // converter.
        super(null);
    }

    @Override
    public void init(ReceiptInitParameter receiptInitParameter, int totalHeight, int pixel) {
        super.init(receiptInitParameter, totalHeight, pixel);
        // A new TSPL converter on each init gives every label its own stream, so setup commands
        // from an earlier job are not carried over.
        mTsplDataConverter = new TsplDataConverter(new CommonTsplInstructionSet());
        mTsplDataConverter.init(receiptInitParameter, totalHeight, pixel);
        // The parameter is read directly here, so unlike the parent's init this one needs a
        // non-null parameter.
        mGrayType = receiptInitParameter.grayType;
        mThreshold = receiptInitParameter.threshold;
    }

    @Override
    public byte[] toData() {
        IBitmap iBitmap = mBitmapDataConverter.toData();
        if (iBitmap == null) {
            return new byte[0];
        }
        //设置为黑白图
        iBitmap = BitmapUtil.convertToGrayBitmap(mGrayType, mThreshold, iBitmap);
        ReceiptImage image = new ReceiptImage();
        image.bitmap = iBitmap;
        image.imageHeight = iBitmap.getHeight();
        image.imageWidth = iBitmap.getWidth();
        // A new ReceiptLayout supplies the default x and y, placing the whole bitmap at that
        // position.
        mTsplDataConverter.appendBitmap(image, new ReceiptLayout());
        return mTsplDataConverter.toData();
    }
}
