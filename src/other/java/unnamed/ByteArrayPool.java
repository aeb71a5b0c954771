/*
 * Supplies byte arrays to the pool, where an array's size is its length and each element takes one
 * byte.
 */
package unnamed;

public final class ByteArrayPool implements ArrayPool<byte[]> {
   @Override
   public int getSize(byte[] array) {
      return array.length;
   }

   @Override
   public byte[] newArray(int elementCount) {
      return new byte[elementCount];
   }

   @Override
   public int getElementSize() {
      return 1;
   }

   @Override
   public String getTag() {
      return "ByteArrayPool";
   }
}
