/*
 * Hands out the wrapped ByteBuffer with its position reset to 0 on each rewind, leaving limit and
 * contents as they are. cleanup does nothing, so the buffer stays usable. Factory builds one such
 * wrapper per buffer and reports ByteBuffer as its data class.
 */
package unnamed;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ByteBufferRewinder implements DataFetcher2<ByteBuffer> {
   public final ByteBuffer buffer;

   public ByteBufferRewinder(ByteBuffer buffer) {
      this.buffer = buffer;
   }

   /**
    * The cast to Buffer binds the call to Buffer.position(int), which exists on every Java
    * runtime, not to the ByteBuffer override added in later releases.
    */
   @Override
   public ByteBuffer rewind() {
      ((Buffer)this.buffer).position(0);
      return this.buffer;
   }

   @Override
   public void cleanup() {
   }

   public static class Factory implements DataFetcher2.ValueWrapperFactory<ByteBuffer> {
      @Override
      public Class<ByteBuffer> getDataClass() {
         return ByteBuffer.class;
      }

      @Override
      public DataFetcher2<ByteBuffer> create(ByteBuffer buffer) {
         return new ByteBufferRewinder(buffer);
      }
   }
}
