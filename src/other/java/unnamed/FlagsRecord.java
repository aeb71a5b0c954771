/*
 * Decodes a 16-bit flag word from the first two bytes of a ConfigHolder's data into four booleans.
 * The one-argument constructor also reads words at offsets 10 and 12, so its data needs at least
 * 14 bytes; the constructor taking a Marker2 reads only the first two.
 */
package unnamed;

public class FlagsRecord extends BaseNode {

	public boolean sorted;
	public boolean hidden;
	public boolean readOnly;
	public boolean extended;

	public static final FlagsRecord.Marker2 DEFAULT;

	static {
		Logger6.getLogger(FlagsRecord.class);
		DEFAULT = new FlagsRecord.Marker2();
	}

	public FlagsRecord(ConfigHolder tns) {
		super(tns);
		byte[] tnsElements = tns.getData();
		int tnsInstance = ByteUtil2.bytesToUnsignedShort(tnsElements[0],tnsElements[1]);

		// Bits used: 0x2 sorted, 0x8 hidden, 0x10 readOnly, 0x800 extended. Example: 0x0812 sets
		// sorted, readOnly and extended, leaving hidden false.
		int flag200 = tnsInstance & 0x200;
		sorted = (tnsInstance & 0x2) != 0;
		hidden = (tnsInstance & 0x8) != 0;
		readOnly = (tnsInstance & 0x10) != 0;
		int flag100 = tnsInstance & 0x100;
		extended = (tnsInstance & 0x800) != 0;

		//read the ref node and pie excel
		int ref = ByteUtil2.bytesToUnsignedShort(tnsElements[10],tnsElements[11]);
		int pie = ByteUtil2.bytesToUnsignedShort(tnsElements[12],tnsElements[13]);

	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isHidden() {
		return hidden;
	}

	public boolean isSorted() {
		return sorted;
	}

	public boolean isExtended() {
		return extended;
	}

	/**
	 * The same decoding; each single-bit mask compared with itself is equivalent to testing it
	 * against zero.
	 */
	public FlagsRecord(ConfigHolder tns, FlagsRecord.Marker2 instances){
		super(tns);

		byte[] tnsElements = tns.getData();

		int tnsInstance = ByteUtil2.bytesToUnsignedShort(tnsElements[0],tnsElements[1]);

		int flag200 = tnsInstance & 0x200;
		sorted = ((tnsInstance & 0x2) == 2?true:false);
		hidden = ((tnsInstance & 0x8) == 8?true:false);
		readOnly = ((tnsInstance & 0x10) == 0x10?true:false);
		int flag100 = tnsInstance & 0x100;
		extended = ((tnsInstance & 0x800) == 0x800?true:false);

	}

	public static class Marker2{
		public Marker2(){}

	}

}
