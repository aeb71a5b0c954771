/*
 * Declares one operation, toBytes, for types that render themselves as a byte array.
 */
package unnamed;

public interface ByteSource {

	public abstract byte[] toBytes();
}
