/*
 * Reads a text string from a ByteBlock's data. The two-argument constructor reads a two-byte
 * length, then a flag byte that chooses a Unicode or a charset decode, and takes the text from
 * byte 3. The CtorArgs form reads a one-byte length and takes the text from byte 1. Empty data
 * leaves text null.
 */
package unnamed;

public class EncodedTextItem extends BaseNode {
	public String text;
	public static EncodedTextItem.CtorArgs argsHolder = new EncodedTextItem.CtorArgs();

	public String getText() {
		return text;
	}

	public EncodedTextItem(ByteBlock source, DataItem ctx) {
		super(source);
		byte[] data = getSource().getData();
		if (data.length == 0) {
			return;
		}
		// Non-empty data must hold at least three bytes here.
		int descLength = ByteConverter.bytesToUnsignedShort(data[0], data[1]);
		boolean isUnicode = data[2] == 1;
		if (isUnicode) {
			this.text = StringCodec.toUnicodeString(data, descLength, 3);
		} else {
			this.text = StringCodec.toStringWithCharset(data, descLength, 3, ctx);
		}

	}

	public EncodedTextItem(ByteBlock source, DataItem ctx, EncodedTextItem.CtorArgs args) {
		super(source);
		byte[] data = getSource().getData();
		if (data.length == 0) {
			return;
		}
		// This form reads a one-byte length, taken as unsigned from the signed Java byte, and the
		// text starts at byte 1.
		int descLength = data[0] & 0xFF;
		this.text = StringCodec.toStringWithCharset(data, descLength, 1, ctx);
	}

	public static class CtorArgs {
		public CtorArgs() {
		}
	}
}
