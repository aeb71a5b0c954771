/*
 * A protobuf nano message with an int32 field 1 and a bytes field 2; parsing fills them from a
 * coded stream, while writing and size counting skip fields left at their defaults, zero and the
 * shared empty array.
 */
package unnamed;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import java.io.IOException;

import com.google.protobuf.nano.CodedOutputByteBufferNano;

import java.util.Arrays;

public final class PayloadMessage extends ProtoMessage {

	public int number;
	public byte[] payload;

	public PayloadMessage() {
		clear();
	}

	@Override
	public ProtoMessage readFrom(CodedInputByteBufferNano r) throws IOException {
		parseFields(r);
		return this;
	}

	public PayloadMessage clear() {
		number = 0;
		payload = WireUtil.EMPTY;
		cachedSize = -1;
		return this;
	}

	@Override
	public void writeTo(CodedOutputByteBufferNano out) throws IOException {
		if (number != 0)
			out.writeInt32(1, number);
		if (!Arrays.equals(payload, WireUtil.EMPTY))
			out.writeBytes(2, payload);
		super.writeTo(out);
	}
	
	@Override
	public int computeSerializedSize() {
		int size = super.computeSerializedSize();
		if (number != 0)
		    size += CodedOutputByteBufferNano.computeInt32Size(1, number);
		if (!Arrays.equals(payload, WireUtil.EMPTY))
		    size += CodedOutputByteBufferNano.computeBytesSize(2, payload);
		return size;
	}

	public PayloadMessage parseFields(CodedInputByteBufferNano r) throws IOException {
		int fieldTag;
		// readTag returns 0 at end of input, which ends the loop.
		while ((fieldTag = r.readTag()) != 0) {
			switch (fieldTag) {
				// Tag 8 is field 1 with varint wire type (1 << 3 | 0).
				case 8:
					number = r.readInt32();
					break;
				// Tag 18 is field 2, length-delimited (2 << 3 | 2).
				case 18:
					payload = r.readBytes();
					break;
				default:
					// Unknown fields are skipped; if skipField returns false, parsing stops and
					// keeps fields read so far.
					if (!WireUtil.skipField(r, fieldTag))
						return this;
			}	
		}
		return this;
	}
	
}
