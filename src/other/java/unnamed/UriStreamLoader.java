/*
 * Turns a media store Uri into load data keyed by the Uri itself, with a fetcher from
 * MediaStoreThumbs.createFetcher. handles accepts only media store URIs. buildLoadData returns
 * null when ThumbnailUtils rejects the requested size, so callers must cope with getting no data.
 * The nested Factory just builds a loader from its stored context.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

/**
 * A Uri loader that loads an {@link InputStream} for a {@link Uri}
 * when the requested size is supported.
 */
public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
    public final Context appContext;

    public UriStreamLoader(Context context) {
        // Only the application context is kept, so the loader does not hold on to the caller's
        // context; the factory stores the raw context and relies on this conversion.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri model, int width, int height, CacheOptions options) {
        if (ThumbnailUtils.isSizeSupported(width, height)) {
            return new LoadData<>(new ObjectKey(model), MediaStoreThumbs.createFetcher(appContext, model));
        }
        return null;
    }

    @Override
    public boolean handles(Uri model) {
        return ThumbnailUtils.isMediaStoreUri(model);
    }

    /**
     * A factory for {@link UriStreamLoader} instances.
     */
    public static class Factory implements Builder<Uri, InputStream> {
        public final Context appContext;

        public Factory(Context context) {
            this.appContext = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UriStreamLoader(appContext);
        }

        /**
         * Do nothing.
         */
        @Override
        public void teardown() {
        }
    }
}
