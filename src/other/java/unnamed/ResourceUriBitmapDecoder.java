/*
 * Decodes android.resource URIs into bitmaps. It first loads the URI as a drawable through the
 * injected loader, then converts that drawable through BitmapResources with the shared pool at the
 * requested size.
 */
package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ResourceUriBitmapDecoder implements ResourceDecoder<Uri, Bitmap> {

    public final DrawableLoader drawableLoader;
    public final BitmapPool2 bitmapPool;

    public ResourceUriBitmapDecoder(DrawableLoader drawableLoader, BitmapPool2 bitmapPool) {
        this.drawableLoader = drawableLoader;
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(Uri source, CacheOptions options) {
        // Accepts only the android.resource scheme; any other scheme, or none, returns false.
        return ContentResolver.SCHEME_ANDROID_RESOURCE.equals(source.getScheme());
    }

    @SuppressWarnings("resource")
    @Override
    public Resource<Bitmap> decode(
            Uri source, int width, int height, CacheOptions options)
            {
        Resource<Drawable> drawableResource = drawableLoader.load(source, width, height, options);
        // A null drawable result is returned as null rather than failing.
        if (drawableResource == null) {
            return null;
        }

        Drawable drawable = drawableResource.get();
        return BitmapResources.obtain(bitmapPool, drawable, width, height);
    }
}
