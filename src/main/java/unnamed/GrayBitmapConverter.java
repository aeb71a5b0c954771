/*
 * Wraps a bitmap data converter created in the constructor and forwards layout, text and lifecycle
 * calls to it, then adds a gray conversion step when the final bitmap is produced. init must run
 * before toData because init copies the gray type and threshold from its parameter; without init,
 * or with a null parameter, grayType stays null and threshold stays 0. Every forwarding method
 * first checks the delegate and throws IllegalArgumentException if it is null.
 */
package unnamed;

import com.sankuai.erp.core.BitmapConverter;
import com.sankuai.erp.core.bean.GrayType;
import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.bean.ReceiptImage;
import com.sankuai.erp.core.bean.ReceiptInitParameter;
import com.sankuai.erp.core.bean.ReceiptLayout;
import com.sankuai.erp.core.bean.ReceiptText;
import com.sankuai.erp.core.parser.BitmapFactory;
import com.sankuai.erp.core.parser.generator.BitmapDataConverter;
import com.sankuai.erp.core.parser.generator.DataConverter;
import com.sankuai.erp.core.utils.BitmapUtil;

public class GrayBitmapConverter implements DataConverter<IBitmap> {
    public final BitmapDataConverter bitmapConverter;
    public GrayType grayType;
    public int threshold;

    public GrayBitmapConverter() {
        bitmapConverter = BitmapConverter.createBitmapConverter();
    }

    public final void checkConverter() {
        if (null == bitmapConverter) {
            throw new IllegalArgumentException("mBitmapDataConverter is null ");
        }
    }

    @Override
    public void appendBitmap(ReceiptImage image, ReceiptLayout layout) {
        checkConverter();
        bitmapConverter.appendBitmap(image, layout);
    }

    @Override
    public void appendText(ReceiptText text, ReceiptLayout layout) {
        checkConverter();
        bitmapConverter.appendText(text, layout);
    }

    @Override
    public void destroy() {
        checkConverter();
        bitmapConverter.destroy();
    }

    @Override
    public void init(ReceiptInitParameter parameter, int maxWidth, int yOffset) {
        checkConverter();
        bitmapConverter.init(parameter, maxWidth, yOffset);
        if (null != parameter) {
            grayType = parameter.grayType;
            threshold = parameter.threshold;
        }
    }

    /**
     * Returns null if the delegate produces no bitmap or the gray conversion yields none;
     * otherwise it wraps the converted bitmap through BitmapFactory.createBitmap.
     */
    @Override
    public IBitmap toData() {
        checkConverter();
        IBitmap bitmap = bitmapConverter.toData();
        if (bitmap == null) {
            return null;
        }
        IBitmap bmp = BitmapUtil.convertToGrayBitmap(grayType, threshold, bitmap);
        if (null == bmp) {
            return null;
        }
        return BitmapFactory.createBitmap(bmp);
    }

}
