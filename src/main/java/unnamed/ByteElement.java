/*
 * Holds one byte; toString prints it as unsigned hex without padding, e.g. -1 gives 0xff.
 */
package unnamed;

/**
 * byte型元素值
 */
public class ByteElement extends NonHeapObject {

	/** 1 byte */
	public final byte value;

	public ByteElement(byte value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return "0x" + Integer.toString(value & 0xFF, 16);
	}

	@Override
	public int getType() {
		return 2;
	}

}
