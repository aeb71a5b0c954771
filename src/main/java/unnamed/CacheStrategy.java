/*
 * Defines caching policies for Glide loads by DataSource: each instance answers whether fetched
 * data and decoded resources should be written to cache, and whether memory caching is allowed.
 * NONE refuses all, DATA caches only fresh source data, and AUTOMATIC caches remote data and some
 * local transformed resources.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;

public abstract class CacheStrategy {
    static {
        new CacheStrategy(){

            @Override
            public boolean isDataCacheable(DataSource dataSource) {
                return dataSource == DataSource.REMOTE;
            }

            @Override
            public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
                return dataSource != DataSource.RESOURCE_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
            }

            @Override
            public boolean isDataCacheable() {
                return true;
            }

            @Override
            public boolean isMemoryCacheable() {
                return true;
            }
        };
    }
    /**
     * Every answer is false, so nothing is written to disk or marked memory-cacheable.
     */
    public static final CacheStrategy NONE = new CacheStrategy(){

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return false;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }

        @Override
        public boolean isDataCacheable() {
            return false;
        }

        @Override
        public boolean isMemoryCacheable() {
            return false;
        }
    };
    /**
     * Data is cached unless it was itself read from the data disk cache or memory cache, so
     * already-cached bytes are not written again; resources are never cached and memory caching is
     * off.
     */
    public static final CacheStrategy DATA = new CacheStrategy(){

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            return false;
        }

        @Override
        public boolean isDataCacheable() {
            return true;
        }

        @Override
        public boolean isMemoryCacheable() {
            return false;
        }
    };
    static {
        new CacheStrategy(){

            @Override
            public boolean isDataCacheable(DataSource dataSource) {
                return false;
            }

            @Override
            public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
                return dataSource != DataSource.RESOURCE_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
            }

            @Override
            public boolean isDataCacheable() {
                return false;
            }

            @Override
            public boolean isMemoryCacheable() {
                return true;
            }
        };
    }
    /**
     * Only data that arrived from DataSource.REMOTE is written as data.
     */
    public static final CacheStrategy AUTOMATIC = new CacheStrategy(){

        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            return dataSource == DataSource.REMOTE;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
            // && binds tighter than ||, so this reads (alternate key and DATA_DISK_CACHE) or
            // LOCAL; then the encode strategy must be TRANSFORMED. LOCAL with TRANSFORMED gives
            // true, DATA_DISK_CACHE without an alternate key gives false, and REMOTE always gives
            // false.
            boolean dataCacheable = isFromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE || dataSource == DataSource.LOCAL;
            return dataCacheable && encodeStrategy == EncodeStrategy.TRANSFORMED;
        }

        @Override
        public boolean isDataCacheable() {
            return true;
        }

        @Override
        public boolean isMemoryCacheable() {
            return true;
        }
    };

    /**
     * Decides per load whether the raw fetched data from this source goes to the data cache.
     */
    public abstract boolean isDataCacheable(DataSource dataSource);

    /**
     * Decides whether the decoded resource goes to the resource cache, given the source, whether
     * an alternate cache key was used and the encode strategy.
     */
    public abstract boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy);

    public abstract boolean isDataCacheable();

    public abstract boolean isMemoryCacheable();
}
