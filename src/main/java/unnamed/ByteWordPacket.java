/*
 * Decodes a byte block into two unsigned 16-bit words from its first four bytes. The words are
 * read once at construction and exposed through getters.
 */
package unnamed;

/**
 * Represents a packet which contains 2 words(unsigned short)
 */
public class ByteWordPacket extends BaseNode {

	// 2 words
	public int first, second;
	
	public ByteWordPacket(final ByteBlock block) {
		super(block);
		// The data array must hold at least four bytes, or the constructor throws
		// ArrayIndexOutOfBoundsException.
		final byte[] data = block.getData();
		first = ByteConverter.bytesToUnsignedShort(data[0], data[1]);
		second = ByteConverter.bytesToUnsignedShort(data[2], data[3]);
	}

	public final int getFirst() {
		return first;
	}
	
	public final int getSecond() {
		return second;
	}
	
	static {
		AbstractLogFacade.getLogger(ByteWordPacket.class);
	}
}
