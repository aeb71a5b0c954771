/*
 * Cache-keyed transformation of a resource to a given output width and height.
 */
package unnamed;

import android.content.Context;

public interface ImageTransformation<T> extends CacheKey {
    Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);
}
