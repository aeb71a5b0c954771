/*
 * Wraps a Bitmap resource as a BitmapDrawable resource by passing it, with the Resources given at
 * construction, to LazyBitmapDrawableResource.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * An {@link ResourceTransformer} that converts {@link Bitmap}s into {@link BitmapDrawable}s.
 */
public class BitmapToDrawableTranscoder
        implements ResourceTransformer<Bitmap, BitmapDrawable> {
    public final Resources resources;

    public BitmapToDrawableTranscoder(Resources resources) {
        Preconditions2.checkNotNull(resources);
        this.resources = resources;
    }

    @Override
    public Resource<BitmapDrawable> transform(Resource<Bitmap> toTranscode,
                                              CacheOptions options) {
        // The options argument is not used.
        return LazyBitmapDrawableResource.a(resources, toTranscode);
    }
}
