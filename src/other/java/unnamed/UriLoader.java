package unnamed;

import android.net.Uri;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A {@link ModelLoader} for {@link android.net.Uri}s with http or https schemes that hands the
 * loading on to a loader for URL models.
 *
 * @param <Data> The type of data that will be obtained for the Uris.
 */
public class UriLoader<Data> implements ModelLoader<Uri, Data> {
  /**
   * Only these two exact strings count. The match is case-sensitive, and a Uri with no scheme
   * gives null, which is never in the set, so such Uris are not handled.
   */
  public static final Set<String> SCHEMES =
      Collections.unmodifiableSet(new HashSet<>(Arrays.asList("http", "https")));
  public final ModelLoader<ModelUrl, Data> urlLoader;

  public UriLoader(ModelLoader<ModelUrl, Data> urlLoader) {
    this.urlLoader = urlLoader;
  }

  @Override
  public LoadData<Data> buildLoadData(Uri model, int width, int height,
      DecodeOptions options) {
    // The Uri's string form becomes the URL model. Width, height and options pass through
    // unchanged.
    ModelUrl url = new ModelUrl(model.toString());
    return urlLoader.buildLoadData(url, width, height, options);
  }

  @Override
  public boolean handles(Uri model) {
    return SCHEMES.contains(model.getScheme());
  }

  /**
   * Builds Uri loaders that produce InputStreams by asking the multi-factory for its ModelUrl to
   * InputStream loader.
   */
  public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

    @Override
    public ModelLoader<Uri, InputStream> build(MultiModelLoaderFactory multiFactory) {
      return new UriLoader<>(multiFactory.build(ModelUrl.class, InputStream.class));
    }

    @Override
    public void teardown() {
      // Do nothing.
    }
  }
}
