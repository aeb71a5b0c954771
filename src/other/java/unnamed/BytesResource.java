/*
 * Wraps a non-null byte array as a Resource. get returns that same array, getSize is its length,
 * and recycle does nothing.
 */
package unnamed;

/**
 * A {@link Resource} wrapping a byte array.
 */
public class BytesResource implements Resource<byte[]> {
  public final byte[] bytes;

  public BytesResource(byte[] bytes) {
    Preconditions2.checkNotNull(bytes);
    this.bytes = bytes;
  }

  @Override
  public Class<byte[]> getResourceClass() {
    return byte[].class;
  }

  @Override
  public byte[] get() {
    return bytes;
  }

  @Override
  public int getSize() {
    return bytes.length;
  }

  @Override
  public void recycle() {
    // Do nothing.
  }
}
