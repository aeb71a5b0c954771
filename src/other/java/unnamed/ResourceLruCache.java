/*
 * Caches resources by key, sizing each one with its own getSize, and passes evicted non-null
 * resources to an optional listener. onTrimMemory reacts to the memory levels the platform
 * reports.
 */
package unnamed;

import android.annotation.SuppressLint;

public class ResourceLruCache extends LruCache2<CacheKey, Resource<?>> implements ResourceCache {
    public ResourceCache.EvictionListener listener;

    public ResourceLruCache(long j) {
        super(j);
    }

    @Override
    public void setListener(ResourceCache.EvictionListener evictionListener) {
        this.listener = evictionListener;
    }

    @Override
    public void onItemEvicted(CacheKey cacheKey, Resource<?> resource) {
        ResourceCache.EvictionListener evictionListener = this.listener;
        if (evictionListener != null && resource != null) {
            evictionListener.onEvicted(resource);
        }
    }

    @Override
    public int getSize(Resource<?> resource) {
        // A null entry falls back to the parent's size.
        return resource == null ? super.getSize(null) : resource.getSize();
    }

    @Override
    @SuppressLint({"InlinedApi"})
    public void onTrimMemory(int i) {
        // Level 40 or above clears everything. Levels 20 to 39, and exactly 15, trim to half the
        // maximum size. A level of 10 does nothing.
        if (i >= 40) {
            clearMemory();
        } else if (i >= 20 || i == 15) {
            trimToSize(getMaxSize() / 2);
        }
    }
}
