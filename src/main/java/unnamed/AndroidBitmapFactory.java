/*
 * Android implementation of the bitmap factory that unwraps each IBitmap to an
 * android.graphics.Bitmap through BitmapWrapper2 and wraps every result back in a new
 * BitmapWrapper2. It can pad an image with a white border, duplicate an image, or build an RGB_565
 * bitmap from a pixel array. Of the three operations, only addBitmapMargin consumes its input.
 * createBitmap and createGrayBitmap log their failures and return null instead of throwing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.parser.BitmapFactory;

public class AndroidBitmapFactory implements BitmapFactory.IFactory {

    public static final Logger2 LOGGER = LoggerFactory.getLogger("AndroidBitmapFactory");


    @Override
    public IBitmap addBitmapMargin(IBitmap bitmap, int margin) {
        // A null input returns null without logging. Any other input must be a BitmapWrapper2,
        // because of the cast below.
        if (bitmap == null) return null;
        //原始图
        Bitmap bitmap1 = ((BitmapWrapper2)bitmap).getBitmap();
        // The output grows by margin on each side, e.g. a 100x50 image with margin 8 becomes
        // 116x66. RGB_565 has no alpha channel.
        Bitmap result = Bitmap.createBitmap(bitmap1.getWidth() + margin * 2, bitmap1.getHeight() + margin * 2, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(result);
        // The canvas is filled with white before drawing, so the margin band comes out white. The
        // source is then drawn at (margin, margin).
        canvas.drawRGB(0xFF, 0xFF, 0xFF);
        canvas.drawBitmap(bitmap1, margin, margin, null);
        //bitmap回收
        bitmap.recycle();
        return new BitmapWrapper2(result);
    }

    @Override
    public IBitmap createBitmap(IBitmap bitmap) {
        Bitmap source = null;
        Bitmap bitmap2 = null;
        try {
            if (bitmap == null) {
                LOGGER.error("createBitmap() -> bitmap is null ");
                return null;
            }
            source = ((BitmapWrapper2)bitmap).getBitmap();
            if (source == null) {
                LOGGER.error("createBitmap() -> source is null ");
                return null;
            }
            bitmap2 = Bitmap.createBitmap(source);
            return new BitmapWrapper2(bitmap2);
        } catch (Exception e) {
            LOGGER.error("createBitmap() -> ", e);
            return null;
        }
    }

    @Override
    public IBitmap createGrayBitmap(int width, int height, int[] colors) {

        Bitmap bitmap = null;

        try {
            bitmap =  Bitmap.createBitmap(colors, width, height, Bitmap.Config.RGB_565);
            if (bitmap == null) {
                LOGGER.error("createGrayBitmap() -> bitmap is null ");
                return null;
            }
            return new BitmapWrapper2(bitmap);
        } catch (Exception e) {
            LOGGER.error("createGrayBitmap() -> ", e);
            return null;
        }
    }

}
