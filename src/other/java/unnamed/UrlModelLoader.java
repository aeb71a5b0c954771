/*
 * Model loader that accepts every URL and turns it into a ModelUrl, handing width, height and
 * cache options unchanged to a delegate loader for ModelUrl to InputStream; the nested Factory
 * builds that delegate from the multi-model factory, and its teardown has nothing to release.
 */
package unnamed;

import java.io.InputStream;
import java.net.URL;

public class UrlModelLoader implements ModelLoader<URL, InputStream> {
    public final ModelLoader<ModelUrl, InputStream> delegate;

    public UrlModelLoader(ModelLoader<ModelUrl, InputStream> delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean handles(URL url) {
        return true;
    }

    @Override
    public LoadData<InputStream> buildLoadData(URL url, int width, int height, CacheOptions options) {
        return delegate.buildLoadData(new ModelUrl(url), width, height, options);
    }

    public static class Factory implements Builder<URL, InputStream> {

        @Override
        public ModelLoader<URL, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new UrlModelLoader(multiFactory.build(ModelUrl.class, InputStream.class));
        }

        @Override
        public void teardown() {
        }
    }
}
