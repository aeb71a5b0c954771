/*
 * Describes a load that can be cancelled and checked for completion, plus a callback through which
 * a fetcher reports start, ready data or failure.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;

public interface DataLoadTask {
   void cancel();

   boolean isDone();

   interface FetcherCallback {
      void onLoadFailed(CacheKey attemptedKey, Exception exception, LoadFetcher<?> fetcher, DataSource dataSource);

      void onLoadReady(CacheKey sourceKey, Object data, LoadFetcher<?> fetcher, DataSource dataSource, CacheKey attemptedKey);

      void onStart();
   }
}
