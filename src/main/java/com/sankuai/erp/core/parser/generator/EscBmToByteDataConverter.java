/*
 * Produces ESC printer bytes by drawing every element into a bitmap first and then encoding that
 * bitmap. The init, append and destroy calls are all forwarded to a bitmap converter obtained at
 * construction, and init also keeps the gray mode and threshold from the receipt parameters.
 * toData takes the finished bitmap, converts it to gray with those settings and encodes it with
 * the instruction set. It returns an empty array when either bitmap step yields null.
 */
package com.sankuai.erp.core.parser.generator;

import com.sankuai.erp.core.BitmapConverter;
import com.sankuai.erp.core.bean.GrayType;
import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.parser.instruction.EscInstructionSet;
import com.sankuai.erp.core.utils.BitmapUtil;

public class EscBmToByteDataConverter implements DataConverter<byte[]> {

    public final EscInstructionSet mInstructionSet;

    public final BitmapDataConverter mBitmapDataConverter;

    /**
     * Gray mode and threshold used by toData; init sets them only when it gets a non-null
     * parameter.
     */
    public GrayType mGrayType;

    public int mThreshold;

    public EscBmToByteDataConverter(EscInstructionSet instructionSet) {
        mInstructionSet = instructionSet;
        mBitmapDataConverter = BitmapConverter.createBitmapConverter();

    }

    @Override
    public void init(ReceiptInitParameter receiptInitParameter, int totalHeight, int pixel) {
        checkArgs();
        mBitmapDataConverter.init(receiptInitParameter, totalHeight, pixel);
        if (receiptInitParameter != null) {
            mGrayType = receiptInitParameter.grayType;
            mThreshold = receiptInitParameter.threshold;
        }
    }

    @Override
    public void appendBitmap(ReceiptImage image, ReceiptLayout layout) {
        checkArgs();
        mBitmapDataConverter.appendBitmap(image, layout);
    }

    @Override
    public void appendText(ReceiptText receiptText, ReceiptLayout layout) {
        checkArgs();
        mBitmapDataConverter.appendText(receiptText, layout);
    }

    @Override
    public byte[] toData() {
        checkArgs();
        IBitmap iBitmap = mBitmapDataConverter.toData();
        if (iBitmap == null) {
            return new byte[0];
        }
        //灰度转换
        iBitmap = BitmapUtil.convertToGrayBitmap(mGrayType, mThreshold, iBitmap);
        if (iBitmap == null) {
            return new byte[0];
        }
        // The width passed is the gray bitmap's own width, so the encoded image spans the whole
        // drawn bitmap.
        return BitmapUtil.imageToEscInstruction(iBitmap, mInstructionSet, iBitmap.getWidth());
    }

    @Override
    public void destroy() {
        checkArgs();
        mBitmapDataConverter.destroy();
    }

    /**
     * Called by each public DataConverter method in this class. It throws IllegalArgumentException
     * when the factory left the bitmap converter null.
     */
    public void checkArgs() {
        if (this.mBitmapDataConverter == null) {
            throw new IllegalArgumentException("mBitmapDataConverter is null ");
        }
    }
}
