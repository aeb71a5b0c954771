/*
 * Wraps the current frame of an ImageFrameDecoder as a pooled bitmap resource. It accepts every
 * source and ignores the requested width, height and options.
 */
package unnamed;

import android.graphics.Bitmap;

public final class ResourceBitmapDecoder implements ResourceDecoder<ImageFrameDecoder, Bitmap> {
   public final BitmapPool2 bitmapPool;

   public ResourceBitmapDecoder(BitmapPool2 bitmapPool) {
      this.bitmapPool = bitmapPool;
   }

   @Override
   public Resource<Bitmap> decode(ImageFrameDecoder source, int width, int height, DecodeOptions options) {
      return BitmapResource.obtain(source.getFrame(), this.bitmapPool);
   }

   @Override
   public boolean handles(ImageFrameDecoder source, DecodeOptions options) {
      return true;
   }
}
