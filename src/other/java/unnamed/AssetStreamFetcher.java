/*
 * Loads an Android asset as an InputStream. The base fetcher calls loadData with the asset manager
 * and path, and passes the opened stream to closeStream when done.
 */
package unnamed;

import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetStreamFetcher extends BaseFetcher<InputStream> {
    public AssetStreamFetcher(AssetManager assetManager, String assetPath) {
        super(assetManager, assetPath);
    }

    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @Override
    public InputStream loadData(AssetManager assetManager, String path) throws IOException {
        return assetManager.open(path);
    }

    @Override
    public void closeStream(InputStream data) throws IOException {
        data.close();
    }
}
