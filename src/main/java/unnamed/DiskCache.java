package unnamed;

import java.io.File;

/**
 * Maps {@link CacheKey CacheKeys} to files.
 */
public interface DiskCache {
  /**
   * Creates a {@link DiskCache}.
   */
  public interface Factory {
    /**
     * Each call returns a DiskCache; whether instances are shared is up to the implementation.
     */
    DiskCache create();
  }

  /**
   * Callback that is handed a file.
   */
  public interface FileAcceptor {
    boolean accept(File file);
  }

  /**
   * Returns the file for the given key.
   */
  File getFile(CacheKey key);

  /**
   * Hands the file for the given key to the callback.
   */
  void requestFile(CacheKey key, FileAcceptor callback);
}
