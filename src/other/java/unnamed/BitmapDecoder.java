/*
 * Resource decoder that passes a Bitmap through unchanged. canDecode accepts every source, and
 * decode wraps the source in a BitmapResource while ignoring width, height and options.
 */
package unnamed;

import android.graphics.Bitmap;

public final class BitmapDecoder implements ResourceDecoder<Bitmap, Bitmap> {
    @Override
    public Resource<Bitmap> decode(Bitmap source, int width, int height, CacheOptions options) {
        return new BitmapResource(source);
    }

    @Override
    public boolean canDecode(Bitmap source, CacheOptions options) {
        return true;
    }

    public static final class BitmapResource implements Resource<Bitmap> {
        public final Bitmap bitmap;

        public BitmapResource(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        @Override
        public Class<Bitmap> getResourceClass() {
            return Bitmap.class;
        }

        @Override
        public Bitmap get() {
            return this.bitmap;
        }

        @Override
        public int getSize() {
            // The reported size comes from Utils.getBitmapSize for the wrapped bitmap.
            return Utils.getBitmapSize(this.bitmap);
        }

        @Override
        public void recycle() {
        }
    }
}
