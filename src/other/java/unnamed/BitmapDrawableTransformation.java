/*
 * Adapts a Bitmap transformation to Drawables. transform converts the drawable to a pooled Bitmap,
 * applies the wrapped transformation, and wraps the result as a BitmapDrawable resource. equals,
 * hashCode and the disk cache key all delegate to the wrapped transformation, so requireBitmap
 * affects neither identity nor caching.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.security.MessageDigest;

public class BitmapDrawableTransformation implements ImageTransformation<Drawable> {

    public final ImageTransformation<Bitmap> bitmapTransformation;
    /**
     * When true, a drawable that cannot be converted makes transform throw; when false, the
     * original resource is returned unchanged.
     */
    public final boolean requireBitmap;

    public BitmapDrawableTransformation(ImageTransformation<Bitmap> transformation, boolean requireBitmap) {
        this.bitmapTransformation = transformation;
        this.requireBitmap = requireBitmap;
    }

    @Override
    // Public API.
    @SuppressWarnings("unchecked")
    public Resource<Drawable> transform(Context context, Resource<Drawable> resource, int outWidth, int outHeight) {
        // The bitmap pool is fetched from the component container for this context and handed to
        // the converter.
        BitmapPool2 bitmapPool = ComponentContainer.get(context).getBitmapPool();

        Drawable drawable = resource.get();
        Resource<Bitmap> bitmapResource = DrawableToBitmapConverter.convert(bitmapPool, drawable, outWidth, outHeight);
        if (bitmapResource == null) {
            if (requireBitmap) {
                throw new IllegalArgumentException("Unable to convert " + drawable + " to a Bitmap");
            }
            return resource;
        }
        Resource<Bitmap> transformed = bitmapTransformation.transform(context, bitmapResource, outWidth, outHeight);
        // If the wrapped transformation returns its input, the converted bitmap is recycled and
        // the original drawable resource is returned instead of a new wrapper.
        if (transformed.equals(bitmapResource)) {
            transformed.recycle();
            return resource;
        }
        return toDrawableResource(context, transformed);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof BitmapDrawableTransformation) {
            BitmapDrawableTransformation other = (BitmapDrawableTransformation) o;
            return bitmapTransformation.equals(other.bitmapTransformation);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return bitmapTransformation.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        bitmapTransformation.updateDiskCacheKey(messageDigest);
    }

    public final Resource<Drawable> toDrawableResource(Context context, Resource<Bitmap> bitmapResource) {
        // The double cast through Resource<?> lets the BitmapDrawable resource be returned as
        // Resource<Drawable>; the cast is unchecked.
        return (Resource<Drawable>) (Resource<?>) BitmapDrawableResource.wrap(context.getResources(),
                bitmapResource);
    }

    // Public API.
    @SuppressWarnings("unused")
    public ImageTransformation<BitmapDrawable> asBitmapDrawableTransformation() {
        // Uses the same unchecked double cast and returns this object itself, not a new
        // transformation.
        return (ImageTransformation<BitmapDrawable>) (ImageTransformation<?>)this;
    }
}
