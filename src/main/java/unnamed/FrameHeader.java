/*
 * Reads a primary and a secondary value from a block's data, and the marker constructor skips the
 * length check.
 */
package unnamed;

public class FrameHeader extends BaseNode {
	static {
		AbstractLogFacade.getLogger(FrameHeader.class);
	}

	public int primaryValue;
	public int secondaryValue;

	public FrameHeader(ByteBlock in) {
		super(in);
		byte[] v = in.getData();
		// a 10-byte block holds two 16-bit values, other blocks a 32-bit primary value
		if (v.length == 10) {
			parseShortFields(v);
		} else {
			parseIntFields(v);
		}
	}

	/**
	 * Needs at least 8 bytes, reading bytes 2-3 and 6-7.
	 */
	public final void parseShortFields(byte[] v) {
		this.primaryValue = ByteConverter.bytesToUnsignedShort(v[2], v[3]);
		this.secondaryValue = ByteConverter.bytesToUnsignedShort(v[6], v[7]);
	}

	/**
	 * Needs at least 12 bytes, since it reads bytes 4-7 and 10-11, so shorter blocks that are not
	 * 10 bytes long throw ArrayIndexOutOfBoundsException.
	 */
	public final void parseIntFields(byte[] v) {
		this.primaryValue = ByteConverter.bytesToInt(v[4], v[5], v[6], v[7]);
		this.secondaryValue = ByteConverter.bytesToUnsignedShort(v[10], v[11]);
	}

	public int getSecondaryValue() {
		return secondaryValue;
	}

	public int getPrimaryValue() {
		return primaryValue;
	}

	public static Marker2 EMPTY_MARKER = new Marker2();

	public static class Marker2 {
	}

	/**
	 * Forces the short layout whatever the length; the marker only selects this overload.
	 */
	public FrameHeader(ByteBlock in, Marker2 marker) {
		super(in);
		this.parseShortFields(in.getData());
	}

}
