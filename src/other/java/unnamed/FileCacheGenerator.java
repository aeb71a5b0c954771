package unnamed;

import com.bumptech.glide.load.DataSource;

import java.io.File;
import java.util.List;

/**
 * Looks in a disk cache of transformed resources for a file that one of the file model loaders can
 * load, and starts that loader's fetch. startNext walks every pair of source cache key and
 * registered resource class, keeping its position in fields between calls. For each pair it builds
 * a ResourceCacheKey and looks it up in the disk cache. When a file is found, the loaders for that
 * file are tried in order, and the first one with load data and a load path starts fetching with
 * this object as its callback. onDataReady and onLoadFailed report back to the FetchGenerator
 * callback, tagged as coming from the resource disk cache.
 */
public class FileCacheGenerator implements FetchGenerator, Fetcher.Callback<Object> {

    public final DecodeHelper<?> helper;

    public List<ModelLoader<File, ?>> modelLoaders;

    public File cacheFile;

    public int modelLoaderIndex;

    public ResourceCacheKey resourceKey;

    /**
     * Volatile because cancel reads it to stop the fetcher that is running.
     */
    public volatile ModelLoader.LoadData<?> loadData;

    public final FetchGenerator.Callback callback;

    public int sourceKeyIndex;

    public CacheKey sourceKey;

    /**
     * Starts at -1 so the first increment in startNext selects class 0.
     */
    public int resourceClassIndex = -1;

    public FileCacheGenerator(DecodeHelper<?> decodeHelper, FetchGenerator.Callback fetcherCallback) {
        this.helper = decodeHelper;
        this.callback = fetcherCallback;
    }

    @Override
    public boolean startNext() {
        List<CacheKey> cacheKeys = this.helper.getCacheKeys();
        boolean started = false;
        if (cacheKeys.isEmpty()) {
            return false;
        }
        List<Class<?>> registeredResourceClasses = this.helper.getRegisteredResourceClasses();
        // With no resource classes, a File target ends the search quietly; any other target means
        // no load path exists, and an exception is thrown.
        if (registeredResourceClasses.isEmpty()) {
            if (File.class.equals(this.helper.getTranscodeClass())) {
                return false;
            }
            throw new IllegalStateException("Failed to find any load path from " + this.helper.getModelClass() + " to " + this.helper.getTranscodeClass());
        }
        // Pairs are visited class by class within each key; for example 2 keys and 3 classes give
        // (k0,c0), (k0,c1), (k0,c2), (k1,c0) and so on, up to 6 disk lookups.
        while (true) {
            if (this.modelLoaders == null || !hasNextModelLoader()) {
                this.resourceClassIndex++;
                // When the classes run out, the search moves to the next source key; once the keys
                // run out as well, there is nothing left to try.
                if (this.resourceClassIndex >= registeredResourceClasses.size()) {
                    this.sourceKeyIndex++;
                    if (this.sourceKeyIndex >= cacheKeys.size()) {
                        return false;
                    }
                    this.resourceClassIndex = 0;
                }
                CacheKey currentKey = cacheKeys.get(this.sourceKeyIndex);
                Class<?> cls = registeredResourceClasses.get(this.resourceClassIndex);
                this.resourceKey = new ResourceCacheKey(this.helper.getArrayPool(), currentKey, this.helper.getSignature(), this.helper.getWidth(), this.helper.getHeight(), this.helper.getTransformation(cls), cls, this.helper.getOptions());
                this.cacheFile = this.helper.getDiskCache().get(this.resourceKey);
                File file = this.cacheFile;
                if (file != null) {
                    this.sourceKey = currentKey;
                    this.modelLoaders = this.helper.getModelLoaders(file);
                    this.modelLoaderIndex = 0;
                }
            } else {
                this.loadData = null;
                // The loader index advances before each attempt, so a later call resumes with the
                // next loader. If none of the file's loaders starts, this call returns false.
                while (!started && hasNextModelLoader()) {
                    List<ModelLoader<File, ?>> list = this.modelLoaders;
                    int index = this.modelLoaderIndex;
                    this.modelLoaderIndex = index + 1;
                    this.loadData = list.get(index).buildLoadData(this.cacheFile, this.helper.getWidth(), this.helper.getHeight(), this.helper.getOptions());
                    if (this.loadData != null && this.helper.hasLoadPath(this.loadData.fetcher.getDataClass())) {
                        this.loadData.fetcher.loadData(this.helper.getPriority(), this);
                        started = true;
                    }
                }
                return started;
            }
        }
    }

    public final boolean hasNextModelLoader() {
        return this.modelLoaderIndex < this.modelLoaders.size();
    }

    @Override
    public void cancel() {
        ModelLoader.LoadData<?> loadData = this.loadData;
        if (loadData != null) {
            loadData.fetcher.cancel();
        }
    }

    @Override
    public void onDataReady(Object obj) {
        // sourceKey is the key whose cached file was found, and resourceKey is the derived cache
        // key used for the lookup.
        this.callback.onFetcherReady(this.sourceKey, obj, this.loadData.fetcher, DataSource.RESOURCE_DISK_CACHE, this.resourceKey);
    }

    @Override
    public void onLoadFailed(Exception e) {
        this.callback.onFetcherFailed(this.resourceKey, e, this.loadData.fetcher, DataSource.RESOURCE_DISK_CACHE);
    }
}
