package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * A factory interface for translating a data model into concrete data that can be fetched
 * by a {@link DimenRes}.
 *
 * @param <Model> The specific data model type to parse.
 * @param <Data>  The data type to translate the model into.
 */
public interface ModelLoader<Model, Data> {

    /**
     * Holds a {@link DimenRes} for fetching data, its source {@link CacheKey} and alternate {@link CacheKey}s.
     */
    class LoadData<Data> {
        // Public NonNull.
        public final CacheKey sourceKey;
        // Public NonNull.
        public final List<CacheKey> alternateKeys;
        // Public NonNull.
        public final DimenRes<Data> fetcher;

        /**
         * Uses an empty list when there are no alternate keys, so alternateKeys is never null.
         */
        public LoadData(CacheKey sourceKey, DimenRes<Data> fetcher) {
            this(sourceKey, Collections.<CacheKey>emptyList(), fetcher);
        }

        public LoadData(CacheKey sourceKey, List<CacheKey> alternateKeys, DimenRes<Data> fetcher) {
            // Nulls are rejected here, which lets every field be read without a null check.
            this.sourceKey = Preconditions2.checkNotNull(sourceKey);
            this.alternateKeys = Preconditions2.checkNotNull(alternateKeys);
            this.fetcher = Preconditions2.checkNotNull(fetcher);
        }
    }

    /**
     * Builds a LoadData class using the given model.
     */
    LoadData<Data> buildLoadData(Model model, int width, int height, CacheOptions options);

    /**
     * Returns {@code true} if this loader handles the given model.
     */
    boolean handles(Model model);
}
