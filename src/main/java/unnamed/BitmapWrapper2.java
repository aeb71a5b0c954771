/*
 * Adapts an Android Bitmap to the IBitmap interface so callers can read its pixels and size. The
 * wrapped bitmap may be null, either because null was passed in or because a decode failed. Each
 * reader checks for that first and returns zero, does nothing, or returns an empty array rather
 * than throwing.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.sankuai.erp.core.bean.IBitmap;
import com.sankuai.erp.core.utils.ByteUtil;

import java.nio.ByteBuffer;

public class BitmapWrapper2 implements IBitmap {

    public Bitmap bitmap;

    public BitmapWrapper2(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public IBitmap decodeByteArray(byte[] data, int offset, int length) {

        // Replaces the wrapped bitmap in place and returns this same wrapper, not a new one.
        // BitmapFactory returns null when the bytes cannot be decoded, and the null checks in the
        // readers below then apply.
        this.bitmap = BitmapFactory.decodeByteArray(data, offset, length);
        return this;
    }

    @Override
    public void getPixels(int[] pixels, int offset, int stride, int x, int y, int width, int height) {
        if (this.bitmap == null) {
            return;
        }
        this.bitmap.getPixels(pixels, offset, stride, x, y, width, height);
    }

    @Override
    public int getWidth() {
        if (this.bitmap == null) {
            return 0;
        }
        return this.bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        if (this.bitmap == null) {
            return 0;
        }
        return this.bitmap.getHeight();

    }

    @Override
    public int getPixel(int x, int y) {
        if (this.bitmap == null) {
            return 0;
        }
        return this.bitmap.getPixel(x, y);
    }

    @Override
    public byte[] toBytes() {
        if (this.bitmap == null) {
            return ByteUtil.emptyArray();
        }
        // The buffer is sized by getByteCount, so copyPixelsToBuffer fills it exactly. The
        // returned bytes are raw pixels in the bitmap's own config, not an encoded image.
        ByteBuffer byteBuffer = ByteBuffer.allocate(this.bitmap.getByteCount());
        this.bitmap.copyPixelsToBuffer(byteBuffer);
        return byteBuffer.array();
    }

    @Override
    public void recycle() {

    }
}
