/*
 * Configures a DiskCache2 whose directory is resolved only when the getter runs: the app cache
 * directory plus diskCacheName, the bare cache directory when the name is null, or null when no
 * cache directory is available. The short constructor supplies a default name and a size of
 * 262144000 (250 × 1024 × 1024).
 */
package unnamed;

import android.content.Context;

import java.io.File;

public final class InternalDiskCacheFactory extends DiskCache2 {

    public InternalDiskCacheFactory(Context context) {
        this(context, "image_manager_disk_cache", 262144000L);
    }

    public InternalDiskCacheFactory(final Context context, final String diskCacheName, long diskCacheSize) {
        super(new DiskCache2.CacheDirectoryGetter() {
            @Override
            public File getCacheDirectory() {
                File cacheDirectory = context.getCacheDir();
                if (cacheDirectory == null) {
                    return null;
                }
                if (diskCacheName != null) {
                    return new File(cacheDirectory, diskCacheName);
                }
                return cacheDirectory;
            }
        }, diskCacheSize);
    }
}
