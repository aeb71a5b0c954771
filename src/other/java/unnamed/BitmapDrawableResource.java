/*
 * Wraps a bitmap resource as a BitmapDrawable resource and forwards size, recycling and
 * initialization to the wrapped resource. wrap returns null for a null bitmap resource. The
 * constructor passes both of its arguments through Preconditions3.checkNotNull.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {
    public final Resource<Bitmap> bitmapResource;
    public final Resources resources;

    public static Resource<BitmapDrawable> wrap(Resources resources, Resource<Bitmap> bitmapResource) {
        return bitmapResource != null ? new BitmapDrawableResource(resources, bitmapResource) : null;
    }

    public BitmapDrawableResource(Resources resources, Resource<Bitmap> bitmapResource) {
        this.resources = (Resources) Preconditions3.checkNotNull(resources);
        this.bitmapResource = (Resource) Preconditions3.checkNotNull(bitmapResource);
    }

    @Override
    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override
    public BitmapDrawable get() {
        // Each call creates a new drawable around whatever bitmap the wrapped resource returns.
        return new BitmapDrawable(this.resources, this.bitmapResource.get());
    }

    @Override
    public int getSize() {
        return this.bitmapResource.getSize();
    }

    @Override
    public void recycle() {
        // Recycling is delegated, since the wrapper holds nothing of its own to release.
        this.bitmapResource.recycle();
    }

    @Override
    public void initialize() {
        // Initializes only when the wrapped resource implements Initializable; otherwise nothing
        // happens.
        if (this.bitmapResource instanceof Initializable) {
            ((Initializable) this.bitmapResource).initialize();
        }
    }
}
