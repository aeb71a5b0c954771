package unnamed;

import android.graphics.Bitmap;

/**
 * 位图资源
 */
public class BitmapResource  implements Resource<Bitmap>, Recyclable {

	public final Bitmap bitmap;
	public final BitmapPool2 pool;
	
	/**
	 * Returns a new {@link BitmapResource} wrapping the given
	 * {@link android.graphics.Bitmap} unless the passed in {@link android.graphics.Bitmap} is {@code null} in
	 * which case {@code null} is returned.
	 * 
	 * @param bitmap
	 *            A Bitmap.
	 * @param bitmapPool
	 *            A non-null {@link BitmapPool2}.
	 */
	public static BitmapResource wrap(Bitmap bitmap, BitmapPool2 bitmapPool) {
		return bitmap == null ? null : new BitmapResource(bitmap, bitmapPool);
	}

	/**
	 * Both arguments are checked, so a null bitmap must go through wrap instead.
	 */
	public BitmapResource(Bitmap bitmap, BitmapPool2 pool) {
		this.bitmap = Preconditions2.checkNotNull(bitmap, "Bitmap must not be null");
		this.pool = Preconditions2.checkNotNull(pool, "BitmapPool must not be null");
	}
	
	@Override
	public void recycle() {
		// Hands the bitmap back to the pool, so get() should not be used after recycling.
		pool.put(bitmap);
	}
	
	@Override
	public Class<Bitmap> getResourceClass() {
		return Bitmap.class;
	}

	@Override
	public Bitmap get() {
		return bitmap;
	}

	@Override
	public int getSize() {
		return Utils.getBitmapSize(bitmap);
	}

	@Override
	public void initialize() {
		// Lets Android build the bitmap's drawing data before its first draw.
		bitmap.prepareToDraw();
	}
	
}
