/*
 * Wraps an Android Bitmap, either a given one or a new blank one.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapHolder extends BitmapWrapper {

	public BitmapHolder(Bitmap source) {
		super(source);
	}

	public BitmapHolder(int width, int height, int bpp) {
		// bpp is not used; the new bitmap is always ARGB_8888.
		super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
	}

}
