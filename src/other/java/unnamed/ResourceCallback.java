/*
 * Receives the outcome of a resource load: either the loaded resource with its data source, or the
 * failure.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

public interface ResourceCallback {
    void onResourceReady(Resource<?> resource, DataSource dataSource);
    void onLoadFailed(GlideException e);
}
