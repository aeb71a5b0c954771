package unnamed;

import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.util.List;

/**
 * Looks up the disk cache file for each cache key and starts loading it with the
 * first model loader that can load data from that {@link java.io.File}.
 */
public class FileCacheGenerator2 implements DataFetcher, DimenRes.LoadCallback<Object> {
    public final DecodeHelper<?> helper;
    public final DataFetcher.FetcherCallback callback;

    // Current index into the list of cache keys.
    public int keyIndex = -1;
    public final List<CacheKey> keys;

    // Model loaders for the current cache file. Null until a cache file has been found.
    public List<ModelLoader<File, ?>> modelLoaders;

    // Current index into the model loaders.
    public int loaderIndex;

    // The parameters for the currently running model loader.
    public volatile ModelLoader.LoadData<?> currentLoadData;

    // The current cache file we're trying to retrieve data for.
    public File cacheFile;

    public CacheKey sourceKey;

    public FileCacheGenerator2(DecodeHelper<?> helper, DataFetcher.FetcherCallback callback) {
        this(helper.getCacheKeys(), helper, callback);
    }

    /**
     * Returns true once some loader has started loading, and false when the keys run out. Each
     * call first tries the remaining loaders of the current cache file.
     */
    @Override
    public boolean isDone() {
        while (true) {
            if (modelLoaders != null && hasNextModelLoader()) {
                // Cleared so cancel and the callbacks never reach an earlier loader's fetcher.
                currentLoadData = null;

                boolean started = false;
                while (!started && hasNextModelLoader()) {
                    ModelLoader<File, ?> modelLoader = modelLoaders.get(loaderIndex++);
                    currentLoadData =
                            modelLoader.buildLoadData(
                                    cacheFile, helper.getWidth(), helper.getHeight(), helper.getOptions());
                    if (currentLoadData != null && helper.hasLoadPath(currentLoadData.fetcher.getDataClass())) {
                        started = true;

                        currentLoadData.fetcher.loadData(helper.getPriority(), this);
                    }
                }
                // When every remaining loader of this file declines, false is returned here
                // without moving on to the next key.
                return started;
            }

            // Otherwise move on to the next cache key.
            keyIndex++;
            if (keyIndex >= keys.size()) {
                return false;
            }

            CacheKey sourceId = keys.get(keyIndex);
            // Combine the key with the signature to find its disk cache file.
            DataCacheKey originalKey =
                    new DataCacheKey(sourceId, helper.getSignature());

            // With no cache file, the previous file's loaders stay set but exhausted, so the loop
            // moves on to the next key.
            cacheFile = helper.getDiskCache().get(originalKey);
            if (cacheFile != null) {
                this.sourceKey = sourceId;
                modelLoaders = helper.getModelLoaders(cacheFile);
                loaderIndex = 0;
            }
        }
    }

    /**
     * Needs modelLoaders to be non-null.
     */
    public final boolean hasNextModelLoader() {
        return loaderIndex < modelLoaders.size();
    }

    @Override
    public void cancel() {
        // Reads the volatile field once so it cannot become null between the check and the call.
        ModelLoader.LoadData<?> local = currentLoadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public void onDataReady(Object data) {
        callback.onLoadReady(sourceKey, data, currentLoadData.fetcher, DataSource.DATA_DISK_CACHE, sourceKey);
    }

    @Override
    public void onLoadFailed(Exception e) {
        callback.onLoadFailed(sourceKey, e, currentLoadData.fetcher, DataSource.DATA_DISK_CACHE);
    }

    public FileCacheGenerator2(List<CacheKey> cacheKeys, DecodeHelper<?> helper, DataFetcher.FetcherCallback callback) {
        this.keys = cacheKeys;
        this.helper = helper;
        this.callback = callback;
    }
}
