/*
 * Fetcher that exposes an Android asset as a ParcelFileDescriptor. The constructor hands the asset
 * manager and path to the base class. loadFromAssets opens the asset with openFd and returns its
 * underlying descriptor, and closeData closes that descriptor.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.ParcelFileDescriptor;

import java.io.IOException;

/**
 * Loads {@link ParcelFileDescriptor}s from Android assets.
 */
public class AssetFileDescriptorFetcher2 extends BaseFetcher<ParcelFileDescriptor> {

  public AssetFileDescriptorFetcher2(AssetManager assetManager, String assetPath) {
    super(assetManager, assetPath);
  }

  @Override
  public Class<ParcelFileDescriptor> getDataClass() {
    return ParcelFileDescriptor.class;
  }

  @Override
  public ParcelFileDescriptor loadFromAssets(AssetManager assetManager, String path)
      throws IOException {
    AssetFileDescriptor assetFileDescriptor = assetManager.openFd(path);
    return assetFileDescriptor.getParcelFileDescriptor();
  }

  @Override
  public void closeData(ParcelFileDescriptor data) throws IOException {
    data.close();
  }
}
