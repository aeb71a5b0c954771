package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.EncodeStrategy;

import java.io.File;

/**
 * An {@link ResourceEncoder} for {@link BitmapDrawable}s that writes data from the wrapped
 * {@link BitmapDrawable} using a delegate {@link ResourceEncoder} for {@link Bitmap}s.
 */
public class BitmapDrawableEncoder implements ResourceEncoder<BitmapDrawable> {
    public final ResourceEncoder<Bitmap> bitmapEncoder;
    public final BitmapPool bitmapPool;

    public BitmapDrawableEncoder(BitmapPool bitmapPool, ResourceEncoder<Bitmap> bitmapEncoder) {
        this.bitmapPool = bitmapPool;
        this.bitmapEncoder = bitmapEncoder;
    }

    @Override
    public boolean encode(Resource<BitmapDrawable> data, File file, DecodeOptions options) {
        // The drawable's bitmap is wrapped in a pool-backed BitmapResource so the bitmap encoder
        // can write it; its result is returned unchanged.
        return bitmapEncoder.encode(new BitmapResource(data.get().getBitmap(), bitmapPool), file,
                options);
    }

    /**
     * The strategy comes from the delegate, so it matches how the bitmap is actually written.
     */
    @Override
    public EncodeStrategy getEncodeStrategy(DecodeOptions options) {
        return bitmapEncoder.getEncodeStrategy(options);
    }
}
