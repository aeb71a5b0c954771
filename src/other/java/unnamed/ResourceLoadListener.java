/*
 * Callbacks for a Glide image load: one reports a failure with its GlideException, the other a
 * ready resource with its DataSource. Both return a boolean.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

public interface ResourceLoadListener<R> {
    boolean onLoadFailed(GlideException e, Object model, ImageTarget<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, ImageTarget<R> target, DataSource dataSource, boolean isFirstResource);
}
