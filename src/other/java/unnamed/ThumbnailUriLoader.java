/*
 * Provides thumbnail input streams for media-store Uris. handles admits only Uris that
 * ThumbnailUtils recognises as media-store ones. buildLoadData returns load data only for a valid
 * size with the frame-time option at -1, and returns null otherwise. Factory creates a new loader
 * on each build call.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class ThumbnailUriLoader implements ModelLoader<Uri, InputStream> {
   public final Context context;

    public ThumbnailUriLoader(Context context) {
        // Keeps the application context rather than the caller's context.
        this.context = context.getApplicationContext();
    }

    @Override
    public LoadData<InputStream> buildLoadData(Uri uri, int width, int height, CacheOptions options) {
        if (ThumbnailUtils.isValidSize(width, height) && isDefaultFrame(options)) {
            // The cache key is the Uri alone, so width and height do not affect it.
            return new LoadData<InputStream>(new ObjectKey(uri), MediaStoreThumbs.createFetcher(context, uri));
        }

        return null;
    }

    public final boolean isDefaultFrame(CacheOptions options) {
        Long frameTime = options.get(FrameOption.FRAME_TIME);

        // An unset option gives null and so declines the load. Only an explicit -1 passes.
        return frameTime != null && frameTime == -1;
    }

    @Override
    public boolean handles(Uri model) {
        return ThumbnailUtils.isMediaStoreUri(model);
    }

    public static class Factory implements Builder<Uri, InputStream> {
        public final Context context;

        public Factory(Context context) {
            this.context = context;
        }

        @Override
        public ModelLoader<Uri, InputStream> build(
                MultiModelLoaderFactory multiFactory) {
            return new ThumbnailUriLoader(context);
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
