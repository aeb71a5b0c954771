/*
 * Base class for converters that draw receipt elements into an IBitmap; subclasses supply the
 * append, toData and destroy steps. init reads the rotation angle from the receipt parameters.
 * When the angle is 90, 180 or 270, init swaps the X and Y scales of the transform, and it swaps
 * them back when a later init has no such angle. rotateBitmap then turns a finished bitmap by that
 * angle, so init must run first for any rotation to apply.
 */
package com.sankuai.erp.core.parser.generator;

import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.bean.ReceiptTransform;
import com.sankuai.erp.core.parser.BitmapFactory;

public abstract class BitmapDataConverter implements DataConverter<IBitmap> {

    public float mRotateDegrees = 0;

    public ReceiptTransform mReceiptTransform;

    /**
     * True while mReceiptTransform holds the scales in swapped order; it is compared with the
     * current rotation so each init swaps at most once.
     */
    private boolean mScaleSwapped = false;

    public BitmapDataConverter(ReceiptTransform receiptTransform) {
        mReceiptTransform = receiptTransform;
    }

    private boolean isRotateBitmap() {
        return 90 == mRotateDegrees || 180 == mRotateDegrees || 270 == mRotateDegrees;
    }

    @Override
    public void init(ReceiptInitParameter receiptInitParameter, int totalHeight, int pixel) {
        // With either value null, the rotation angle and the transform keep whatever they held
        // before.
        if (receiptInitParameter == null || mReceiptTransform == null) {
            return;
        }
        mRotateDegrees = receiptInitParameter.getRotateDegrees();
        //打印时需要旋转图片,则调换X/Y的scale
        if (isRotateBitmap() != mScaleSwapped) {
            // The swap state is tracked, so repeated inits with a rotated parameter keep the
            // swapped order. For example, scaleX 2 and scaleY 1 become 1 and 2.
            float tmp = mReceiptTransform.scaleY;
            mReceiptTransform = new ReceiptTransform(tmp, mReceiptTransform.scaleX);
            mScaleSwapped = !mScaleSwapped;
        }
    }

    /**
     * 图片旋转
     *
     * @param bitmap 被处理的图片
     * @return 根据配置进行了旋转
     */
    public IBitmap rotateBitmap(IBitmap bitmap) {
        if (!isRotateBitmap() || bitmap == null) {
            return bitmap;
        }
        // Copies the whole image row by row, using the width as the stride; for example, a 3x2
        // image fills 6 entries.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels,
                0,
                bitmap.getWidth(),
                0, 0,
                bitmap.getWidth(),
                bitmap.getHeight());
        IBitmap oldImage = bitmap;
        bitmap = BitmapFactory.rotateBitmap(pixels,
                bitmap.getWidth(),
                bitmap.getHeight(),
                mRotateDegrees);
        // Once a rotation applies, the input bitmap is recycled, so callers must use only the
        // returned one. Without a rotation, the same object comes back untouched.
        oldImage.recycle();
        return bitmap;
    }

}
