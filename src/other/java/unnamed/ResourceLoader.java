/*
 * Contract producing a typed Result from a Glide DataSource and flag.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;

public interface ResourceLoader<R> {
    Result<R> load(DataSource dataSource, boolean flag);
}
