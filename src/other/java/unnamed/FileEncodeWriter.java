/*
 * Accepts a file from the file cache by encoding the held data into it with the held options,
 * returning the encoder's result.
 */
package unnamed;

import java.io.File;

public class FileEncodeWriter<DataType> implements FileCache.Acceptor {
   public final FileEncoder<DataType> encoder;
   public final DataType data;
   public final CacheOptions encodeOptions;

   public FileEncodeWriter(FileEncoder<DataType> encoder, DataType data, CacheOptions options) {
      this.encoder = encoder;
      this.data = data;
      this.encodeOptions = options;
   }

   @Override
   public boolean accept(File file) {
      return this.encoder.encode(this.data, file, this.encodeOptions);
   }
}
